/*
 * Binds a replace-pattern-ref element, a child of file-entry, carrying one optional ref attribute
 * that is null when missing.
 */
package oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "replace-pattern-ref")
public class ReplacePatternRef {

    @XmlAttribute(name = "ref")
    protected String ref;

    public String getRef() {
        return ref;
    }

    public void setRef(String value) {
        this.ref = value;
    }

}
