package oracle.as.t2p.sdk.util;

/**
 * Stand-in for the T2P SDK's J2EEUtil: the settings chghost hands to T2P before copy and paste.
 */
public class J2EEUtil {

    public static String serverStartArgs = "";

    private static String trustKeyStoreLoc;
    private static String mwh;
    private static String domainAdminPasswordFile;
    private static String adminServerName = "AdminServer";

    public static void setTrustKeyStoreLoc(String value) { trustKeyStoreLoc = value; }
    public static void setMwh(String value) { mwh = value; }
    public static void setDomainAdminPasswordFile(String value) { domainAdminPasswordFile = value; }
    public static void setAdminServerName(String value) { adminServerName = value; }
    public static String getAdminServerName() { return adminServerName; }
}
