package oracle.as.t2p.sdk.model.jaxb.moveplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for a T2P config property: name, value, data type, scope (READ_WRITE or READ_ONLY) and nested properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigProperty {

    protected String name;
    protected String value;
    protected DataType dataType;
    protected String scope;
    protected List<ConfigProperty> configProperty = new ArrayList<ConfigProperty>();

    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public void setDataType(DataType value) { dataType = value; }
    public String getScope() { return scope; }
    public void setScope(String value) { scope = value; }
    public List<ConfigProperty> getConfigProperty() { return configProperty; }
}
