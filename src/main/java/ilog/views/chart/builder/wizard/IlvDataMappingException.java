package ilog.views.chart.builder.wizard;

/**
 * Thrown when a data mapping cannot be applied to a data source, because of one of its
 * columns.
 */
public class IlvDataMappingException extends Exception
{
    /** The x values column is wrong. */
    public static final int X_ERROR = 1;
    /** The y values column is wrong. */
    public static final int Y_ERROR = 2;
    /** The data labels column is wrong. */
    public static final int LABELS_ERROR = 3;

    private final int error;

    /**
     * @param error {@link #X_ERROR}, {@link #Y_ERROR} or {@link #LABELS_ERROR}.
     */
    public IlvDataMappingException(int error)
    {
        super("Bad data mapping column: " + error);
        this.error = error;
    }

    public int getError()
    {
        return error;
    }
}
