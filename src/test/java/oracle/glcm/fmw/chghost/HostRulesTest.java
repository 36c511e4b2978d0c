/*
 * Checks, without going through the script, three helpers that the host update relies on:
 * SearchReplaceUtil's whole-host replacement, a WLST script built by DomainConfigScriptGenerator
 * and run by WLSTCommandUtil from the stub oracle_common, and T2PConfigHelper.assignTemporaryPort.
 * Only the script test writes files, into a fixture domain. The port test binds real sockets so
 * that it gets ports that are known to be free or taken.
 */
package oracle.glcm.fmw.chghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.T2PConfigHelper;
import oracle.glcm.fmw.chghost.sdk.model.bean.ServerBean;
import oracle.glcm.fmw.chghost.util.DomainConfigScriptGenerator;
import oracle.glcm.fmw.chghost.util.SearchReplaceUtil;
import oracle.glcm.fmw.chghost.util.WLSTCommandUtil;

/**
 * The rules the host update rests on: whole-host replacement, the attribute patterns of the WLST update
 * script, and temporary port assignment.
 */
public class HostRulesTest {

    @Test
    public void oldHostsAreReplacedOnlyAsWholeHostNames() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("host1", "new1");
        map.put("host1.example.com", "fqdn1");
        // The mapping new1 -> never checks that a value already replaced is not replaced a second
        // time: the results contain new1, never "never".
        map.put("new1", "never");
        SearchReplaceUtil sru = new SearchReplaceUtil(map);

        // Matching ignores case ("HOST1"), every occurrence is replaced, and ':' and ',' bound a
        // host name.
        assertEquals("t3://new1:7001,new1", sru.getUpdatedValue("t3://HOST1:7001,host1"));
        // When host1 is only part of a longer token (host10, a.host1, host1-b, host1_c), it is
        // left as it is.
        assertEquals("host10 a.host1 host1-b host1_c", sru.getUpdatedValue("host10 a.host1 host1-b host1_c"));
        // The full name host1.example.com takes its own mapping instead of host1 matching its
        // first label, and a dot at the very end of the text still ends the host.
        assertEquals("fqdn1 and new1.", sru.getUpdatedValue("host1.example.com and host1."));
        // An empty map counts as no mapping set.
        assertFalse(new SearchReplaceUtil(new HashMap<String, String>()).isOldNewValueMappingSet());
        // A null map returns the value unchanged.
        assertEquals("host1", new SearchReplaceUtil(null).getUpdatedValue("host1"));
    }

    @Test
    public void theUpdateScriptHonoursTheAttributePatterns() throws Exception {
        ChghostFixture fixture = new ChghostFixture();
        // Each element covers one case: a server named oldhost with an upper-case listen address
        // and notes, a listen address with two hosts plus a machine, the excluded server skipme,
        // and a cluster with a list address and a multicast address.
        Path domain = fixture.domain("d", "<domain xmlns=\"http://xmlns.oracle.com/weblogic/domain\">\n"
                + "<server><name>oldhost</name><listen-address>OLDHOST</listen-address><notes>on oldhost</notes></server>\n"
                + "<server><name>s2</name><listen-address>oldhost oldhost</listen-address><machine>oldhost</machine></server>\n"
                + "<server><name>skipme</name><listen-address>oldhost</listen-address></server>\n"
                + "<cluster><name>c</name><cluster-address>oldhost:1,oldhost:2</cluster-address><multicast-address>oldhost</multicast-address></cluster>\n"
                + "</domain>\n");
        List<String> src = Arrays.asList("oldhost");
        List<String> tar = Arrays.asList("newhost");
        StringBuffer script = new StringBuffer()
                .append(DomainConfigScriptGenerator.generateScriptImports())
                .append(DomainConfigScriptGenerator.getSearchReplaceUtilDef(null))
                .append(DomainConfigScriptGenerator.getUpdateAttributesInDirRecursiveDef())
                .append(DomainConfigScriptGenerator.getUpdateAttributesInDirDef())
                .append(DomainConfigScriptGenerator.getWillUpdateValueOfAttributeDef())
                .append(DomainConfigScriptGenerator.getUpdateAttributeValueDef())
                .append(DomainConfigScriptGenerator.generateMainFlowOffline(domain.toString()))
                .append(DomainConfigScriptGenerator.searchAndReplaceSourceHostName(src, tar, "/Servers", "/Servers/skipme", "", "Name|Notes", "ListenAddress"))
                .append(DomainConfigScriptGenerator.searchAndReplaceSourceHostName(src, tar, "/Clusters", "", "ClusterAddress", "", ""))
                .append(DomainConfigScriptGenerator.updateAndExitDomain());

        // The WLST script runs from the stub oracle_common home and must return status 0 before
        // config.xml is checked.
        int status = new WLSTCommandUtil().executePyScript(ChghostFixture.PROJECT.resolve("stubs/oracle_home/oracle_common").toString(),
                DomainConfigScriptGenerator.createPyScript(script, "rules"));

        assertEquals(0, status);
        String config = ChghostFixture.read(domain.resolve("config/config.xml"));
        for (String expected : new String[] { "<name>oldhost</name><listen-address>newhost<", "<notes>on oldhost<",
            "<listen-address>oldhost oldhost<", "<machine>newhost<", "<name>skipme</name><listen-address>oldhost<",
            "<cluster-address>newhost:1,newhost:2<", "<multicast-address>oldhost<" }) {
            assertTrue(config, config.contains(expected));
        }
    }

    /**
     * Builds a bean with just a name and its two ports; 0 as the SSL port is used where a server
     * has none.
     */
    private static ServerBean server(String name, int listenPort, int sslPort) {
        ServerBean server = new ServerBean();
        server.setServerName(name);
        server.setListenPort(listenPort);
        server.setSslPort(sslPort);
        return server;
    }

    @Test
    public void managedServersWithATakenPortGetAFreeOneFromTheRange() throws Exception {
        // Each socket is closed right away, so its port is expected to be free when the helper
        // checks it.
        int[] free = new int[3];
        for (int i = 0; i < free.length; i++) {
            try (ServerSocket s = new ServerSocket(0)) {
                free[i] = s.getLocalPort();
            }
        }
        // This socket stays open for the whole block, so its port counts as taken.
        try (ServerSocket taken = new ServerSocket(0)) {
            // ms1 listens on the taken port and shares its SSL port free[1] with ms2's SSL port;
            // AdminServer and ms2's listen port are free.
            List<ServerBean> servers = new ArrayList<ServerBean>(Arrays.asList(server("AdminServer", free[0], 0),
                    server("ms1", taken.getLocalPort(), free[1]), server("ms2", free[2], free[1])));
            // The range starts above every chosen port and spans 200 ports, capped at 65535; for
            // example, free[2] = 50000 gives "50001-50200".
            String range = (free[2] + 1) + "-" + Math.min(65535, free[2] + 200);

            // Returns true here, where ports must move; the last assertion shows it returns false
            // when nothing needs to move.
            assertTrue(T2PConfigHelper.assignTemporaryPort(servers, "AdminServer", range));

            int temporary = servers.get(1).getListenPortTemp();
            assertTrue(temporary > free[2] && temporary <= free[2] + 200);
            // -1 means no temporary port. ms1 keeps the shared SSL port free[1], while ms2, which
            // comes later in the list, gets a port from the range.
            assertEquals(-1, servers.get(1).getSslPortTemp());
            assertEquals(-1, servers.get(2).getListenPortTemp());
            assertTrue("a port two servers share is moved", servers.get(2).getSslPortTemp() > free[2]);
            // The admin server itself is not given a temporary port.
            assertEquals(-1, servers.get(0).getListenPortTemp());

            // When the admin server's own port is taken, the helper throws instead of moving that
            // port.
            List<ServerBean> adminTaken = Arrays.asList(server("AdminServer", taken.getLocalPort(), 0));
            try {
                T2PConfigHelper.assignTemporaryPort(adminTaken, "AdminServer", range);
                fail("the admin server's port must be free");
            } catch (Exception expected) {
            }
            try {
                // A range whose start is above its end ("9-2") is refused with an exception.
                T2PConfigHelper.assignTemporaryPort(servers, "AdminServer", "9-2");
                fail("an invalid range is refused");
            } catch (Exception expected) {
            }
        }
        // The only server's port is free, so the helper returns false, and the range "1-2", which
        // is too small, does not matter.
        assertFalse(T2PConfigHelper.assignTemporaryPort(new ArrayList<ServerBean>(Arrays.asList(server("ms1", free[0], 0))), "AdminServer", "1-2"));
    }
}
