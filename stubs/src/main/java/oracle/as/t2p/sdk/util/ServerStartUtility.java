package oracle.as.t2p.sdk.util;

/**
 * Stand-in for the T2P SDK's ServerStartUtility. The running WebLogic server is not rebuilt here: starting
 * and stopping servers only records the domain whose config.xml the other stand-ins read.
 */
public class ServerStartUtility {

    private static String domainHome;

    public static void initializeProps(String domain, String user, String password, String host, int port, String mwh) {
        domainHome = domain;
    }

    static String getDomainHome() {
        return domainHome;
    }

    public static boolean startAdminServer(String domain, String user, String password, String host, int port, String mwh, boolean usePreferIPV) {
        domainHome = domain;
        System.out.println("Stand-in: admin server of " + domain + " stands as running on " + host + ":" + port);
        return true;
    }

    public static boolean stopDomain(String domain, String user, String password, String host, int port) {
        return true;
    }

    public static boolean startManagedServer(String name) {
        return true;
    }

    public static boolean stopManagedServer(String name) {
        return true;
    }

    public static boolean stopAllManagedServers() {
        return true;
    }
}
