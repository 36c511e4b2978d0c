/*
 * Binds a replace-pattern element with two optional string attributes, id and regex, each null
 * when absent.
 */
package oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "replace-pattern")
public class ReplacePattern {

    @XmlAttribute(name = "id")

    protected String id;
    /**
     * Kept as raw text; nothing here compiles or checks it as a pattern.
     */
    @XmlAttribute(name = "regex")
    protected String regex;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String value) {
        this.regex = value;
    }

}
