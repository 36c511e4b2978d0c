package oracle.glcm.fmw.chghost.framework.exception;

/**
 * Exception class for variable substitution API.
 */
public class VariableSubstException extends Exception
{
    /**
     * A fixed value keeps serialized forms readable when this class changes.
     */
    private static final long serialVersionUID = -5400515857159207735L;

    /**
     * Exception is constructed with a message.
     */
    public VariableSubstException(String message)
    {
        super(message);
    }

    /**
     * Default constructor.
     */
    public VariableSubstException()
    {

    }

    /**
     * Exception is constructed with a message and a cause.
     */
    public VariableSubstException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
