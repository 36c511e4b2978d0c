package oracle.as.t2p.sdk.model.jaxb.componentplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for the move operators of a T2P plugin registration: its jar, copy and paste classes, dependencies.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveOperators {

    protected String jarLocation;
    protected String copyClass;
    protected String pasteClass;
    protected List<String> jarDependency = new ArrayList<String>();

    public String getJarLocation() { return jarLocation; }
    public String getCopyClass() { return copyClass; }
    public String getPasteClass() { return pasteClass; }
    public List<String> getJarDependency() { return jarDependency; }
}
