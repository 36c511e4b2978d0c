/*
 * Compiles one case-insensitive pattern from all old host names and replaces each match with the
 * new host found under the lower-cased match. The constructor keeps only entries with a non-blank
 * key and a non-null value. If none are left, pattern stays null and getUpdatedValue returns its
 * input unchanged.
 */
package oracle.glcm.fmw.chghost.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces old host names by new ones where an old host stands as a whole host name: case-insensitive,
 * never inside a longer name (host10, host1.example.com, a.host1), longest old host first. The generated
 * WLST scripts use this class too.
 */
public class SearchReplaceUtil {

    private static final String NAME_CHAR = "[A-Za-z0-9_-]";

    private final Map<String, String> oldNewValueMap = new HashMap<String, String>();

    private Pattern pattern = null;

    public SearchReplaceUtil(Map<String, String> oldNewValueMap) {
        if (oldNewValueMap == null) {
            return;
        }
        List<String> oldValues = new ArrayList<String>();
        for (Map.Entry<String, String> entry : oldNewValueMap.entrySet()) {
            if (StringUtil.isNotEmpty(entry.getKey()) && entry.getValue() != null) {
                this.oldNewValueMap.put(entry.getKey().toLowerCase(Locale.ENGLISH), entry.getValue());
                oldValues.add(entry.getKey());
            }
        }
        if (oldValues.isEmpty()) {
            return;
        }
        // Sorting by length, longest first, makes the longer of two overlapping old names the
        // first alternative tried at each position.
        oldValues.sort((a, b) -> b.length() - a.length());
        StringBuilder alternatives = new StringBuilder();
        for (String oldValue : oldValues) {
            alternatives.append(alternatives.length() > 0 ? "|" : "").append(Pattern.quote(oldValue));
        }
        pattern = Pattern.compile("(?<!" + NAME_CHAR + "|\\.)(" + alternatives + ")(?!" + NAME_CHAR + "|\\." + NAME_CHAR + ")",
                Pattern.CASE_INSENSITIVE);
    }

    public boolean isOldNewValueMappingSet() {
        return pattern != null;
    }

    public String getUpdatedValue(String value) {
        if (value == null || pattern == null) {
            return value;
        }
        Matcher m = pattern.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement keeps any $ or \ in a new host literal. The map lookup always finds
            // an entry because keys were stored lower-cased with the same locale.
            m.appendReplacement(sb, Matcher.quoteReplacement(oldNewValueMap.get(m.group(1).toLowerCase(Locale.ENGLISH))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return String.valueOf(oldNewValueMap);
    }
}
