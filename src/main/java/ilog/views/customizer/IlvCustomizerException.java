package ilog.views.customizer;

/**
 * Thrown when a customizer cannot read its form, or cannot read or write a property of its
 * target.
 */
public class IlvCustomizerException extends Exception {

    public IlvCustomizerException(String message) {
        super(message);
    }

    public IlvCustomizerException(Throwable cause) {
        super(cause);
    }

    public IlvCustomizerException(String message, Throwable cause) {
        super(message, cause);
    }
}
