package ilog.views.chart.data;

/**
 * Converts <code>Number</code> items of a given class.
 */
public class IlvNumberConverter implements IlvDataConverter {

    private final Class type;

    /**
     * Creates a converter for numbers of the given class.
     */
    public IlvNumberConverter(Class type) {
        this.type = type;
    }

    /** Returns the class of the numbers. */
    public Class getType() {
        return type;
    }

    public double toDouble(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    public String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
