package ilog.views.chart.rwc.styling;

/**
 * Thrown when a CSS rule cannot be translated.
 */
public class IlvTranslationException extends Exception {

    private static final long serialVersionUID = 1L;

    private int line = -1;

    public IlvTranslationException(String message) {
        super(message);
    }

    public IlvTranslationException(Throwable cause) {
        super(cause);
    }

    /**
     * Sets the line of the style sheet where the rule that failed starts.
     */
    public void setLine(int line) {
        this.line = line;
    }

    /** {@inheritDoc} */
    public String getMessage() {
        String message = super.getMessage();
        return line < 0 ? message : "line " + line + ": " + message;
    }
}
