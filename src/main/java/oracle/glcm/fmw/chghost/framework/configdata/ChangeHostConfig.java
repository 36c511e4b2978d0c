package oracle.glcm.fmw.chghost.framework.configdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.glcm.fmw.chghost.sdk.model.bean.ServerBean;

/**
 * Class to capture all the configuration information related to change host.
 * This is like a configuration bean.
 * 
 * 
 */
public class ChangeHostConfig
{

    /**
     * Section name to key/value map. A section exists only once a non-empty map has been added for
     * it.
     */
    private Map<String, Map<String, String>> chghostProperties        = new HashMap<String, Map<String, String>>();

    /**
     * Eagerly created single instance that getInstance always returns.
     * ChangeHostExecute.validateServerPort writes the server list and port flag into this instance
     * directly, not into the one passed to execute.
     */
    private static ChangeHostConfig  changeHostConfig        = new ChangeHostConfig();

    // Flag that indicates if domain is in Managed mode
    private boolean managedMode = false;

    // Flag to indicate if Conventional domain or WLS domain
    private boolean wlsDomain = false;

    // List of ServerBean objects. Not required if domain is not WLS domain or domain is in managed mode.
    private List<ServerBean> serverBeanList = new ArrayList<ServerBean>();

    // Flag that indicates if server port of admin or managed servers are valid.
    private boolean serverPortValid = true;


    public static ChangeHostConfig getInstance()
    {
        return changeHostConfig;
    }


    /**
     * A null or empty prop is ignored. A new section stores the caller's map itself, so later
     * merges into that section write into the caller's map. When a key appears in both maps, the
     * value from prop wins.
     */
    public void addChangeHostProperties(String sectionName, Map<String, String> prop)
    {
        if (prop != null && prop.size() > 0)
        {
            if (!chghostProperties.containsKey(sectionName))
            {
                chghostProperties.put(sectionName, prop);
            }
            else
            {
                Map<String, String> prop_existing = chghostProperties.get(sectionName);

                for (String key : prop.keySet())
                {
                    prop_existing.put(key, prop.get(key));
                }

                chghostProperties.put(sectionName, prop_existing);
            }
        }
    }

    /**
     * Returns the live map. Changes made by callers affect this configuration.
     */
    public Map<String, Map<String, String>> getChangeHostProperties()
    {
        return chghostProperties;
    }

    /**
     * Returns null when no ARGUMENTS section was added, like the other section getters.
     */
    public Map<String, String> getChangeHostArguments()
    {
        return chghostProperties.get("ARGUMENTS");
    }

    public Map<String, String> getServerHostNameMap()
    {
        return chghostProperties.get("SERVER_HOST_MAPPING");
    }

    public Map<String, String> getDatabaseMap()
    {
        return chghostProperties.get("DATABASE_MAPPING");
    }

    /**
     * Replaces the whole section rather than merging as addChangeHostProperties does. Null or
     * empty maps are stored too.
     */
    public void setDatabaseMap(Map<String, String> db_map)
    {
        chghostProperties.put("DATABASE_MAPPING", db_map);
    }

    public Map<String, String> getLDAPMap()
    {
        return chghostProperties.get("LDAP_MAPPING");
    }

    /**
     * @param managedMode the managedMode to set
     */
    public void setManagedMode(boolean managedMode)
    {
        this.managedMode = managedMode;
    }

    /**
     * @return the managedMode
     */
    public boolean isManagedMode()
    {
        return managedMode;
    }

    /**
     * @return the serverBeanList
     */
    public List<ServerBean> getServerBeanList()
    {
        return serverBeanList;
    }


    /**
     * @param serverPortValid the serverPortValid to set
     */
    public void setServerPortValid(boolean serverPortValid)
    {
        this.serverPortValid = serverPortValid;
    }

    /**
     * @return the serverPortValid
     */
    public boolean isServerPortValid()
    {
        return serverPortValid;
    }


    /**
     * @param wlsDomain the wlsDomain to set
     */
    public void setWlsDomain(boolean wlsDomain)
    {
        this.wlsDomain = wlsDomain;
    }


    /**
     * @return the wlsDomain
     */
    public boolean isWlsDomain()
    {
        return wlsDomain;
    }

}
