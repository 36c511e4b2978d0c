package oracle.as.t2p.sdk.util;

import java.io.File;

import javax.xml.bind.JAXBContext;

import oracle.as.t2p.sdk.model.jaxb.moveplan.ConfigProperty;
import oracle.as.t2p.sdk.model.jaxb.moveplan.DataType;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;

/**
 * Stand-in for the T2P SDK's moveplan utility: reads a moveplan and makes and checks writable properties.
 */
public class T2PMovePlanUtil {

    public static final String READ_WRITE = "READ_WRITE";

    public MovePlan getMovePlan(String moveplanFile) throws Exception {
        return (MovePlan) JAXBContext.newInstance(MovePlan.class).createUnmarshaller().unmarshal(new File(moveplanFile));
    }

    public static ConfigProperty getWritableConfigProperty(String name, String value, DataType dataType) {
        ConfigProperty property = new ConfigProperty();
        property.setName(name);
        property.setValue(value);
        property.setDataType(dataType);
        property.setScope(READ_WRITE);
        return property;
    }

    public static boolean isCPReadWrite(ConfigProperty property) {
        return property != null && READ_WRITE.equals(property.getScope());
    }
}
