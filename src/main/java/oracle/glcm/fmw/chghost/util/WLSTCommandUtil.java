package oracle.glcm.fmw.chghost.util;

import java.io.File;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

/**
 * Runs a WLST (Jython) script with the wlst script of an oracle_common home. chghost's own class path is
 * handed on in CLASSPATH, so that the script can import chghost's classes.
 */
public class WLSTCommandUtil {

    private static Logger logger = ChghostLog.getLogger(WLSTCommandUtil.class.getName(), ChghostResources.class.getName());

    public int executePyScript(String oracleCommonHome, File pythonScript) throws Exception {
        String binDir = oracleCommonHome + File.separator + "common" + File.separator + "bin";
        String wlst = binDir + File.separator + ScriptNameEvalUtil.getWLSTScriptName(binDir);
        String[] command = { wlst, pythonScript.getAbsolutePath() };
        String[] envp = { "CLASSPATH=" + System.getProperty("java.class.path") };

        logger.fine("Executing " + wlst + " " + pythonScript);
        int status = CommandInvocationUtil.executeCommandArray(command, envp, true, true);
        String output = CommandInvocationUtil.getOutputContent() + CommandInvocationUtil.getErrorContent();
        if (status != 0) {
            logger.severe("WLST script " + pythonScript + " ended with exit status " + status + " :\n" + output);
        } else {
            logger.fine("WLST output :\n" + output);
        }
        return status;
    }
}
