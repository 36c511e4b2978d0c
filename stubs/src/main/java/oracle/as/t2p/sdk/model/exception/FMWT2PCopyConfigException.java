package oracle.as.t2p.sdk.model.exception;

/**
 * Stand-in for the T2P SDK's exception of a plugin.
 */
public class FMWT2PCopyConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    public FMWT2PCopyConfigException(String message) {
        super(message);
    }

    public FMWT2PCopyConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
