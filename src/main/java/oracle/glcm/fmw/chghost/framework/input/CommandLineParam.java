package oracle.glcm.fmw.chghost.framework.input;

/**
 * This class contains all getter and setter function.
 * 
 */
public class CommandLineParam {
	
	 /* -1 => init (before parsing) */
    /* 0 => success (parsing has succeeded) */
    /* otherwise error code (parsing has failed) */
    private int argumentParseStatus = -1;
    
	/**
	 * Every string option is null until its setter is called.
	 */
	private static final String STRING_INIT_NULL = null;

	/**
	 * The domain is treated as unmanaged unless setManaged(true) is called.
	 */
	private boolean managed = false;

	/**
	 * Setters store values as given, with no checks. Only the domain location and wallet directory
	 * are checked, in CommandLineParamValidation.
	 */
	private String chgHostInputFile = STRING_INIT_NULL;

	private String javaHome = STRING_INIT_NULL;

	private String domainLoc = STRING_INIT_NULL;
	
	private String domainAdminUserName = STRING_INIT_NULL;

	private String walletDir = STRING_INIT_NULL;
	
	private String logPriority = STRING_INIT_NULL;

	private String logDir = STRING_INIT_NULL;
	
	private String adminUrl = STRING_INIT_NULL;

	private String nmHome = STRING_INIT_NULL;

	private String appDir = STRING_INIT_NULL;

	private String nmType = STRING_INIT_NULL;

	/**
	 * Held as the raw text given. Nothing in this class interprets its value.
	 */
	private String ignoreValidation = STRING_INIT_NULL;
	
	/**
	 * It sets the path to the change host input file.
	 * 
	 * @param chgHostInputFile
	 */
	public void setChgHostInputFile(String chgHostInputFile) {
		this.chgHostInputFile = chgHostInputFile;
	}

	/**
	 * Gets the change host input file location
	 * 
	 * @return CHGHOST_INPUT_FILE
	 */
	public String getChgHostInputFile() {
		return chgHostInputFile;
	}

	/**
	 * It sets the user name for domain configuration
	 * 
	 * @param domainAdminUserName
	 */
	public void setDomainAdminUserName(String domainAdminUserName) {
		this.domainAdminUserName = domainAdminUserName;
	}

	/**
	 * It gets the user name for domain configuration
	 * 
	 * @return String domainAdminUserName
	 */
	public String getDomainAdminUserName() {
		return domainAdminUserName;
	}

	/**
	 * It sets the java home location. 
	 * @param javaHome
	 */
	public void setJavaHome(String javaHome) {
		this.javaHome = javaHome;
	}

	/**
	 * It gets java home location
	 * 
	 * @return JAVA_HOME
	 */
	public String getJavaHome() {
		return javaHome;
	}

	/**
	 * It sets the domain location 
	 * @param domainLoc
	 */
	public void setDomainLoc(String domainLoc) {
		this.domainLoc = domainLoc;
	}

	/**
	 * It gets the domain location 
	 * 
	 * @return String DOMAIN_LOC
	 */
	public String getDomainLoc() {
		return domainLoc;
	}

	/**
	 *  It sets the wallet directory location specified on the command line.
	 * 
	 * @param walletDir
	 */
	public void setWalletDirLocation(String walletDir) {
		this.walletDir = walletDir;
	}

	/**
	 * It gets the location of the wallet directory
	 * specified on the command line.
	 * 
	 * @return WALLET_DIR
	 */
	public String getWalletDirLocation() {
		return walletDir;
	}

	/**
	 * It sets the severity level for the logging the messages.
	 * 
	 * @param logPriority
	 */
	public void setLogPriority(String logPriority) {
		this.logPriority = logPriority;
	}

	/**
	 * It gets the priority level for logging the messages.
	 * 
	 * @return LOG_PRIORITY
	 */
	public String getLogPriority() {
		return logPriority;
	}

	/**
	 * It sets the location for logging the messages.
	 * 
	 * @param logDir
	 */
	public void setLogDirLocation(String logDir) {
		this.logDir = logDir;
	}

	/**
	 * It gets the log directory location.
	 * 
	 * @return LOG_DIR
	 */
	public String getLogDirLocation() {
		return logDir;
	}

	/**
	 * It sets argument parsing status 
	 * 
	 * @param argumentParseStatus
	 */
    public void setArgumentParseStatus(int argumentParseStatus) {
        // Follows the codes on the field: -1 before parsing, 0 on success, anything else is an
        // error code. CommandLineParamValidation sets 0 only after all its checks pass.
        this.argumentParseStatus = argumentParseStatus;
    }

    /**
     * It returns the argument parsing status
     * 
     * @return int argumentParseStatus
     */
    public int getArgumentParseStatus() {
        return argumentParseStatus;
    }

	/**
	 * It sets boolean value for is domain is managed or unmanaged
	 * @param isDomainManaged
	 */
	public void setManaged(boolean isDomainManaged){
		this.managed = isDomainManaged;
	}

	/**
	 * It gets the status of is domain managed or not.
	 * @return boolean
	 */
	public boolean isManaged(){
		return managed;
	}
	
	/**
	 * It gets the Node Manager location
	 * @return String NM_HOME
	 */
	public String getNmHome() {
		return nmHome;
	}

	/**
	 * It sets the node manager location
	 * @param nm_HOME
	 */
	public void setNmHome(String nm_HOME) {
		this.nmHome = nm_HOME;
	}

	/**
	 *  It gets the domain applications location.
	 *  
	 * @return APP_DIR
	 */
	public String getAppDir() {
		return appDir;
	}

	/**
	 *  It sets the domain application location.
	 *  
	 * @param app_DIR
	 */
	public void setAppDir(String app_DIR) {
		this.appDir = app_DIR;
	}

	/**
	 *  It gets the Node Manager type
	 *  
	 * @return NM_TYPE
	 */
	public String getNmType() {
		return nmType;
	}

	/**
	 *  It sets the node manager type
	 *  
	 * @param nm_TYPE
	 */
	public void setNmType(String nm_TYPE) {
		this.nmType = nm_TYPE;
	}

	/**
	 * It gets the Admin URL
	 * @return the adminUrl
	 */
	public String getAdminUrl() {
		return adminUrl;
	}

	/**
	 * It sets the admin url
	 * @param adminUrl the adminUrl to set
	 */
	public void setAdminUrl(String adminUrl) {
		this.adminUrl = adminUrl;
	}

	/**
	 * Returns the raw text, or null if it was never set.
	 */
	public String getIgnoreValidation() {
		return ignoreValidation;
	}

	public void setIgnoreValidation(String ignoreValidation) {
		this.ignoreValidation = ignoreValidation;
	}

}
