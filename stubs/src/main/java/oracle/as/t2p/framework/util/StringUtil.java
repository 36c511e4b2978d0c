package oracle.as.t2p.framework.util;

/**
 * Stand-in for the T2P framework's StringUtil: the members chghost calls.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
