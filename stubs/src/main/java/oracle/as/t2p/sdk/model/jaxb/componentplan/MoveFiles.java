package oracle.as.t2p.sdk.model.jaxb.componentplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for the files a T2P plugin registration names for moving.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveFiles {

    protected List<String> file = new ArrayList<String>();
}
