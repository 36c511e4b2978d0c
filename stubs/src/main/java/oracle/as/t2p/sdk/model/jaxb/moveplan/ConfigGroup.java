package oracle.as.t2p.sdk.model.jaxb.moveplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for a T2P config group: a typed group of config properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigGroup {

    protected String type;
    protected List<ConfigProperty> configProperty = new ArrayList<ConfigProperty>();

    public List<ConfigProperty> getConfigProperty() { return configProperty; }
}
