package oracle.as.t2p.sdk.model.jaxb.componentplan;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for a T2P plugin registration file (a format of our own): one movable component registration.
 */
@XmlRootElement(name = "componentRegistrationPlan")
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentRegistrationPlan {

    protected MovableComponentRegistration movableComponentRegistration;

    public MovableComponentRegistration getMovableComponentRegistration() { return movableComponentRegistration; }
}
