package oracle.as.t2p.sdk.util;

/**
 * Stand-in for the T2P SDK's ServerStartUtility. The running WebLogic server is not rebuilt here: starting
 * and stopping servers only records the domain and which servers stand as running.
 */
public class ServerStartUtility {

    private static String domainHome;
    private static boolean adminServerRunning = false;
    private static final java.util.Set<String> runningManagedServers = new java.util.HashSet<String>();

    public static void initializeProps(String domain, String user, String password, String host, int port, String mwh) {
        domainHome = domain;
    }

    static String getDomainHome() {
        return domainHome;
    }

    public static boolean startAdminServer(String domain, String user, String password, String host, int port, String mwh, boolean usePreferIPV) {
        domainHome = domain;
        adminServerRunning = true;
        System.out.println("Stand-in: admin server of " + domain + " stands as running on " + host + ":" + port);
        return true;
    }

    public static boolean stopDomain(String domain, String user, String password, String host, int port) {
        stopAllManagedServers();
        adminServerRunning = false;
        return true;
    }

    public static boolean startManagedServer(String name) {
        return runningManagedServers.add(name) || true;
    }

    public static boolean stopManagedServer(String name) {
        runningManagedServers.remove(name);
        return true;
    }

    public static boolean stopAllManagedServers() {
        runningManagedServers.clear();
        return true;
    }

    public static boolean isAdminServerRunning() {
        return adminServerRunning;
    }
}
