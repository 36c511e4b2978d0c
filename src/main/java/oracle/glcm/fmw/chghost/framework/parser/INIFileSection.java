/*
 * Holds one named section and its list of entries. The entries stay null until setEntries is
 * called, and the list is stored and returned as given, without being copied.
 */
package oracle.glcm.fmw.chghost.framework.parser;

import java.util.List;

/**
 * One [section] of an INI file and its entries.
 */
public class INIFileSection {

    private String name;
    private List<String> entries;

    public INIFileSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<String> getEntries() {
        return entries;
    }

    public void setEntries(List<String> entries) {
        this.entries = entries;
    }
}
