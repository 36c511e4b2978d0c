/*
 * Checks chghost metadata plugins with myprod's metadata file. domainWithProductFiles builds a
 * domain with four product files and puts the metadata into the Oracle home; ManagedHostTest uses
 * it too. The tests run chghost with server and LDAP mappings and compare the files exactly, break
 * the metadata so that schema validation fails, and call PluginFilter directly to see which T2P
 * plugins it removes when a chghost plugin covers the same product.
 */
package oracle.glcm.fmw.chghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import oracle.glcm.fmw.chghost.ChghostFixture.Result;
import oracle.glcm.fmw.chghost.framework.plugin.filter.PluginFilter;
import oracle.glcm.fmw.chghost.framework.plugin.info.ChghostPluginInfo;
import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.plugin.info.T2PPluginInfo;

/**
 * chghost metadata plugins: the old hosts are replaced in the lines and files their metadata names.
 */
public class MetadataPluginTest {

    /** A domain with the product files, and myprod's metadata file in the Oracle home. */
    static Path domainWithProductFiles(ChghostFixture fixture, String name) throws Exception {
        Path domain = fixture.wlsDomain(name);
        Path dir = domain.resolve("config/fmwconfig/myprod");
        // Each line of a.properties tests a separate case: the url line, a comment that mentions
        // oldhost, and an LDAP URL.
        ChghostFixture.write(dir.resolve("a.properties"), "url=http://oldhost:7001/app\ncomment=oldhost stays\nldap.url=ldap://oldldap\n");
        ChghostFixture.write(dir.resolve("b.properties"), "admin.url=t3://oldhost:7001\n");
        ChghostFixture.write(dir.resolve("ldap.conf"), "host oldldap\nbackup oldldap\nhost oldhost\n");
        // other.txt also holds oldhost and is used to show that a file outside the metadata is
        // left alone.
        ChghostFixture.write(dir.resolve("other.txt"), "url=oldhost\n");
        // The metadata file must lie at <product>/plugins/chghost/<id>_chghost_metadata.xml under
        // the Oracle home.
        ChghostFixture.write(fixture.oracleHome.resolve("myprod/plugins/chghost/myprod_chghost_metadata.xml"),
                ChghostFixture.read("metadata/myprod_chghost_metadata.xml"));
        return domain;
    }

    /**
     * Every run here maps oldhost to localhost and oldldap to newldap, with the fixture's wallet
     * and the user weblogic.
     */
    private static Result run(ChghostFixture fixture, Path domain) throws Exception {
        return fixture.run(null, "-chgHostInputFile", fixture.inputFile("[SERVER_HOST_MAPPING]\noldhost=localhost\n[LDAP_MAPPING]\noldldap=newldap\n")
                .toString(), "-domainLoc", domain.toString(), "-domainAdminUserName", "weblogic", "-walletDir", fixture.wallet.toString());
    }

    @Test
    public void theHostsAreReplacedInTheNamedLinesAndFiles() throws Exception {
        ChghostFixture fixture = new ChghostFixture();
        Path domain = domainWithProductFiles(fixture, "d");
        Path dir = domain.resolve("config/fmwconfig/myprod");

        Result r = run(fixture, domain);

        assertEquals(r.toString(), 0, r.exitCode);
        // Only the url line of a.properties changes; the oldhost in the comment and the oldldap in
        // ldap.url stay.
        assertEquals("url=http://localhost:7001/app\ncomment=oldhost stays\nldap.url=ldap://oldldap\n", ChghostFixture.read(dir.resolve("a.properties")));
        assertEquals("admin.url=t3://localhost:7001\n", ChghostFixture.read(dir.resolve("b.properties")));
        // In ldap.conf only the first and third lines change; the second keeps oldldap.
        assertEquals("host newldap\nbackup oldldap\nhost localhost\n", ChghostFixture.read(dir.resolve("ldap.conf")));
        assertEquals("url=oldhost\n", ChghostFixture.read(dir.resolve("other.txt")));
        // Each of the three changed files gets one backup named <name>_1_backup... in the
        // temporary folder; other.txt gets none.
        try (java.util.stream.Stream<Path> files = Files.walk(fixture.tempDir())) {
            assertEquals(3, files.filter(f -> f.getFileName().toString().matches("(a|b|ldap)_1_backup.*")).count());
        }
    }

    @Test
    public void aMetadataFileThatDoesNotValidateFailsTheRun() throws Exception {
        ChghostFixture fixture = new ChghostFixture();
        Path domain = domainWithProductFiles(fixture, "d");
        // Replacing the SERVER_HOST_MAPPING value with BOGUS breaks an enumeration in the schema,
        // so the run must report the XML Schema error key cvc-enumeration-valid and fail.
        ChghostFixture.write(fixture.oracleHome.resolve("myprod/plugins/chghost/myprod_chghost_metadata.xml"),
                ChghostFixture.read("metadata/myprod_chghost_metadata.xml").replace(">SERVER_HOST_MAPPING<", ">BOGUS<"));

        Result r = run(fixture, domain);

        assertTrue(r.output, r.output.contains("cvc-enumeration-valid"));
        assertNotEquals(0, r.exitCode);
    }

    @Test
    public void aT2PPluginGivesWayToTheChghostPluginOfTheSameProductUnlessBothAreAsked() {
        List<PluginInfo> chghost = Arrays.asList(new ChghostPluginInfo("m.xml", "/oh/myprod", "myprod"));
        // The T2P plugins are the same home with the id in another case, another home with the
        // same id, and the same home with another id.
        List<PluginInfo> t2p = new ArrayList<PluginInfo>(Arrays.asList(new T2PPluginInfo("r.xml", "/oh/myprod", "MYPROD"),
                new T2PPluginInfo("r.xml", "/oh/other", "myprod"), new T2PPluginInfo("r.xml", "/oh/myprod", "otherid")));

        List<PluginInfo> filtered = new ArrayList<PluginInfo>(t2p);
        // The list is filtered in place. With no list of products to keep (null), only the first
        // plugin goes, which shows that the home must match and the id matches regardless of case.
        new PluginFilter().filterT2PPluginBasedOnChgHostPlugin(filtered, chghost, null);

        assertEquals(Arrays.asList(t2p.get(1), t2p.get(2)), filtered);
        List<PluginInfo> both = new ArrayList<PluginInfo>(t2p);
        // A comma-separated list that names the product ("MyProd", case aside) keeps all three T2P
        // plugins.
        new PluginFilter().filterT2PPluginBasedOnChgHostPlugin(both, chghost, "x,MyProd");
        assertEquals(t2p, both);
    }
}
