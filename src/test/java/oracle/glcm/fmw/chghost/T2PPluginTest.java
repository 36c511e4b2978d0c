/*
 * Runs chghost with the sample T2P plugin registered by fixture.t2pPlugin, then checks
 * sample.properties, config.xml and the archive. System properties reach the script through
 * JAVA_OPTIONS: the archive file, create-only or apply-only mode, ignoring T2P errors, and an
 * admin password file. The last test calls T2PPluginBuilder and T2PConfigHelper directly on
 * registration files it writes, to check exclusion and ordering.
 */
package oracle.glcm.fmw.chghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.junit.Test;

import oracle.glcm.fmw.chghost.ChghostFixture.Result;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder.T2PPluginDetails;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.T2PConfigHelper;
import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.plugin.info.T2PPluginInfo;

/**
 * T2P plugins: copyConfig into an archive, the moveplan rewritten with the new hosts, pasteConfig with it.
 * The sample plugin of the test classes records the host of config/fmwconfig/sample/sample.properties.
 */
public class T2PPluginTest {

    private static final String MAPPING = "[SERVER_HOST_MAPPING]\noldhost=localhost\n";

    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own fixture and
     * Oracle home.
     */
    private final ChghostFixture fixture;

    public T2PPluginTest() throws Exception {
        fixture = new ChghostFixture();
    }

    private Path wlsDomainWithSampleFile(String name, String sample) throws Exception {
        Path domain = fixture.wlsDomain(name);
        ChghostFixture.write(domain.resolve("config/fmwconfig/sample/sample.properties"), sample);
        return domain;
    }

    /**
     * With null no environment is passed; otherwise only JAVA_OPTIONS is set, holding the given
     * system properties.
     */
    private Result run(Path domain, String javaOptions) throws Exception {
        return fixture.run(javaOptions == null ? null : Collections.singletonMap("JAVA_OPTIONS", javaOptions), "-chgHostInputFile",
                fixture.inputFile(MAPPING).toString(), "-domainLoc", domain.toString(), "-domainAdminUserName", "weblogic", "-walletDir",
                fixture.wallet.toString());
    }

    @Test
    public void aJ2EEPluginPastesTheHostOfTheRewrittenMoveplan() throws Exception {
        fixture.t2pPlugin("sample", "sample", "<componentType>J2EEDomain</componentType>");
        Path domain = wlsDomainWithSampleFile("d", "host=oldhost\n");
        Path archive = fixture.root.resolve("archive.jar");

        // The archive path is passed as a system property, so the test can open the jar
        // afterwards.
        Result r = run(domain, "-Dchghost.archive.file=" + archive);

        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals("host=localhost\n", ChghostFixture.read(domain.resolve("config/fmwconfig/sample/sample.properties")));
        try (JarFile jar = new JarFile(archive.toFile())) {
            // The archive must hold both the rewritten moveplan and the serialized cloner bean.
            assertTrue(jar.getEntry("CHGHOST_CLONE/REPOSITORY/configplans/moveplan.xml") != null);
            assertTrue(jar.getEntry("CHGHOST_CLONE/FMW_CLONER_BEAN/serializedFMWClonerBean.txt") != null);
        }
    }

    @Test
    public void aStandaloneDomainIsChangedThroughItsSystemComponentPlugins() throws Exception {
        // An OHS system-component plugin in a domain without servers; the run gets no admin user
        // or wallet and must still succeed.
        fixture.t2pPlugin("ohs", "ohs", "<componentType>CAM</componentType><subComponentType>OHS</subComponentType>");
        Path domain = fixture.domain("standalone", "<domain xmlns=\"http://xmlns.oracle.com/weblogic/domain\">\n<name>standalone</name>\n"
                + "<machine><name>m1</name><node-manager><name>m1</name><listen-address>oldhost</listen-address></node-manager></machine>\n"
                + "<system-component><name>ohs1</name><component-type>OHS</component-type><machine>m1</machine></system-component>\n"
                + "</domain>\n");
        ChghostFixture.write(domain.resolve("config/fmwconfig/components/OHS/ohs1/httpd.conf"), "Listen oldhost:7777\n");
        ChghostFixture.write(domain.resolve("config/fmwconfig/sample/sample.properties"), "host=oldhost\n");

        Result r = fixture.run(null, "-chgHostInputFile", fixture.inputFile(MAPPING).toString(), "-domainLoc", domain.toString());

        assertEquals(r.toString(), 0, r.exitCode);
        // The domain has no servers, so no server port validation may be reported.
        assertFalse(r.output, r.output.contains("server port validation"));
        assertEquals("host=localhost\n", ChghostFixture.read(domain.resolve("config/fmwconfig/sample/sample.properties")));
        assertTrue(ChghostFixture.read(domain.resolve("config/config.xml")).contains("<listen-address>localhost<"));
    }

    @Test
    public void creatingThenApplyingAnArchiveGivesTheSameEndState() throws Exception {
        fixture.t2pPlugin("sample", "sample", "<componentType>J2EEDomain</componentType>");
        Path domain = wlsDomainWithSampleFile("d", "host=oldhost\n");
        String config = ChghostFixture.read(domain.resolve("config/config.xml"));
        Path archive = fixture.root.resolve("archive.jar");

        // Create-only mode writes the archive but must leave config.xml and sample.properties
        // exactly as they were.
        Result r = run(domain, "-Dchghost.create.archive=true -Dchghost.archive.file=" + archive);
        assertEquals(r.toString(), 0, r.exitCode);
        assertEquals(config, ChghostFixture.read(domain.resolve("config/config.xml")));
        assertEquals("host=oldhost\n", ChghostFixture.read(domain.resolve("config/fmwconfig/sample/sample.properties")));

        r = run(domain, "-Dchghost.apply.archive=true -Dchghost.archive.file=" + archive);
        assertEquals(r.toString(), 0, r.exitCode);
        // Applying must give the full end state: oldhost replaced wherever it is a whole element
        // value (">oldhost<") or the first item of a list (">oldhost,").
        assertEquals(config.replace(">oldhost<", ">localhost<").replace(">oldhost,", ">localhost,"),
                ChghostFixture.read(domain.resolve("config/config.xml")));
        assertEquals("host=localhost\n", ChghostFixture.read(domain.resolve("config/fmwconfig/sample/sample.properties")));
    }

    @Test
    public void applyingAnArchiveFailsWhenTheChannelsCannotBeDisabledOnline() throws Exception {
        fixture.t2pPlugin("sample", "sample", "<componentType>J2EEDomain</componentType>");
        Path domain = wlsDomainWithSampleFile("d", "host=oldhost\n");
        Path config = domain.resolve("config/config.xml");
        // Adds a network access point (a channel) right after the ssl element, so that applying
        // needs channels disabled online.
        ChghostFixture.write(config, ChghostFixture.read(config).replace("</ssl>", "</ssl>\n<network-access-point><name>ch1</name></network-access-point>"));
        String archive = "-Dchghost.archive.file=" + fixture.root.resolve("archive.jar");
        // The archive is created first; creating it needs no online step.
        assertEquals(0, run(domain, "-Dchghost.create.archive=true " + archive).exitCode);

        // Without an admin server to reach, applying must fail.
        Result r = run(domain, "-Dchghost.apply.archive=true " + archive);
        assertNotEquals(r.toString(), 0, r.exitCode);

        Path passwordFile = fixture.root.resolve("admin_password");
        ChghostFixture.write(passwordFile, "secret\n");
        Map<String, String> env = new HashMap<String, String>();
        env.put("STANDIN_ADMIN_DOMAIN_HOME", domain.toString());
        // With STANDIN_ADMIN_DOMAIN_HOME and a password file, the same apply must succeed; the
        // output then shows the file passed as userKeyFile.
        env.put("JAVA_OPTIONS", "-Dchghost.apply.archive=true " + archive + " -Dchghost.domain.admin.password.file=" + passwordFile);
        r = fixture.run(env, "-chgHostInputFile", fixture.inputFile(MAPPING).toString(), "-domainLoc", domain.toString(),
                "-domainAdminUserName", "weblogic", "-walletDir", fixture.wallet.toString());
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.output, r.output.contains("userKeyFile='" + passwordFile + "'"));
        assertEquals("host=localhost\n", ChghostFixture.read(domain.resolve("config/fmwconfig/sample/sample.properties")));
    }

    @Test
    public void aPluginThatThrowsFailsTheRunUnlessT2PErrorsAreIgnored() throws Exception {
        fixture.t2pPlugin("sample", "sample", "<componentType>J2EEDomain</componentType>");
        // Per the test name, the line fail=true makes the sample plugin throw, which must give
        // CHGHOST-20929 and a nonzero exit.
        Path domain = wlsDomainWithSampleFile("d", "host=oldhost\nfail=true\n");

        Result r = run(domain, null);
        assertTrue(r.output, r.output.contains("CHGHOST-20929"));
        assertNotEquals(0, r.exitCode);

        // With chghost.ignore.t2p.errors the same failing plugin no longer fails the run.
        r = run(domain, "-Dchghost.ignore.t2p.errors=true");
        assertEquals(r.toString(), 0, r.exitCode);
    }

    /**
     * Writes a minimal J2EEDomain registration with the given execution order, using the same
     * class for copy and paste, under prod/plugins/t2p, and returns its T2PPluginInfo.
     */
    private PluginInfo registration(String id, int order, String copyClass) throws Exception {
        Path file = fixture.oracleHome.resolve("prod/plugins/t2p/" + id + "_t2p_registration.xml");
        ChghostFixture.write(file, "<componentRegistrationPlan><movableComponentRegistration><componentType>J2EEDomain</componentType>"
                + "<executionOrder>" + order + "</executionOrder><moveOperators><jarLocation>lib/" + id + ".jar</jarLocation><copyClass>"
                + copyClass + "</copyClass><pasteClass>" + copyClass + "</pasteClass></moveOperators></movableComponentRegistration>"
                + "</componentRegistrationPlan>");
        return new T2PPluginInfo(file.toString(), fixture.oracleHome.resolve("prod").toString(), id);
    }

    @Test
    public void pluginsAreLeftOutAsAskedAndPastedInTheirOrder() throws Exception {
        // With this exclusion list the plugin whose class is p.SkippedPlugin is expected to be
        // left out; "Other" matches nothing here.
        System.setProperty("oracle.t2p.exclude.specific.plugin", "Skipped,Other");
        List<PluginInfo> registrations = Arrays.asList(registration("c", 30, "p.C"), registration("a", 0, "p.A"),
                registration("b", 20, "p.B"), registration("s", 10, "p.SkippedPlugin"));

        // The plugins are built with this test's class loader from the four registrations, which
        // are given out of order.
        T2PPluginBuilder.buildPluginsByParsingRegistration(registrations, getClass().getClassLoader());
        List<T2PPluginDetails> plugins = new ArrayList<T2PPluginDetails>(T2PPluginBuilder.getT2PPlugins("J2EEDomain"));
        // The expected result is B@20, C@30, A@1000: the plugin registered with order 0 is
        // reported with order 1000 and comes last.
        T2PConfigHelper.reArrangePluginImpl(plugins);

        List<String> order = new ArrayList<String>();
        for (T2PPluginDetails plugin : plugins) {
            order.add(plugin.getPasteImplClass() + "@" + plugin.getExecutionOrder());
        }
        assertEquals(Arrays.asList("p.B@20", "p.C@30", "p.A@1000"), order);
        // A component type with no plugins gives null, not an empty list.
        assertNull(T2PPluginBuilder.getT2PPlugins(""));
    }
}
