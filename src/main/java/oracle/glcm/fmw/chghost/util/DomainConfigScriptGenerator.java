/*
 * Builds WLST Jython scripts as text, and createPyScript writes any of them to a uniquely named
 * .py file in the run's temp location. The static fragments define Python functions and names that
 * later blocks call. searchAndReplaceSourceHostName uses allHostMappings and
 * updateAttributesInDirRecursive, so the definitions from getSearchReplaceUtilDef and the walker
 * methods must come before it. generateStartScript needs domainHome from generateMainFlowOffline,
 * and os and SearchReplaceUtil from generateScriptImports. The remaining generators produce whole
 * scripts: some read a domain offline and write facts to a file; others change ports or network
 * channels offline or online.
 */
package oracle.glcm.fmw.chghost.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.sdk.model.bean.ServerBean;

/**
 * Generates the WLST (Jython) scripts of chghost. The scripts replace host names through SearchReplaceUtil,
 * which WLST finds in chghost's class path.
 */
public class DomainConfigScriptGenerator {

    /**
     * Every fragment below needs these imports: os for the start-script pass, re for the pattern
     * tests, HashMap for the mappings, and SearchReplaceUtil, which WLST loads from the CLASSPATH
     * that WLSTCommandUtil passes on.
     */
    public static String generateScriptImports() {
        return """
                import os
                import re
                from java.util import HashMap
                from oracle.glcm.fmw.chghost.util import SearchReplaceUtil
                """;
    }

    /**
     * Defines allHostMappings, which each searchAndReplaceSourceHostName block fills and
     * generateStartScript reads. It also defines searchAndReplace, which pairs srcHostNames[i]
     * with tarHostNames[i] into a fresh map on every call. The two lists must be the same length:
     * a shorter tarHostNames raises an IndexError in the loop.
     */
    public static String getSearchReplaceUtilDef(String oracleCommonHome) {
        return """
                # old host -> new host of every mapping, for the start scripts
                allHostMappings = HashMap()

                def searchAndReplace(value, srcHostNames, tarHostNames):
                    m = HashMap()
                    for i in range(len(srcHostNames)):
                        m.put(srcHostNames[i], tarHostNames[i])
                    return SearchReplaceUtil(m).getUpdatedValue(value)
                """;
    }

    /**
     * Walks a WLST tree depth first. re.match anchors the start, and the added ')$' anchors the
     * end, so dirExclusion must match the whole path: with '/Machines.*', '/Machines/m1' is
     * skipped with its whole subtree, but '/Servers/ms1' is not. A path ls cannot list is reported
     * and skipped. Otherwise the attributes are updated before the children are visited.
     * rstrip('/') makes a root of '/' give '/Servers' rather than '//Servers'. An empty
     * dirExclusion turns the test off.
     */
    public static String getUpdateAttributesInDirRecursiveDef() {
        return """
                def updateAttributesInDirRecursive(dirPath, dirExclusion, srcHostNames, tarHostNames, attrInclusion, attrExclusion, attrExact):
                    if dirExclusion and re.match('(' + dirExclusion + ')$', dirPath):
                        return
                    try:
                        children = ls(dirPath, returnMap='true', returnType='c')
                    except Exception:
                        print 'Directory ' + dirPath + ' does not exist.'
                        return
                    updateAttributesInDir(dirPath, srcHostNames, tarHostNames, attrInclusion, attrExclusion, attrExact)
                    for child in children:
                        updateAttributesInDirRecursive(dirPath.rstrip('/') + '/' + child, dirExclusion, srcHostNames, tarHostNames, attrInclusion, attrExclusion, attrExact)
                """;
    }

    /**
     * The cd is needed because get and set act on the current WLST directory. Each attribute that
     * passes willUpdateValueOfAttribute is rewritten in place.
     */
    public static String getUpdateAttributesInDirDef() {
        return """
                def updateAttributesInDir(dirPath, srcHostNames, tarHostNames, attrInclusion, attrExclusion, attrExact):
                    cd(dirPath)
                    for attr in ls(dirPath, returnMap='true', returnType='a'):
                        value = get(attr)
                        if willUpdateValueOfAttribute(attr, value, srcHostNames, attrInclusion, attrExclusion):
                            updateAttributeValue(attr, value, srcHostNames, tarHostNames, attrExact)
                """;
    }

    /**
     * None and non-string values are never touched. A non-empty attrInclusion must match the whole
     * attribute name, and a non-empty attrExclusion must not. The value must then contain some old
     * host as a plain, case-insensitive substring. This test is looser than SearchReplaceUtil:
     * 'oldhost10' passes here for oldhost, but it comes back unchanged from searchAndReplace, so
     * nothing is printed or set.
     */
    public static String getWillUpdateValueOfAttributeDef() {
        return """
                def willUpdateValueOfAttribute(attr, value, srcHostNames, attrInclusion, attrExclusion):
                    if value is None or not isinstance(value, basestring):
                        return False
                    if attrInclusion and not re.match('(' + attrInclusion + ')$', attr):
                        return False
                    if attrExclusion and re.match('(' + attrExclusion + ')$', attr):
                        return False
                    for src in srcHostNames:
                        if value.lower().find(src.lower()) >= 0:
                            return True
                    return False
                """;
    }

    /**
     * Attributes whose whole name matches attrExact are replaced only when the entire value equals
     * an old host, ignoring case. For example, a value 'OLDHOST' becomes the paired new host,
     * while 'oldhost:7001' stays as it is. All other attributes go through searchAndReplace, which
     * also replaces host names inside longer values. Only a changed value is printed and set.
     */
    public static String getUpdateAttributeValueDef() {
        return """
                def updateAttributeValue(attr, value, srcHostNames, tarHostNames, attrExact):
                    newValue = value
                    if attrExact and re.match('(' + attrExact + ')$', attr):
                        for i in range(len(srcHostNames)):
                            if value.lower() == srcHostNames[i].lower():
                                newValue = tarHostNames[i]
                    else:
                        newValue = searchAndReplace(value, srcHostNames, tarHostNames)
                    if newValue != value:
                        print 'Updating ' + attr + ' : ' + value + ' -> ' + newValue
                        set(attr, newValue)
                """;
    }

    /**
     * Opens the domain offline and binds domainHome, which generateStartScript reads. readDomain
     * must come before any cd, get or set that later blocks emit.
     */
    public static String generateMainFlowOffline(String domainLoc) {
        return "domainHome = " + quote(domainLoc) + "\nreadDomain(domainHome)\n";
    }

    /**
     * Emits one replacement pass over the tree under dirPath. The two lists become Python list
     * literals, and updateAttributesInDirRecursive is called with the quoted patterns. A null
     * pattern quotes to an empty string literal, and because the Python functions test each
     * pattern for emptiness first, that filter is turned off.
     */
    public static StringBuffer searchAndReplaceSourceHostName(List<String> srcHostNames, List<String> tarHostNames, String dirPath,
            String dirExclusionPattern, String attrInclusionPattern, String attrExclusionPattern, String attrExactReplacePattern) {
        StringBuffer sb = new StringBuffer();
        sb.append("srcHostNames = ").append(quote(srcHostNames)).append("\n");
        sb.append("tarHostNames = ").append(quote(tarHostNames)).append("\n");
        // Every pair is added to allHostMappings here, so a single later generateStartScript pass
        // applies the mappings of all earlier blocks together.
        sb.append("for i in range(len(srcHostNames)):\n    allHostMappings.put(srcHostNames[i], tarHostNames[i])\n");
        sb.append("updateAttributesInDirRecursive(").append(quote(dirPath)).append(", ").append(quote(dirExclusionPattern))
                .append(", srcHostNames, tarHostNames, ").append(quote(attrInclusionPattern)).append(", ")
                .append(quote(attrExclusionPattern)).append(", ").append(quote(attrExactReplacePattern)).append(")\n");
        return sb;
    }

    /**
     * The lines that apply all mappings of the script to the start scripts under the domain's bin directory.
     */
    public static String generateStartScript() {
        return """

                binDir = os.path.join(domainHome, 'bin')
                if os.path.isdir(binDir) and not allHostMappings.isEmpty():
                    sru = SearchReplaceUtil(allHostMappings)
                    for fileName in os.listdir(binDir):
                        startScript = os.path.join(binDir, fileName)
                        if os.path.isfile(startScript):
                            f = open(startScript, 'rb')
                            text = f.read()
                            f.close()
                            newText = sru.getUpdatedValue(text)
                            if newText != text:
                                print 'Updating start script ' + startScript
                                f = open(startScript, 'wb')
                                f.write(newText.encode('latin-1'))
                                f.close()
                """;
    }

    /**
     * updateDomain writes the in-memory changes back to the domain directory, and closeDomain and
     * exit end the offline session, so this must be the last fragment of an offline script.
     */
    public static String updateAndExitDomain() {
        return "\nupdateDomain()\ncloseDomain()\nexit()\n";
    }

    /**
     * Emits cd/set pairs only for servers with a temporary port; a temporary listen or SSL port of
     * zero or less emits no line for that port. With setToTempPort true the temporary value is
     * written, with false the real one. For example, ms1 with listen port 7003 and temporary port
     * 7100 gives set('ListenPort', '7100') in the first case and '7003' in the second. The SSL
     * port is set on the SSL child named after the server.
     */
    public static StringBuffer generateServerPortUpdateOffLine(String domainPath, List<ServerBean> serverBeanList, boolean setToTempPort) {
        StringBuffer sb = new StringBuffer();
        for (ServerBean server : serverBeanList) {
            String serverDir = "/Servers/" + server.getServerName();
            if (server.getListenPortTemp() > 0) {
                sb.append("cd(").append(quote(serverDir)).append(")\n");
                sb.append("set('ListenPort', '").append(setToTempPort ? server.getListenPortTemp() : server.getListenPort()).append("')\n");
            }
            if (server.getSslPortTemp() > 0) {
                sb.append("cd(").append(quote(serverDir + "/SSL/" + server.getServerName())).append(")\n");
                sb.append("set('ListenPort', '").append(setToTempPort ? server.getSslPortTemp() : server.getSslPort()).append("')\n");
            }
        }
        // offline returns an empty buffer when no line was emitted, rather than a script that only
        // opens and closes the domain.
        return offline(domainPath, sb);
    }

    /**
     * Offline variant: sets Enabled on each listed channel between readDomain and updateDomain. An
     * empty map, or only empty lists, gives an empty buffer.
     */
    public static StringBuffer generateEnableOrDisableNetworkChannelForServersOffLine(String domainPath,
            Map<String, List<String>> serverNameVsNetworkChannelNames, boolean enable) {
        return offline(domainPath, setNetworkChannels(serverNameVsNetworkChannelNames, enable));
    }

    public static StringBuffer generateEnableOrDisableNetworkChannelForServersOnLine(String oracleCommonHome, String domainHostName,
            int domainPortNum, String domainUserName, String domainPasswordFile, Map<String, List<String>> serverNameVsNetworkChannelNames,
            boolean enable) {
        StringBuffer channels = setNetworkChannels(serverNameVsNetworkChannelNames, enable);
        StringBuffer sb = new StringBuffer();
        if (channels.length() > 0) {
            sb.append("connect(username=").append(quote(domainUserName)).append(", url=")
                    .append(quote("t3://" + domainHostName + ":" + domainPortNum)).append(", userKeyFile=")
                    .append(quote(domainPasswordFile)).append(")\nedit()\nstartEdit()\n");
            sb.append(channels).append("save()\nactivate()\ndisconnect()\nexit()\n");
        }
        return sb;
    }

    /**
     * enable is appended as Java's true or false, so each set writes the string 'true' or 'false'.
     * Each channel path is /Servers/<server>/NetworkAccessPoints/<channel>.
     */
    private static StringBuffer setNetworkChannels(Map<String, List<String>> serverNameVsNetworkChannelNames, boolean enable) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, List<String>> entry : serverNameVsNetworkChannelNames.entrySet()) {
            for (String channel : entry.getValue()) {
                sb.append("cd(").append(quote("/Servers/" + entry.getKey() + "/NetworkAccessPoints/" + channel)).append(")\n");
                sb.append("set('Enabled', '").append(enable).append("')\n");
            }
        }
        return sb;
    }

    /**
     * Wraps body between readDomain and updateDomain, closeDomain and exit, but only when body
     * holds any lines.
     */
    private static StringBuffer offline(String domainPath, StringBuffer body) {
        StringBuffer sb = new StringBuffer();
        if (body.length() > 0) {
            sb.append(generateMainFlowOffline(domainPath)).append(body).append(updateAndExitDomain());
        }
        return sb;
    }

    /**
     * Connects online and writes a template of the running domain, disconnects, then reads that
     * template offline and writes it to domainPath. The password is fetched inside the script
     * through WalletUtil, so it is not written into the script text. WalletUtil returns a char
     * array, which is wrapped in a Java String for connect.
     */
    public static StringBuffer generatePackUnpackOnLineScript(String oracleCommonHome, String url, String domainUserName, String wallet,
            String templatePath, String domainPath, String appDir, String nodeManagerPath, String nodeManagerType) {
        StringBuffer sb = new StringBuffer();
        sb.append("from java.lang import String\n");
        sb.append("from oracle.glcm.fmw.chghost.util import WalletUtil\n");
        sb.append("password = String(WalletUtil.getPasswordFromWallet(").append(quote(wallet)).append(", ")
                .append(quote(domainUserName)).append("))\n");
        sb.append("connect(").append(quote(domainUserName)).append(", password, ").append(quote(url)).append(")\n");
        sb.append("writeTemplate(").append(quote(templatePath)).append(")\n");
        sb.append("disconnect()\n");
        sb.append("readTemplate(").append(quote(templatePath)).append(")\n");
        // OverwriteDomain lets writeDomain replace a domain that already exists at domainPath.
        sb.append("setOption('OverwriteDomain', 'true')\n");
        appendOption(sb, "AppDir", appDir);
        appendOption(sb, "NodeManagerHome", nodeManagerPath);
        appendOption(sb, "NodeManagerType", nodeManagerType);
        sb.append("writeDomain(").append(quote(domainPath)).append(")\n");
        sb.append("closeTemplate()\nexit()\n");
        return sb;
    }

    /**
     * Null or blank values (isNotEmpty trims) are left out, so WLST keeps its own setting for that
     * option.
     */
    private static void appendOption(StringBuffer sb, String option, String value) {
        if (StringUtil.isNotEmpty(value)) {
            sb.append("setOption('").append(option).append("', ").append(quote(value)).append(")\n");
        }
    }

    /**
     * Writes all data-source names as one comma-separated line. If ls fails, for example when
     * there is no JDBCSystemResources folder, an empty line is written. The '\\n' in the Java text
     * block becomes \n in the Python source.
     */
    public static StringBuffer getAllDataSourceNamesInAFile(String domainHome, String filePath) {
        return writeToFile(domainHome, filePath, """
                try:
                    names = ls('/JDBCSystemResources', returnMap='true', returnType='c')
                except Exception:
                    names = []
                out.write(','.join(names) + '\\n')
                """);
    }

    /**
     * Writes the root's AdminServerName, or nothing when it reads as None or '', with no trailing
     * newline.
     */
    public static StringBuffer getAdminServerNameInAFile(String domainHome, String filePath) {
        return writeToFile(domainHome, filePath, "cd('/')\nout.write(get('AdminServerName') or '')\n");
    }

    /**
     * Writes one name=value line per attribute of the server. Any value that reads as false, such
     * as None, 0 or '', is written as empty.
     */
    public static StringBuffer getServerPropertiesInAFile(String domainHome, String serverName, String filePath) {
        return writeToFile(domainHome, filePath, "cd(" + quote("/Servers/" + serverName) + ")\n" + """
                for attr in ls(returnMap='true', returnType='a'):
                    out.write(attr + '=' + str(get(attr) or '') + '\\n')
                """);
    }

    /**
     * Writes name=host:port:sslport for each server; sslport is None where SSL is off.
     */
    public static StringBuffer getServersDetailsInAFile(String domainHome, String filePath) {
        // Defaults apply when a value reads as false: no listen port gives 7001, and an enabled
        // SSL child without a port gives 7002. A missing or disabled SSL child leaves 'None'. For
        // example, ms1 on oldhost with port 7003 and SSL enabled on 7004 gives
        // ms1=oldhost:7003:7004; with no listen address and no SSL it gives ms1=:7003:None.
        return writeToFile(domainHome, filePath, """
                for server in ls('/Servers', returnMap='true', returnType='c'):
                    cd('/Servers/' + server)
                    host = get('ListenAddress') or ''
                    port = str(get('ListenPort') or '7001')
                    sslPort = 'None'
                    if 'SSL' in ls(returnMap='true', returnType='c'):
                        cd('/Servers/' + server + '/SSL/' + server)
                        if str(get('Enabled')).lower() == 'true':
                            sslPort = str(get('ListenPort') or '7002')
                    out.write(server + '=' + host + ':' + port + ':' + sslPort + '\\n')
                """);
    }

    /**
     * Shared frame of the read-only scripts: body runs with out in scope. There is no
     * updateDomain, so the domain on disk is not written.
     */
    private static StringBuffer writeToFile(String domainHome, String filePath, String body) {
        StringBuffer sb = new StringBuffer();
        sb.append("readDomain(").append(quote(domainHome)).append(")\n");
        sb.append("out = open(").append(quote(filePath)).append(", 'w')\n");
        sb.append(body);
        sb.append("out.close()\ncloseDomain()\nexit()\n");
        return sb;
    }

    /**
     * File.createTempFile rejects a prefix shorter than three characters. FileWriter uses the
     * platform default charset.
     */
    public static File createPyScript(StringBuffer script, String prefix) throws IOException {
        File pyScript = File.createTempFile(prefix, ".py", new File(ChghostConstants.TEMP_LOCATION));
        try (FileWriter fw = new FileWriter(pyScript)) {
            fw.write(script.toString());
        }
        return pyScript;
    }

    /**
     * Single-quotes the value for Python after J2EEUtil.normalizeWlstValue; null becomes ''.
     */
    private static String quote(String value) {
        return "'" + (value == null ? "" : J2EEUtil.normalizeWlstValue(value)) + "'";
    }

    /**
     * sb.length() > 1 is true once anything follows '[', so [a, b] gets exactly one ', ' between
     * items. An empty list gives [].
     */
    private static String quote(List<String> values) {
        StringBuilder sb = new StringBuilder("[");
        for (String value : values) {
            sb.append(sb.length() > 1 ? ", " : "").append(quote(value));
        }
        return sb.append("]").toString();
    }
}
