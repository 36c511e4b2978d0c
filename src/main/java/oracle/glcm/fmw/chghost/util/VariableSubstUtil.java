/*
 * Replaces each ${name} in a string with the system property of that name, or else the environment
 * variable, and leaves an unknown ${name} unchanged. Null input gives null.
 */
package oracle.glcm.fmw.chghost.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Substitutes ${name} by the system property or, failing that, the environment variable of that name.
 */
public class VariableSubstUtil {

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    public static String substituteVariables(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = VARIABLE.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String replacement = System.getProperty(m.group(1));
            if (replacement == null) {
                replacement = System.getenv(m.group(1));
            }
            // Example: "${HOME}/x" with no HOME property but the environment variable HOME=/u01
            // gives "/u01/x". quoteReplacement keeps a $ or \ in the value literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement == null ? m.group() : replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
