/*
 * Builds script file names with the platform's executable extension, as for wlst.
 */
package oracle.glcm.fmw.chghost.util;

import java.io.File;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

public class ScriptNameEvalUtil {

	private static String executableExtension = ".sh";

	private static Logger logger = ChghostLog.getLogger(ScriptNameEvalUtil.class.getName(), ChghostResources.class.getName());
	
	static {
		String osname = System.getProperty("os.name");
		// The check on os.name ignores case, so any value containing window selects .cmd;
		// otherwise, or when os.name is null, .sh stays.
		if (osname != null && osname.toLowerCase().contains("window")) {
			executableExtension = ".cmd";
		}
	}

	public static String getWLSTScriptName(String parentDir) {
		return getScriptName(parentDir, "wlst");
	}

	private static String getScriptName(String parentDir, String script_short_name) {

		logger.fine("Trying to find " + script_short_name + " script name with its extension ...");
		String default_script_name_with_executable_extension = script_short_name + getExecutableExtensionName();

		// Check whether in case script exist with default name

		if (StringUtil.isNotEmpty(parentDir)
				&& !new File(parentDir, default_script_name_with_executable_extension)
						.exists()) {
			logger.info("Script " + default_script_name_with_executable_extension + " does not exist w.r.t.  "+ parentDir);
		}

		// The name is returned whether or not the file exists, for example wlst.sh or wlst.cmd
		// without the directory; a missing file is only logged, and only when parentDir is
		// non-empty.
		return default_script_name_with_executable_extension;

	}

	public static String getExecutableExtensionName() {
		return executableExtension;
	}

}
