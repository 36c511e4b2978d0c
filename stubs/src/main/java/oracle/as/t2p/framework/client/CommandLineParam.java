package oracle.as.t2p.framework.client;

import java.io.Serializable;

/**
 * Stand-in for the T2P framework's command line parameters (oracle.as.t2p, which cannot be had):
 * the values chghost sets, read back by the copy and paste beans.
 */
public class CommandLineParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private static String archiveLocation;
    private static String targetOracleHomeLoc;

    private String sourceOracleHomeLoc;
    private String sourceDomainLoc;
    private String domainHost;
    private String domainPort;
    private String domainAdminUserName;
    private String domainAdminPassword;
    private String targetDomainLoc;
    private boolean mdsDataExport;
    private boolean opssDataExport;

    public static void setArchiveLocation(String value) { archiveLocation = value; }
    public static String getArchiveLocation() { return archiveLocation; }
    public static void setTargetOracleHomeLoc(String value) { targetOracleHomeLoc = value; }
    public static String getTargetOracleHomeLoc() { return targetOracleHomeLoc; }

    public void setSourceOracleHomeLoc(String value) { sourceOracleHomeLoc = value; }
    public String getSourceOracleHomeLoc() { return sourceOracleHomeLoc; }
    public void setSourceDomainLoc(String value) { sourceDomainLoc = value; }
    public String getSourceDomainLoc() { return sourceDomainLoc; }
    public void setDomainHost(String value) { domainHost = value; }
    public String getDomainHost() { return domainHost; }
    public void setDomainPort(String value) { domainPort = value; }
    public String getDomainPort() { return domainPort; }
    public void setDomainAdminUserName(String value) { domainAdminUserName = value; }
    public String getDomainAdminUserName() { return domainAdminUserName; }
    /** the file of the obfuscated admin password */
    public void setDomainAdminPassword(String value) { domainAdminPassword = value; }
    public String getDomainAdminPassword() { return domainAdminPassword; }
    public void setTargetDomainLoc(String value) { targetDomainLoc = value; }
    public String getTargetDomainLoc() { return targetDomainLoc; }
    public void setMdsDataExport(boolean value) { mdsDataExport = value; }
    public boolean isMdsDataExport() { return mdsDataExport; }
    public void setOpssDataExport(boolean value) { opssDataExport = value; }
    public boolean isOpssDataExport() { return opssDataExport; }
}
