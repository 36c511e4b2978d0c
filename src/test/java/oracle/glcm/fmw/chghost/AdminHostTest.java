/*
 * End-to-end tests that run bin/chghost.sh and check exit codes, message codes in the output, and
 * the resulting domain files. JUnit creates a new instance for every test, so the constructor
 * gives each test its own fixture and domain.
 */
package oracle.glcm.fmw.chghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import oracle.glcm.fmw.chghost.ChghostFixture.Result;

/**
 * Changing the hosts of a WebLogic domain on its admin host, through bin/chghost.sh.
 */
public class AdminHostTest {

    private final ChghostFixture fixture;
    private final Path domain;

    public AdminHostTest() throws Exception {
        fixture = new ChghostFixture();
        domain = fixture.wlsDomain("base_domain");
    }

    /**
     * The fixed arguments come first and the test's extra ones after. env, when given, is merged
     * into the child environment by ChghostFixture.run.
     */
    private Result run(Map<String, String> env, String mapping, String... more) throws Exception {
        String[] args = { "-chgHostInputFile", fixture.inputFile(mapping).toString(), "-domainLoc", domain.toString(),
            "-domainAdminUserName", "weblogic", "-walletDir", fixture.wallet.toString() };
        String[] all = new String[args.length + more.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(more, 0, all, args.length, more.length);
        return fixture.run(env, all);
    }

    @Test
    public void theDomainGetsTheNewHostsAndNothingElseChanges() throws Exception {
        String config = ChghostFixture.read(domain.resolve("config/config.xml"));
        String startScript = ChghostFixture.read(domain.resolve("bin/startManagedWebLogic.sh"));

        // The empty target in unused= must change nothing. The expected text replaces only the
        // '>oldhost<' and '>oldhost,' forms, so oldhost10 must survive the oldhost mapping.
        Result r = run(null, "[SERVER_HOST_MAPPING]\noldhost=localhost\n[LDAP_MAPPING]\noldldap=newldap\nunused=\n");

        assertEquals(r.toString(), 0, r.exitCode);
        String expected = config.replace(">oldhost<", ">localhost<").replace(">oldhost,", ">localhost,").replace(">oldldap<", ">newldap<");
        assertEquals(expected, ChghostFixture.read(domain.resolve("config/config.xml")));
        assertEquals(startScript.replace("oldhost", "localhost"), ChghostFixture.read(domain.resolve("bin/startManagedWebLogic.sh")));
        // The run prints the path of the backup jar it takes before any change; the file must
        // exist.
        Matcher backup = Pattern.compile("at (\\S+config_dir_backup_bf_any_update_\\S+\\.jar)").matcher(r.output);
        assertTrue(r.output, backup.find());
        assertTrue(Files.isRegularFile(Paths.get(backup.group(1))));
    }

    @Test
    public void aNewHostThatDoesNotResolveStopsTheRunUnlessIgnored() throws Exception {
        Map<String, String> before = ChghostFixture.snapshot(domain);
        String mapping = "[SERVER_HOST_MAPPING]\noldhost=no-such-host.invalid\n";

        // Without the override, the unresolvable host must give a non-zero exit and leave every
        // domain file unchanged.
        Result r = run(null, mapping);
        assertTrue(r.output, r.output.contains("CHGHOST-20217"));
        assertNotEquals(0, r.exitCode);
        assertEquals(before, ChghostFixture.snapshot(domain));

        // With hostname ignored, the failure becomes warning CHGHOST-23039 and the update goes
        // through.
        r = run(null, mapping, "-ignoreValidationErrors", "hostname");
        assertTrue(r.output, r.output.contains("CHGHOST-23039"));
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(ChghostFixture.read(domain.resolve("config/config.xml")).contains(">no-such-host.invalid<"));

        // The same option set in the input file's [ARGUMENTS] section has the same effect; this
        // run maps the host written by the previous run.
        r = run(null, "[ARGUMENTS]\n-ignoreValidationErrors=hostname\n[SERVER_HOST_MAPPING]\nno-such-host.invalid=other-host.invalid\n");
        assertTrue(r.output, r.output.contains("CHGHOST-23039"));
        assertTrue(ChghostFixture.read(domain.resolve("config/config.xml")).contains(">other-host.invalid<"));
    }

    @Test
    public void portConflictsStopTheRun() throws Exception {
        Map<String, String> before = ChghostFixture.snapshot(domain);
        String mapping = "[SERVER_HOST_MAPPING]\noldhost=localhost\n";
        // Holding ports[2] open makes one configured port busy, which must stop the run before any
        // file changes.
        try (ServerSocket taken = new ServerSocket(fixture.ports[2])) {
            Result r = run(null, mapping);
            assertTrue(r.output, r.output.contains("CHGHOST-20219"));
            assertNotEquals(0, r.exitCode);
            assertEquals(before, ChghostFixture.snapshot(domain));
        }

        String config = ChghostFixture.read(domain.resolve("config/config.xml"));
        // Rewriting ports[3] as ports[2] makes two entries share a port, which must fail with its
        // own code even though no socket is held.
        ChghostFixture.write(domain.resolve("config/config.xml"), config.replace(">" + fixture.ports[3] + "<", ">" + fixture.ports[2] + "<"));
        Result r = run(null, mapping);
        assertTrue(r.output, r.output.contains("CHGHOST-20218"));
        assertNotEquals(0, r.exitCode);
    }

    @Test
    public void aServerWhosePortIsTakenRunsTheUpdateOnATemporaryPort() throws Exception {
        String config = ChghostFixture.read(domain.resolve("config/config.xml"));
        int low;
        // Binding port 0 finds a free port to start the temporary range, which runs from low to
        // low+50.
        try (ServerSocket s = new ServerSocket(0)) {
            low = s.getLocalPort();
        }
        try (ServerSocket taken = new ServerSocket(fixture.ports[2])) {
            // JAVA_OPTIONS carries the range into chghost's JVM. Ignoring port validation lets the
            // run continue past the busy port, using temporary ports and then restoring them.
            Result r = run(Collections.singletonMap("JAVA_OPTIONS", "-Dchghost.temporary.port.range=" + low + "-" + (low + 50)),
                    "[SERVER_HOST_MAPPING]\noldhost=localhost\n", "-ignoreValidationErrors", "port");
            assertEquals(r.toString(), 0, r.exitCode);
            assertTrue(r.output, r.output.contains("Update of managed servers with temporary ports is successful."));
            assertTrue(r.output, r.output.contains("Update of managed servers with actual ports is successful."));
        }
        // The real ports are restored, so config.xml differs from the original only in host names.
        assertEquals(config.replace(">oldhost<", ">localhost<").replace(">oldhost,", ">localhost,"),
                ChghostFixture.read(domain.resolve("config/config.xml")));
        try (java.util.stream.Stream<Path> files = Files.walk(fixture.tempDir())) {
            // A config copy named config_<digits>_bf_chghost… left in the temp directory records
            // the temporary-port state.
            Path duringUpdate = files.filter(f -> f.getFileName().toString().matches("config_\\d+_bf_chghost.*")).findFirst().get();
            String text = ChghostFixture.read(duringUpdate);
            String ms1 = text.substring(text.indexOf("<name>ms1</name>"), text.indexOf("</server>", text.indexOf("<name>ms1</name>")));
            // The newline and four-space indent select ms1's own listen-port rather than a deeper
            // one, such as the SSL element's.
            Matcher port = Pattern.compile("\n    <listen-port>(\\d+)<").matcher(ms1);
            assertTrue(ms1, port.find());
            int temporary = Integer.parseInt(port.group(1));
            assertTrue(ms1, temporary >= low && temporary <= low + 50);
        }
    }
}
