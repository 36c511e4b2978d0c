/*
 * Answers questions about a domain directory in two ways. getOracleHome, isDomainHomeValid and
 * isWebLogicManagedDomain read the domain's own files: the setDomainEnv script and
 * config/config.xml. The admin server name, server properties and server details come from a WLST
 * script. DomainConfigScriptGenerator builds that script, WLSTCommandUtil runs it with the given
 * oracle_common home, and the script writes its answer to a file under
 * ChghostConstants.TEMP_LOCATION, which runAndRead then parses. Every failure on that script path
 * is reported as null, not as an exception.
 */
package oracle.glcm.fmw.chghost.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

/**
 * Facts about a domain: its Oracle home, whether it is valid and WebLogic-managed, and its servers
 * (read through small WLST scripts that write a file).
 */
public class DomainUtil {

    private static Logger logger = ChghostLog.getLogger(DomainUtil.class.getName(), ChghostResources.class.getName());

    /**
     * The parent of WL_HOME as set in the domain's bin/setDomainEnv script.
     */
    public static String getOracleHome(String domainHome) throws Exception {
        // Uses setDomainEnv.cmd on Windows and setDomainEnv.sh otherwise. If the file is missing,
        // FileReader's FileNotFoundException leaves the method.
        File setDomainEnv = new File(domainHome, "bin" + File.separator + (ChghostConstants.isWindows ? "setDomainEnv.cmd" : "setDomainEnv.sh"));
        try (BufferedReader br = new BufferedReader(new FileReader(setDomainEnv))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Strips a leading "set " so that the Windows form "set WL_HOME=..." and the shell
                // form "WL_HOME=..." are matched alike.
                if (line.startsWith("set ")) {
                    line = line.substring(4).trim();
                }
                if (line.startsWith("WL_HOME=")) {
                    // The first matching line wins. Example: WL_HOME="/u01/fmw/wlserver" loses its
                    // quotes, is made canonical (links and .. resolved) as /u01/fmw/wlserver, and
                    // gives /u01/fmw.
                    String wlHome = line.substring("WL_HOME=".length()).replace("\"", "").trim();
                    return new File(wlHome).getCanonicalFile().getParent();
                }
            }
        }
        // Reached when no line, after trimming and "set " stripping, starts with WL_HOME=.
        throw new Exception("WL_HOME is not set in " + setDomainEnv);
    }

    public static boolean isDomainHomeValid(String domainHome) {
        // A null or empty path, or one without a regular file config/config.xml, is logged at
        // SEVERE with the path and gives false.
        if (StringUtil.isEmpty(domainHome) || !new File(domainHome, "config" + File.separator + "config.xml").isFile()) {
            logger.log(Level.SEVERE, ChghostResources.getMessage("CHGHOST-20202-ERROR", domainHome));
            return false;
        }
        return true;
    }

    /**
     * A domain is WebLogic-managed when its config.xml names an admin server.
     */
    public static boolean isWebLogicManagedDomain(String domainHome) throws Exception {
        File configXml = new File(domainHome, "config" + File.separator + "config.xml");
        if (!configXml.isFile()) {
            // A missing config.xml gives false without any parsing.
            return false;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // With namespace awareness and the "*" namespace, the element matches whatever namespace
        // config.xml declares. One admin-server-name element anywhere is enough, and parse errors
        // are thrown to the caller.
        return factory.newDocumentBuilder().parse(configXml).getElementsByTagNameNS("*", "admin-server-name").getLength() > 0;
    }

    public static String getAdminServerName(String domainHome, String common_Oracle_home) {
        Map<String, String> map = runAndRead(common_Oracle_home, "getAdminServerName", file -> DomainConfigScriptGenerator.getAdminServerNameInAFile(domainHome, file));
        // The script writes the bare server name on one line without '='. runAndRead stores that
        // line under the empty key, so it is read back from there. The result is null when the
        // script failed.
        return map == null ? null : map.get("");
    }

    public static Map<String, String> getServerProperties(String domainHome, String common_Oracle_home, String serverName) {
        // Gives a map of property name to value for the named server, or null when the script
        // failed.
        return runAndRead(common_Oracle_home, "getServerProperties", file -> DomainConfigScriptGenerator.getServerPropertiesInAFile(domainHome, serverName, file));
    }

    /**
     * @return name=host:port:sslport for each server of the domain, or null
     */
    public static Properties getServersDetails(String domainHome, String common_Oracle_home) {
        // Each entry has the form name=host:port:sslport, such as AdminServer=host1:7001:7002. The
        // entries are copied into a Properties so that callers get that type.
        Map<String, String> map = runAndRead(common_Oracle_home, "getServersDetails", file -> DomainConfigScriptGenerator.getServersDetailsInAFile(domainHome, file));
        if (map == null) {
            return null;
        }
        Properties properties = new Properties();
        properties.putAll(map);
        return properties;
    }

    public static File getCAMComponentsHomeFromDomainConfig(File domainHome) {
        // Built from domainHome and the names config, fmwconfig and components by
        // FileUtil.concatNames.
        return FileUtil.concatNames(domainHome, "config", "fmwconfig", "components");
    }

    /**
     * Lets each caller supply a script generator that is told the path where its answer file must
     * go.
     */
    private interface ScriptForFile {
        StringBuffer generate(String filePath);
    }

    /*
     * Runs the script that writes its answer to a file, and reads the file as name=value lines
     * (a file of one line without '=' gives that line under the empty name).
     */
    private static Map<String, String> runAndRead(String common_Oracle_home, String scriptName, ScriptForFile scriptForFile) {
        // The answer file name joins the script name and the current milliseconds, inside the
        // per-run temporary directory.
        File answer = new File(ChghostConstants.TEMP_LOCATION, "tmp_" + scriptName + System.currentTimeMillis() + ".txt");
        try {
            File pythonScript = DomainConfigScriptGenerator.createPyScript(scriptForFile.generate(answer.getPath()), scriptName);
            // A non-zero WLST exit status, or a script that wrote no answer file, gives null.
            if (new WLSTCommandUtil().executePyScript(common_Oracle_home, pythonScript) != 0 || !answer.isFile()) {
                return null;
            }
            Map<String, String> map = FileUtil.getContentASKeyValue(answer, "=");
            // When the file gives no name=value pairs, its first line is stored under the empty
            // key instead. An empty file gives "" there, so getAdminServerName returns "" and not
            // null.
            if (map.isEmpty()) {
                map = new HashMap<String, String>();
                try (BufferedReader br = new BufferedReader(new FileReader(answer))) {
                    String line = br.readLine();
                    map.put("", line == null ? "" : line.trim());
                }
            }
            return map;
        } catch (Exception e) {
            logger.fine("Unable to run " + scriptName + " : " + e.getMessage());
            return null;
        }
    }
}
