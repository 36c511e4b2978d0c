package oracle.as.t2p.framework.exception;

/**
 * Stand-in for the T2P framework's exception.
 */
public class FMWCloningException extends Exception {

    private static final long serialVersionUID = 1L;

    public FMWCloningException(String message) {
        super(message);
    }

    public FMWCloningException(Throwable cause) {
        super(cause);
    }
}
