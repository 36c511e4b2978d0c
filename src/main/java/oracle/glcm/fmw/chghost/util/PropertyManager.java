/*
 * Looks up named settings from system properties, then environment variables, then a static table
 * filled by initialize whose values go through variable substitution.
 */
package oracle.glcm.fmw.chghost.util;

import java.util.Properties;

public class PropertyManager {
    /**
     * Static and shared by all instances; initialize writes to it, so getChghostProperty finds
     * these keys only after some instance has been initialized.
     */
    private static Properties m_props = new Properties();

    public PropertyManager() {
    }

    public void initialize(String logDir, String logPriority) {
        m_props.setProperty("CHGHOST_TEMP_DIR", System.getProperty("java.io.tmpdir"));
        m_props.setProperty("CHGHOST_LOG_DIR", logDir);
        m_props.setProperty("CHGHOST_LOG_PRIORITY", logPriority);
        m_props.setProperty("CHGHOST_DEFAULT_LOGGING_CONFIG_FILE","/oracle/glcm/fmw/chghost/properties/logging.properties");

    }


    public static String getChghostProperty(String name)
    {
        return VariableSubstUtil.substituteVariables(m_props.getProperty(name));
    }

    public static String getSystemProperty(String name)
    {
        return System.getProperty(name);
    }

    public static String getEnvProperty(String name)
    {
        return System.getenv(name);
    }

    public static String getProperty(String name)
    {
        // Precedence example: a -DCHGHOST_LOG_DIR system property hides both an environment
        // variable of that name and the value set by initialize.
        String value = getSystemProperty(name);

        if (value == null)
        {
            value = getEnvProperty(name);
        }

        if (value == null)
        {
            value = getChghostProperty(name);
        }

        return value;
    }

}
