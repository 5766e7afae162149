package ilog.views.chart.datax.adapter.partition;

import ilog.views.chart.util.internal.IlvComparatorUtil;

/**
 * The id of a cluster made by a partitioner: it wraps a value, such as the
 * value shared by the objects of the cluster. Two ids are equal when their
 * values are equal; ids are ordered by their values.
 */
public class IlvClusterId implements Comparable {
    private final Object value;

    /**
     * Creates a cluster id.
     * @param value The value of the id.
     */
    public IlvClusterId(Object value) {
        this.value = value;
    }

    /**
     * Returns the value of this id.
     */
    public Object getValue() {
        return value;
    }

    @Override
    public int compareTo(Object other) {
        return IlvComparatorUtil.compare(value, ((IlvClusterId) other).value);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IlvClusterId)) {
            return false;
        }
        Object v = ((IlvClusterId) other).value;
        return value == null ? v == null : value.equals(v);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
