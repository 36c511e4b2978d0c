/*
 * Starts an H2 TCP server, writes a JDBC module whose URL names the host olddb, and runs chghost
 * with a DATABASE_MAPPING from olddb to localhost. While the server is up, validation must succeed
 * and the URL must be rewritten, both with the regular driver jar and with a copy that lacks
 * service registration. After db.stop(), the same run must fail with CHGHOST-20204 and leave every
 * domain file untouched, and an empty URL must give CHGHOST-20205. The steps depend on this order:
 * the failure checks rely on the server already being stopped.
 */
package oracle.glcm.fmw.chghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.h2.tools.Server;
import org.junit.Test;

import oracle.glcm.fmw.chghost.ChghostFixture.Result;

/**
 * Datasource validation against the new database host, with an H2 database in TCP server mode that the
 * test starts; its driver is added through CLASSPATH, as users add theirs.
 */
public class DatasourceTest {

    @Test
    public void datasourcesAreConnectedWithTheNewHostBeforeTheUpdate() throws Exception {
        ChghostFixture fixture = new ChghostFixture();
        Path domain = fixture.wlsDomain("d");
        // Location of the jar (or class folder) that holds the H2 driver; it reaches the script
        // only through the CLASSPATH variable.
        Path h2 = Paths.get(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Map<String, String> env = Collections.singletonMap("CLASSPATH", h2.toString());
        String[] args = { "-chgHostInputFile", fixture.inputFile("[DATABASE_MAPPING]\nolddb=localhost\n").toString(), "-domainLoc",
            domain.toString(), "-domainAdminUserName", "weblogic", "-walletDir", fixture.wallet.toString() };
        Path module = domain.resolve("config/jdbc/ds1-jdbc.xml");

        // Port 0 lets the OS choose a free port, and -ifNotExists lets the remote client create
        // the in-memory database mem:chghost on its first connection.
        Server db = Server.createTcpServer("-tcpPort", "0", "-ifNotExists").start();
        String url = "jdbc:h2:tcp://olddb:" + db.getPort() + "/mem:chghost";
        // The resource template has one %s slot, which takes the JDBC URL.
        ChghostFixture.write(module, String.format(ChghostFixture.read("domain/ds1-jdbc.xml"), url));
        try {
            Result r = fixture.run(env, args);
            assertEquals(r.toString(), 0, r.exitCode);
            assertTrue(r.output, r.output.contains("connection is validated for datasource ds1"));
            // The module on disk must now hold the URL with the new host.
            assertTrue(ChghostFixture.read(module).contains("<url>" + url.replace("olddb", "localhost") + "</url>"));

            // a driver that registers itself only when its class is loaded (no service entry)
            Path driverJar = fixture.root.resolve("h2-without-services.jar");
            // Copies every entry except META-INF/services. JDBC's ServiceLoader discovery then
            // finds nothing, so the driver registers only once its class is loaded.
            try (JarFile in = new JarFile(h2.toFile()); JarOutputStream out = new JarOutputStream(Files.newOutputStream(driverJar))) {
                for (JarEntry e : Collections.list(in.entries())) {
                    if (!e.getName().startsWith("META-INF/services/")) {
                        out.putNextEntry(new JarEntry(e.getName()));
                        out.write(in.getInputStream(e).readAllBytes());
                    }
                }
            }
            // Only the stripped jar is on CLASSPATH for this run, so validation must load the
            // driver class itself.
            r = fixture.run(Collections.singletonMap("CLASSPATH", driverJar.toString()), args);
            assertTrue(r.output, r.output.contains("connection is validated for datasource ds1"));
        } finally {
            db.stop();
        }

        // The first run rewrote the module, so the olddb URL is written again. The server is
        // stopped now, so the connection must fail.
        ChghostFixture.write(module, String.format(ChghostFixture.read("domain/ds1-jdbc.xml"), url));
        // Taking snapshots before and after checks that a failed validation changes no file in the
        // domain.
        Map<String, String> before = ChghostFixture.snapshot(domain);
        Result r = fixture.run(env, args);
        assertTrue(r.output, r.output.contains("CHGHOST-20204: Unable to connect to the datasource ds1 with the URL "
                + url.replace("olddb", "localhost")));
        assertNotEquals(0, r.exitCode);
        assertEquals(before, ChghostFixture.snapshot(domain));

        // An empty URL in the module gives its own error code, CHGHOST-20205.
        ChghostFixture.write(module, String.format(ChghostFixture.read("domain/ds1-jdbc.xml"), ""));
        r = fixture.run(env, args);
        assertTrue(r.output, r.output.contains("CHGHOST-20205"));
    }
}
