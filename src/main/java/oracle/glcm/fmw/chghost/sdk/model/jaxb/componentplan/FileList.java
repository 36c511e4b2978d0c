/*
 * Wraps the file-entry elements of file-list. The getter creates the list on first use and returns
 * it live, so entries added to it are what gets marshalled.
 */
package oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "file-list", propOrder = {"fileEntry"})
public class FileList {

    @XmlElement(name = "file-entry", required = true)
    protected List<FileEntry> fileEntry;

    public List<FileEntry> getFileEntry() {
        if (fileEntry == null) {
            fileEntry = new ArrayList<FileEntry>();
        }
        return this.fileEntry;
    }


}
