package oracle.as.t2p.framework.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the T2P framework's messages: the CLONE-* messages chghost names.
 */
public class ResourceUtil {

    private static final Map<String, String> MESSAGES = new HashMap<String, String>();

    static {
        MESSAGES.put("CLONE-21320-INFO", "CLONE-21320: Unable to connect to the domain runtime.");
        MESSAGES.put("CLONE-21324-INFO", "CLONE-21324: Unable to create the datasource of the JDBC driver.");
        MESSAGES.put("CLONE-21325-INFO", "CLONE-21325: Unable to load {0}.");
        MESSAGES.put("CLONE-21372-INFO", "CLONE-21372: The port {0} is not within 1-65535.");
    }

    public static String getMessage(String messageID) {
        return getMessage(messageID, new Object[0]);
    }

    public static String getMessage(String messageID, Object[] args) {
        String message = MESSAGES.get(messageID);
        return message == null ? messageID : MessageFormat.format(message, args);
    }
}
