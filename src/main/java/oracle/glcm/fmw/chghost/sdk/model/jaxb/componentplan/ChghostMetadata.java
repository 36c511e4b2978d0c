/*
 * JAXB binding for the root element chghost-metadata. It holds a component-id attribute, a
 * required file-list and an optional replace-pattern-list, marshalled in that order per propOrder.
 * With field access, JAXB reads and writes the fields directly, so the accessors serve callers
 * only.
 */
package oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"fileList", "replacePatternList"})
@XmlRootElement(name = "chghost-metadata")
public class ChghostMetadata {

    @XmlElement(name = "file-list", required = true)
    protected FileList fileList;
    @XmlElement(name = "replace-pattern-list")
    protected ReplacePatternList replacePatternList;
    // Null when the attribute is absent from the XML.
    @XmlAttribute(name = "component-id")
    protected String componentId;

    public FileList getFileList() {
        return fileList;
    }

    public void setFileList(FileList value) {
        this.fileList = value;
    }

    public ReplacePatternList getReplacePatternList() {
        return replacePatternList;
    }

    public void setReplacePatternList(ReplacePatternList value) {
        this.replacePatternList = value;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String value) {
        this.componentId = value;
    }
}
