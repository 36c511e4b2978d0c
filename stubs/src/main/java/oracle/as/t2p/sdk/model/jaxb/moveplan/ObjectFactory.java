package oracle.as.t2p.sdk.model.jaxb.moveplan;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Stand-in for the factory of the T2P moveplan classes.
 */
@XmlRegistry
public class ObjectFactory {

    public MovePlan createMovePlan() { return new MovePlan(); }
    public MovableComponent createMovableComponent() { return new MovableComponent(); }
    public MoveDescriptor createMoveDescriptor() { return new MoveDescriptor(); }
}
