package oracle.as.t2p.optimization.util;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;

/**
 * Stand-in for the T2P moveplan writer.
 */
public class MovePlanMUUtil {

    public void persistMovePlan(MovePlan movePlan, String moveplanFile) throws Exception {
        Marshaller marshaller = JAXBContext.newInstance(MovePlan.class).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(movePlan, new File(moveplanFile));
    }
}
