package oracle.as.t2p.sdk.model.bean;

import java.io.File;
import java.io.Serializable;

import oracle.as.t2p.framework.client.CommandLineParam;
import oracle.as.t2p.framework.constants.CloningConstants;

/**
 * Stand-in for the T2P SDK's copy arguments, taken from the command line parameters.
 */
public class CopyArgumentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sourceDomainLocation;
    private String sourceOracleHome;
    private String domainHostname;
    private int domainPort;
    private String domainAdminUsername;
    private String domainPassword;
    private String domainPasswordFile;
    private String archiveLocation;
    private String moveplanLocation;

    public CopyArgumentBean(CommandLineParam param) {
        sourceDomainLocation = param.getSourceDomainLoc();
        sourceOracleHome = param.getSourceOracleHomeLoc();
        domainHostname = param.getDomainHost();
        domainPort = param.getDomainPort() == null ? 0 : Integer.parseInt(param.getDomainPort());
        domainAdminUsername = param.getDomainAdminUserName();
        domainPasswordFile = param.getDomainAdminPassword();
        archiveLocation = CommandLineParam.getArchiveLocation();
        moveplanLocation = CloningConstants.TEMP_LOCATION + File.separator + "moveplan.xml";
    }

    public String getSourceDomainLocation() { return sourceDomainLocation; }
    public String getSourceOracleHome() { return sourceOracleHome; }
    public String getSourceMiddlewareHome() { return sourceOracleHome; }
    public String getDomainHostname() { return domainHostname; }
    public int getDomainPort() { return domainPort; }
    public String getDomainAdminUsername() { return domainAdminUsername; }
    public String getDomainPassword() { return domainPassword; }
    public void setDomainPassword(String value) { domainPassword = value; }
    public String getDomainPasswordFile() { return domainPasswordFile; }
    public void setDomainPasswordFile(String value) { domainPasswordFile = value; }
    public String getTrustKeyStoreLoc() { return null; }
    public String getArchiveLocation() { return archiveLocation; }
    public String getMoveplanLocation() { return moveplanLocation; }
}
