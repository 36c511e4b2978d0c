/*
 * Runs chghost with -managed against a local domain that holds myprod's product files. The admin
 * server's domain is named through STANDIN_ADMIN_DOMAIN_HOME, and its config.xml already has
 * oldhost replaced by localhost. The first run uses a wallet with no entry for weblogic and must
 * fail without changing any local file. The second run must make the local config.xml equal to the
 * admin side's, create the app and node manager folders, update only part of the product files,
 * and run no T2P plugin.
 */
package oracle.glcm.fmw.chghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import oracle.glcm.fmw.chghost.ChghostFixture.Result;

/**
 * Managed host mode: the local domain is rebuilt from the admin server's domain (the stand-in admin server
 * is the domain of STANDIN_ADMIN_DOMAIN_HOME).
 */
public class ManagedHostTest {

    @Test
    public void theLocalDomainIsRebuiltFromTheAdminServer() throws Exception {
        ChghostFixture fixture = new ChghostFixture();
        Path admin = fixture.wlsDomain("admin_side");
        // The local config.xml must end up equal to this text, character for character.
        String newConfig = ChghostFixture.read(admin.resolve("config/config.xml")).replace(">oldhost<", ">localhost<");
        ChghostFixture.write(admin.resolve("config/config.xml"), newConfig);
        Path local = MetadataPluginTest.domainWithProductFiles(fixture, "managed_side");
        Map<String, String> env = Collections.singletonMap("STANDIN_ADMIN_DOMAIN_HOME", admin.toString());
        String ini = fixture.inputFile("[SERVER_HOST_MAPPING]\noldhost=localhost\n[LDAP_MAPPING]\noldldap=newldap\n").toString();
        Path nmHome = fixture.root.resolve("nm");
        Path appDir = fixture.root.resolve("apps");

        // A J2EEDomain T2P plugin is registered, but in managed mode it must not run, so
        // sample.properties keeps oldhost.
        fixture.t2pPlugin("sample", "sample", "<componentType>J2EEDomain</componentType>");
        ChghostFixture.write(local.resolve("config/fmwconfig/sample/sample.properties"), "host=oldhost\n");
        Map<String, String> before = ChghostFixture.snapshot(local);
        Files.createDirectories(fixture.root.resolve("nouser"));
        // The only entry in this wallet file belongs to another user, so the run must stop before
        // it touches the local domain.
        ChghostFixture.write(fixture.root.resolve("nouser/cwallet.sso"), "someoneelse=x\n");
        // The admin URL uses the fixture's first port.
        Result r = fixture.run(env, "-managed", "-adminUrl", "t3://localhost:" + fixture.ports[0], "-chgHostInputFile", ini, "-domainLoc",
                local.toString(), "-domainAdminUserName", "weblogic", "-walletDir", fixture.root.resolve("nouser").toString());
        assertTrue(r.output, r.output.contains("holds no password for the user weblogic"));
        assertNotEquals(0, r.exitCode);
        assertEquals(before, ChghostFixture.snapshot(local));

        r = fixture.run(env, "-managed", "-adminUrl", "t3://localhost:" + fixture.ports[0], "-chgHostInputFile", ini, "-domainLoc",
                local.toString(), "-domainAdminUserName", "weblogic", "-walletDir", fixture.wallet.toString(), "-appDir", appDir.toString(),
                "-nodeManagerHome", nmHome.toString(), "-nodeManagerType", "CustomLocationNodeManager");

        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals(newConfig, ChghostFixture.read(local.resolve("config/config.xml")));
        assertTrue(Files.isDirectory(appDir));
        // The node manager type given on the command line must be written to
        // nodemanager.properties under -nodeManagerHome.
        assertTrue(ChghostFixture.read(nmHome.resolve("nodemanager.properties")).contains("NodeManagerType=CustomLocationNodeManager"));
        // In managed mode b.properties gets the new host, but ldap.conf keeps every old host,
        // unlike MetadataPluginTest's normal run on the same files.
        assertEquals("admin.url=t3://localhost:7001\n", ChghostFixture.read(local.resolve("config/fmwconfig/myprod/b.properties")));
        assertEquals("host oldldap\nbackup oldldap\nhost oldhost\n", ChghostFixture.read(local.resolve("config/fmwconfig/myprod/ldap.conf")));
        assertTrue(r.output, r.output.contains("So no T2P plugin will be executed."));
        assertEquals("host=oldhost\n", ChghostFixture.read(local.resolve("config/fmwconfig/sample/sample.properties")));
    }
}
