package oracle.as.t2p.framework.util;

import java.io.File;

import javax.xml.bind.JAXBContext;

import oracle.as.t2p.sdk.model.jaxb.componentplan.ComponentRegistrationPlan;

/**
 * Stand-in for the T2P registration file reader.
 */
public class ComponentRegistrationPlanUtil {

    public ComponentRegistrationPlan getComponentRegistrationPlan(String registrationFile) {
        try {
            return (ComponentRegistrationPlan) JAXBContext.newInstance(ComponentRegistrationPlan.class).createUnmarshaller()
                    .unmarshal(new File(registrationFile));
        } catch (Exception e) {
            CloneLogger.logTraceMessage("Unable to read " + registrationFile + " : " + e);
            return null;
        }
    }
}
