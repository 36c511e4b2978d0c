package oracle.as.t2p.sdk.util;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServerConnection;

/**
 * Stand-in for the T2P SDK's WLSUtil. The running WebLogic server is not rebuilt here: the runtime
 * connection is this JVM's own MBean server, and the admin server has no start arguments.
 */
public class WLSUtil {

    public static MBeanServerConnection getRunTimeMBeanServerConnection(String host, int port, String user, String password) {
        return ManagementFactory.getPlatformMBeanServer();
    }

    public static String getServerStartArgument(MBeanServerConnection connection, String serverName) {
        return "";
    }

    public static void clearRuntimeConnections() {
    }

    public static void clearExtraEnvForConn() {
    }

    public static void closeConnection() {
    }
}
