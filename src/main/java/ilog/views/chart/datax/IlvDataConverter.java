package ilog.views.chart.datax;

/**
 * Converts cell values to doubles.
 */
public interface IlvDataConverter {
    /**
     * Returns the double that stands for a value.
     * @param value The value, possibly <code>null</code>.
     */
    double convertToDouble(Object value);
}
