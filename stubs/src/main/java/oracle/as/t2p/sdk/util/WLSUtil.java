package oracle.as.t2p.sdk.util;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServerConnection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the T2P SDK's WLSUtil. The running WebLogic server is not rebuilt here: the runtime
 * connection is this JVM's own MBean server, and a server's start arguments are read from config.xml.
 */
public class WLSUtil {

    public static MBeanServerConnection getRunTimeMBeanServerConnection(String host, int port, String user, String password) {
        return ManagementFactory.getPlatformMBeanServer();
    }

    /** the server-start arguments of the server in config.xml, "" where it has none */
    public static String getServerStartArgument(MBeanServerConnection connection, String serverName) {
        try {
            NodeList servers = ServerConfigIntrospector.domainConfig().getElementsByTagNameNS("*", "server");
            for (int i = 0; i < servers.getLength(); i++) {
                Element server = (Element) servers.item(i);
                NodeList start = server.getElementsByTagNameNS("*", "server-start");
                if (serverName.equals(ServerConfigIntrospector.text(server, "name")) && start.getLength() > 0) {
                    return ServerConfigIntrospector.text((Element) start.item(0), "arguments");
                }
            }
        } catch (Exception e) {
            // no domain started: no arguments
        }
        return "";
    }

    public static void clearRuntimeConnections() {
    }

    public static void clearExtraEnvForConn() {
    }

    public static void closeConnection() {
    }
}
