package ilog.views.chart.util.internal;

import java.util.Date;

/**
 * Utilities for the comparison of arbitrary values.
 */
public class IlvComparatorUtil {
    /**
     * Compares two values. <code>null</code> sorts before any other value.
     * Numbers are compared by their double value, dates by their time, and
     * other values by their natural order when they are comparable with each
     * other, otherwise by their string form.
     * @return A negative number, zero or a positive number, as
     * <code>value1</code> is less than, equal to or greater than
     * <code>value2</code>.
     */
    @SuppressWarnings("unchecked")
    public static int compare(Object value1, Object value2) {
        if (value1 == value2) {
            return 0;
        }
        if (value1 == null) {
            return -1;
        }
        if (value2 == null) {
            return 1;
        }
        if (value1 instanceof Number && value2 instanceof Number) {
            return Double.compare(((Number) value1).doubleValue(),
                                  ((Number) value2).doubleValue());
        }
        if (value1 instanceof Date && value2 instanceof Date) {
            long t1 = ((Date) value1).getTime();
            long t2 = ((Date) value2).getTime();
            return t1 < t2 ? -1 : (t1 > t2 ? 1 : 0);
        }
        if (value1 instanceof Comparable
            && value1.getClass().isInstance(value2)) {
            return ((Comparable) value1).compareTo(value2);
        }
        if (value2 instanceof Comparable
            && value2.getClass().isInstance(value1)) {
            return -((Comparable) value2).compareTo(value1);
        }
        return value1.toString().compareTo(value2.toString());
    }

    private IlvComparatorUtil() {
    }
}
