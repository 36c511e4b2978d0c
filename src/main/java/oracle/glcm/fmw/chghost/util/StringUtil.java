/*
 * Emptiness tests where null, '' and whitespace-only strings all count as empty.
 */
package oracle.glcm.fmw.chghost.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
