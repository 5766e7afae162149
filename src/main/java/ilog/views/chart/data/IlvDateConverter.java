package ilog.views.chart.data;

import java.text.DateFormat;
import java.util.Date;

/**
 * Converts <code>Date</code> items into times in milliseconds.
 */
public class IlvDateConverter implements IlvDataConverter {

    public IlvDateConverter() {
    }

    public double toDouble(Object value) {
        return value instanceof Date ? (double) ((Date) value).getTime() : Double.NaN;
    }

    /** Formats the date with the default date and time format. */
    public String toString(Object value) {
        if (value == null)
            return null;
        if (value instanceof Date)
            return DateFormat.getDateTimeInstance().format((Date) value);
        return value.toString();
    }
}
