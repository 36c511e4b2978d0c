/*
 * Holds the replace-pattern children of replace-pattern-list, which ChghostMetadata carries as an
 * optional element.
 */
package oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "replace-pattern-list", propOrder = {"replacePattern"})
public class ReplacePatternList {

    @XmlElement(name = "replace-pattern")
    protected List<ReplacePattern> replacePattern;

    // Creates the list on the first call and then returns that same live list, so callers cannot
    // tell an empty element from an absent one.
    public List<ReplacePattern> getReplacePattern() {
        if (replacePattern == null) {
            replacePattern = new ArrayList<ReplacePattern>();
        }
        return this.replacePattern;
    }

}
