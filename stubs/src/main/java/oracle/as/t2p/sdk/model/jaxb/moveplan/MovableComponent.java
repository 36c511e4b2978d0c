package oracle.as.t2p.sdk.model.jaxb.moveplan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for a T2P moveplan component: its type, name, move descriptor and sub components.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MovableComponent {

    protected String componentType;
    protected String componentName;
    protected MoveDescriptor moveDescriptor;
    protected List<MovableComponent> movableComponent = new ArrayList<MovableComponent>();

    public String getComponentType() { return componentType; }
    public void setComponentType(String value) { componentType = value; }
    public String getComponentName() { return componentName; }
    public void setComponentName(String value) { componentName = value; }
    public MoveDescriptor getMoveDescriptor() { return moveDescriptor; }
    public void setMoveDescriptor(MoveDescriptor value) { moveDescriptor = value; }
    public List<MovableComponent> getMovableComponent() { return movableComponent; }
}
