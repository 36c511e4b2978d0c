package oracle.as.t2p.sdk.model.jaxb.componentplan;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for a T2P plugin registration: component type (J2EEDomain or CAM), the system component type
 * of a CAM plugin, the execution order, the move operators and files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MovableComponentRegistration {

    protected String componentType;
    protected String subComponentType;
    protected Integer executionOrder;
    protected MoveOperators moveOperators;
    protected MoveFiles moveFiles;

    public String getComponentType() { return componentType; }
    public String getSubComponentType() { return subComponentType; }
    public Integer getExecutionOrder() { return executionOrder; }
    public MoveOperators getMoveOperators() { return moveOperators; }
    public MoveFiles getMoveFiles() { return moveFiles; }
}
