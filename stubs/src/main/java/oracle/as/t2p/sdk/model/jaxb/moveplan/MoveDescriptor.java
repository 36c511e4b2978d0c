package oracle.as.t2p.sdk.model.jaxb.moveplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for a T2P move descriptor: config properties and groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveDescriptor {

    protected List<ConfigProperty> configProperty = new ArrayList<ConfigProperty>();
    protected List<ConfigGroup> configGroup = new ArrayList<ConfigGroup>();

    public List<ConfigProperty> getConfigProperty() { return configProperty; }
    public List<ConfigGroup> getConfigGroup() { return configGroup; }
}
