/*
 * JAXB registry with one no-argument create method for each of the six bound classes here, leaving
 * out the enum, each returning a new empty instance. A JAXBContext built from this package finds
 * its classes through it.
 */
package oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ChghostMetadata createChghostMetadata() {
        return new ChghostMetadata();
    }

    public FileList createFileList() {
        return new FileList();
    }

    public ReplacePatternList createReplacePatternList() {
        return new ReplacePatternList();
    }

    public ReplacePattern createReplacePattern() {
        return new ReplacePattern();
    }

    public ReplacePatternRef createReplacePatternRef() {
        return new ReplacePatternRef();
    }

    public FileEntry createFileEntry() {
        return new FileEntry();
    }
}
