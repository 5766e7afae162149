package ilog.views.util.styling;

/**
 * Thrown when a style sheet cannot be read or parsed, or when styling fails.
 */
public class IlvStylingException extends Exception {

    public IlvStylingException(String message) {
        super(message);
    }

    public IlvStylingException(String message, Throwable cause) {
        super(message, cause);
    }
}
