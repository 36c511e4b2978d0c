package oracle.glcm.fmw.chghost.util;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;

public class J2EEUtil {

	/**
	 * Used until setAdminServerName replaces it.
	 */
	private static String adminServerName = "AdminServer"; // NOI18N
	public static boolean isFADomain = false;
	public static boolean isCopyConfig = false;
	public static String serverStartArgs="";
	public static boolean isFACommonDomain = false;
    public static boolean isSSLConfig = false;

    // trust key store location of the domain
    private static String trustKeyStoreLoc=null;
    public static String getTrustKeyStoreLoc() {
		return trustKeyStoreLoc;
	}

	public static void setTrustKeyStoreLoc(String trustKeyStoreLoc) {
		J2EEUtil.trustKeyStoreLoc = trustKeyStoreLoc;
	}

	public static String getMwh() {
		return mwh;
	}

	public static void setMwh(String mwh) {
		J2EEUtil.mwh = mwh;
	}

	private static String mwh=null;
    private static boolean bootPropertiesFileExistAtSource = false;
    public static String getDomainAdminPasswordFile() {
		return domainAdminPasswordFile;
	}

	public static void setDomainAdminPasswordFile(String domainAdminPasswordFile) {
		J2EEUtil.domainAdminPasswordFile = domainAdminPasswordFile;
	}

	private static String domainAdminPasswordFile=null;

	


	public static void setAdminServerKeyStores(String adminServerKeyStores) {
		
	}

	public static String getAdminServerKeyStores() {
		return "";
	}

	public static void setAdminServerName(String adminServerNameV) {
		adminServerName = adminServerNameV;
	}

	public static String getAdminServerName() {
		return adminServerName;
	}	
	
	/**
	 * Escapes each single quote with a backslash so the value can sit inside a single-quoted WLST
	 * string, e.g. it's becomes it\'s. Null or empty input is returned as given.
	 */
	public static String normalizeWlstValue(String value) {
		String normalizedValue = value;

		// replace singlequote with escaped with backslash
		if (StringUtil.isNotEmpty(value)) {
			normalizedValue = value.replace("'", "\\'");
		}

		return normalizedValue;
	}
	/**
	 * Returns protocol specific to SSL or non-SSL
	 * @return "t3s" for SSL, otherwise "t3"
	 */
	public static String getProtocol(){
		// Reads the static isSSLConfig flag, so it must be set before this is called; the default
		// false gives "t3".
		if (isSSLConfig){
			return "t3s";
		}else{
			return "t3";
		}
	}
	
	/**
	 * Returns true always
	 * @return true
	 */
	public static boolean isTrustFileEmptyAndAdminKeyStoresDemo(){
		return true;
	
	} 
	
	public static String convertToWindowsPathForWLSTCommand(String value){
		/*On Windows, '/' separators are turned into '\' and every '\' is doubled;
		 * a resulting run of four backslashes is reduced to two,
		 * so that the path can be passed to a WLST command.
		*/
    	if (value == null ){
        	return value;
        }

    	// Only Windows paths are rewritten; elsewhere the value comes back unchanged. Example:
    	// C:/a/b becomes C:\\a\\b, and a path already holding \\ ends with \\ as well.
    	if (ChghostConstants.isWindows){
			value = value.replace("/", "\\");
			value = value.replace("\\", "\\\\");  		
			value = value.replace("\\\\\\\\", "\\\\");
    	}
    	return value;
    }

	public static boolean isBootPropertiesFileExistAtSource() {
		return bootPropertiesFileExistAtSource;
	}
}
