package ilog.views.chart.builder.data;

import ilog.views.chart.data.IlvDataConverter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Converts the strings of a table column into dates with a date format: a date becomes its
 * time in milliseconds.
 */
public class IlvStringToDateConverter implements IlvDataConverter
{
    private final DateFormat format;

    public IlvStringToDateConverter(DateFormat format)
    {
        this.format = format;
    }

    public DateFormat getFormat()
    {
        return format;
    }

    /**
     * Returns the time of the date a value gives, or <code>NaN</code> when it is no date.
     */
    public double toDouble(Object value)
    {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value == null) {
            return Double.NaN;
        }
        try {
            synchronized (format) {
                return format.parse(value.toString().trim()).getTime();
            }
        } catch (ParseException e) {
            return Double.NaN;
        }
    }

    public String toString(Object value)
    {
        return value == null ? null : value.toString();
    }
}
