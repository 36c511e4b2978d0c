/*
 * Binds one file-entry element: a location attribute, an optional update-in-managed-mode
 * attribute, and any number of replace-pattern-ref then replace-host-type children. Both child
 * lists are created lazily by their getters and have no setters, so callers fill them by adding to
 * the returned live list.
 */
package oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "file-entry", propOrder = {"replacePatternRef", "replaceHostType"})
public class FileEntry {

    @XmlElement(name = "replace-pattern-ref")
    protected List<ReplacePatternRef> replacePatternRef;
    @XmlElement(name = "replace-host-type")
    protected List<ReplaceHostDataType> replaceHostType;
    @XmlAttribute(name = "location", required = true)
    protected String location;
    // Boxed Boolean, so it is null rather than false when the attribute is omitted; callers
    // unboxing isUpdateInManagedMode must check for null first.
    @XmlAttribute(name = "update-in-managed-mode")
    protected Boolean updateInManagedMode;

    public List<ReplacePatternRef> getReplacePatternRef() {
        if (replacePatternRef == null) {
            replacePatternRef = new ArrayList<ReplacePatternRef>();
        }
        return this.replacePatternRef;
    }

    public List<ReplaceHostDataType> getReplaceHostType() {
        if (replaceHostType == null) {
            replaceHostType = new ArrayList<ReplaceHostDataType>();
        }
        return this.replaceHostType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        this.location = value;
    }

    public Boolean isUpdateInManagedMode() {
        return updateInManagedMode;
    }

    public void setUpdateInManagedMode(Boolean value) {
        this.updateInManagedMode = value;
    }
}
