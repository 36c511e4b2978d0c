package oracle.as.t2p.framework.util;

import java.util.List;

/**
 * Stand-in for the T2P framework's CommonUtil: the member chghost calls.
 */
public class CommonUtil {

    public static String getAllElementFromList(List<String> list, String separator) {
        return list == null ? "" : String.join(separator, list);
    }
}
