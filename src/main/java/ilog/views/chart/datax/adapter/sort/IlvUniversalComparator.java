package ilog.views.chart.datax.adapter.sort;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator of arbitrary objects: <code>null</code> comes first, numbers
 * are compared by value, mutually comparable objects by their natural order,
 * and other objects by class name, then by their string.
 */
public class IlvUniversalComparator implements Comparator, Serializable {

    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null)
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        if (o1 instanceof Number && o2 instanceof Number)
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
            return ((Comparable) o1).compareTo(o2);
        int c = o1.getClass().getName().compareTo(o2.getClass().getName());
        return c != 0 ? c : o1.toString().compareTo(o2.toString());
    }
}
