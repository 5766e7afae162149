package ilog.views.chart.data;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Converts <code>String</code> items, parsing numbers with the number format
 * of a locale.
 */
public class IlvStringConverter implements IlvDataConverter {

    private final Locale locale;

    /**
     * Creates a converter for the default locale.
     */
    public IlvStringConverter() {
        this(null);
    }

    /**
     * Creates a converter for the given locale (<code>null</code> means the
     * default locale).
     */
    public IlvStringConverter(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Parses the whole string as a number; other items are converted with
     * their <code>toString</code>.
     */
    public double toDouble(Object value) {
        if (value == null)
            return Double.NaN;
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        String s = value.toString().trim();
        NumberFormat f = NumberFormat.getInstance(locale != null ? locale
                                                  : Locale.getDefault());
        ParsePosition pos = new ParsePosition(0);
        Number n = f.parse(s, pos);
        if (n == null || pos.getIndex() != s.length())
            return Double.NaN;
        return n.doubleValue();
    }

    public String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
