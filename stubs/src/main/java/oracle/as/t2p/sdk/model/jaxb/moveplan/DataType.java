package oracle.as.t2p.sdk.model.jaxb.moveplan;

/**
 * Stand-in for the data type of a T2P config property.
 */
public enum DataType {
    STRING, INTEGER, BOOLEAN, PASSWORD_FILE
}
