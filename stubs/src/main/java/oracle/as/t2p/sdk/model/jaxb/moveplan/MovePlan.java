package oracle.as.t2p.sdk.model.jaxb.moveplan;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the T2P moveplan (a format of our own): the movable component of the copied domain.
 */
@XmlRootElement(name = "movePlan")
@XmlAccessorType(XmlAccessType.FIELD)
public class MovePlan {

    protected MovableComponent movableComponent;

    public MovableComponent getMovableComponent() { return movableComponent; }
    public void setMovableComponent(MovableComponent value) { movableComponent = value; }
}
