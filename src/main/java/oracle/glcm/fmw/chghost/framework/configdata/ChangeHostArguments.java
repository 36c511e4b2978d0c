/*
 * Copies change-host options from a key/value map into named string fields that callers read back
 * through getters. The constructor walks every key of the map and passes each pair to
 * setChangedHostConfigArguments, which recognises six dash-prefixed keys and silently ignores all
 * others. A field whose key is absent stays null. oracleHome is never filled from the map; only a
 * direct call to setOracleHome sets it.
 */
package oracle.glcm.fmw.chghost.framework.configdata;

import java.util.Iterator;
import java.util.Map;

/**
 * Class which will have chghostarguments.
 */
public class ChangeHostArguments
{
    private String domainLoc              = null;
    private String oracleHome             = null;
    private String javaHome               = null;
    private String domainAdminUserName    = null;
    private String walletDir              = null;
    private String logPriority            = null;
    private String logDir                 = null;

    /**
     * The map must not be null, since its key set is read at once. Each key fills its own field,
     * so iteration order does not change the result.
     */
    public ChangeHostArguments(Map<String, String> args)
    {
        String argKey = null;
        String argValue = null;

        Iterator<String> iniFileSectionMapEntriesIterator = args.keySet().iterator();

        while (iniFileSectionMapEntriesIterator.hasNext())
        {
            argKey = iniFileSectionMapEntriesIterator.next();
            argValue = args.get(argKey);

            // Each key is dispatched by itself, so the same switch also serves callers that set
            // one argument later.
            setChangedHostConfigArguments(argKey,argValue);
        }
    }
    /**
     * Keys match exactly and case-sensitively, dash included: "-javaHome" sets javaHome, but
     * "javaHome" or "-JAVAHOME" falls to default and is dropped. A null key throws
     * NullPointerException, because a String switch dereferences its value.
     */
    public void setChangedHostConfigArguments(String argKey, String argValue)
    {
        switch (argKey)
        {
            case "-javaHome":
                setJavaHome(argValue);
                break;

            case "-domainLoc":
                setDomainLoc(argValue);
                break;

            case "-domainAdminUserName":
                setDomainAdminUserName(argValue);
                break;

            case "-walletDir":
                setWalletDir(argValue);
                break;

            case "-logDir":
                setLogDir(argValue);
                break;

            case "-logPriority":
                setLogPriority(argValue);
                break;

            // Unknown keys, including any oracle home key, are ignored rather than rejected.
            default:
                break;
        }

    }

    /**
     * @param javaHome
     *            Set the java home location given by the user
     */
    public void setJavaHome(String javaHome)
    {
        this.javaHome = javaHome;
    }

    public void setDomainLoc(String domainLoc)
    {
        this.domainLoc = domainLoc;
    }

    /**
     * Only reachable by a direct call; the switch above has no case that leads here.
     */
    public void setOracleHome(String oracleHome)
    {
        this.oracleHome = oracleHome;
    }

    public void setDomainAdminUserName(String domainAdminUserName)
    {
        this.domainAdminUserName = domainAdminUserName;
    }

    public void setWalletDir(String walletDir)
    {
        this.walletDir = walletDir;
    }

    public void setLogDir(String logDir)
    {
        this.logDir = logDir;
    }

    public void setLogPriority(String logPriority)
    {
        this.logPriority = logPriority;
    }

    public String getJavaHome()
    {
        return javaHome;
    }

    public String getDomainLoc()
    {
        return domainLoc;
    }

    public String getOracleHome()
    {
        return oracleHome;
    }

    public String getDomainAdminUserName()
    {
        return domainAdminUserName;
    }

    public String getWalletDir()
    {
        return walletDir;
    }

    public String getLogDir()
    {
        return logDir;
    }

    public String getLogPriority()
    {
        return logPriority;
    }
}
