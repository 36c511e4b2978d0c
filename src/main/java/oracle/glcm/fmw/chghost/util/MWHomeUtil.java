package oracle.glcm.fmw.chghost.util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

/**
 * MWHomeUtil is a helper class containing utility methods that work with MW HOME folders.
 */

public class MWHomeUtil {

    private static Logger logger = ChghostLog.getLogger(MWHomeUtil.class.getName(), ChghostResources.class.getName());
    /**
     * Checks if a given Oracle home directory is a Next-Gen directory.
     *
     * @param s_homeLocation    absolute location of the product home directory
     * @throws Exception        if checking fails
     *
     * @return true             if it is Next-Gen
     */

    public static boolean isNextGenOracleHome(String s_homeLocation) throws Exception
    {
        // All four checks run even after one fails, so the logged message lists every missing
        // path, one per line. Relative paths resolve against the given home. Failure is logged and
        // returned as false, not thrown.
        File file_oracleHome = new File(s_homeLocation);
        boolean status = true;
        StringBuilder sb = new StringBuilder();
        if(!new File(file_oracleHome, ChghostConstants.OUI_ORAINSTALLER_JAR_REL_PATH).exists())
        {
            sb.append(new File(file_oracleHome, ChghostConstants.OUI_ORAINSTALLER_JAR_REL_PATH) + " did not exist." + "\n");
            status = false;
        }
        if(!new File(file_oracleHome, "inventory/distributions").exists())
        {
            sb.append(new File(file_oracleHome, "inventory/distributions") + " did not exist." + "\n");
            status = false;
        }
        if(!new File(file_oracleHome, "inventory/featuresets").exists())
        {
            sb.append(new File(file_oracleHome, "inventory/featuresets") + " did not exist." + "\n");
            status = false;
        }
        if(!new File(file_oracleHome, "inventory/registry.xml").exists())
        {
            sb.append(new File(file_oracleHome, "inventory/registry.xml") + " did not exist." + "\n");
            status = false;
        }
        if(! status){
            logger.log(Level.SEVERE, 
             ChghostResources.getMessage("CHGHOST-20210-ERROR", new String[] {file_oracleHome.getPath(), sb.toString()}));
        }

        return status;
    }

    /**
     * Checks if given Java home is valid or not 
     *
     * @param homePath    Java Home path
     * 
     * @return true             if it is a valid Java Home
     */

    public static boolean isJavaHomeValid(String homePath)
    {
    	// Both paths point at the java launcher under bin. A null homePath becomes the text "null"
    	// in the path.
    	String javac_path_unix = homePath + File.separator + "bin" + File.separator + "java";
		String javac_path_win = homePath + File.separator + "bin" + File.separator + "java.exe";

		// Any platform not flagged as Unix is checked for the .exe launcher.
		if (ChghostConstants.isUnix)
		{
			if (FileUtil.isPathExist(javac_path_unix)) {
				return true;
			}
		} else {
			if (FileUtil.isPathExist(javac_path_win)) {
				return true;
			}
		}

    	return false;
    }
}
