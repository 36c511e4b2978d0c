package oracle.as.t2p.sdk.model.bean;

import java.io.Serializable;

import oracle.as.t2p.framework.client.CommandLineParam;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;

/**
 * Stand-in for the T2P SDK's paste arguments, taken from the command line parameters.
 */
public class PasteArgumentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String targetDomainLocation;
    private String targetOracleHome;
    private String domainHostname;
    private int domainPort;
    private String domainAdminUsername;
    private String domainPassword;
    private String domainPasswordFile;
    private String archiveLocation;
    private String movePlanLocation;
    private String sourceMovePlanLocation;
    private transient MovePlan sourceMovePlan;
    private boolean silentMode;

    public PasteArgumentBean(CommandLineParam param) {
        targetDomainLocation = param.getTargetDomainLoc();
        targetOracleHome = CommandLineParam.getTargetOracleHomeLoc();
        domainHostname = param.getDomainHost();
        domainPort = param.getDomainPort() == null ? 0 : Integer.parseInt(param.getDomainPort());
        domainAdminUsername = param.getDomainAdminUserName();
        domainPasswordFile = param.getDomainAdminPassword();
        archiveLocation = CommandLineParam.getArchiveLocation();
    }

    public String getTargetDomainLocation() { return targetDomainLocation; }
    public String getTargetOracleHome() { return targetOracleHome; }
    public String getTargetMiddlewareHome() { return targetOracleHome; }
    public String getDomainHostname() { return domainHostname; }
    public int getDomainPort() { return domainPort; }
    public String getDomainAdminUsername() { return domainAdminUsername; }
    public String getDomainPassword() { return domainPassword; }
    public String getDomainPasswordFile() { return domainPasswordFile; }
    public void setDomainPasswordFile(String value) { domainPasswordFile = value; }
    public String getArchiveLocation() { return archiveLocation; }
    public void setArchiveLocation(String value) { archiveLocation = value; }
    public void setMovePlanLocation(String value) { movePlanLocation = value; }
    public void setSourceMovePlanLocation(String value) { sourceMovePlanLocation = value; }
    public void setSourceMovePlan(MovePlan value) { sourceMovePlan = value; }
    public void setSilentMode(boolean value) { silentMode = value; }
}
