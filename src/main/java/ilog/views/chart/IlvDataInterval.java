package ilog.views.chart;

import java.io.Serializable;

/**
 * An interval of data values, defined by a minimum and a maximum.
 * <p>
 * An interval is empty when its minimum is greater than its maximum.
 */
public class IlvDataInterval implements Cloneable, Serializable {

    /** The lower bound of the interval. */
    public double min;

    /** The upper bound of the interval. */
    public double max;

    /**
     * Creates an empty interval.
     */
    public IlvDataInterval() {
        empty();
    }

    /**
     * Creates an interval with the given bounds.
     * @param min The lower bound.
     * @param max The upper bound.
     */
    public IlvDataInterval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Creates a copy of the given interval.
     */
    public IlvDataInterval(IlvDataInterval interval) {
        this(interval.min, interval.max);
    }

    /** Returns the lower bound. */
    public final double getMin() {
        return min;
    }

    /** Sets the lower bound. */
    public final void setMin(double min) {
        this.min = min;
    }

    /** Returns the upper bound. */
    public final double getMax() {
        return max;
    }

    /** Sets the upper bound. */
    public final void setMax(double max) {
        this.max = max;
    }

    /**
     * Sets both bounds of the interval.
     */
    public final void set(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Makes the interval empty.
     */
    public final void empty() {
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
    }

    /**
     * Returns <code>true</code> if the interval is empty, that is if its
     * minimum is greater than its maximum.
     */
    public final boolean isEmpty() {
        return !(min <= max);
    }

    /**
     * Returns the length of the interval, or 0 if it is empty.
     */
    public final double getLength() {
        return isEmpty() ? 0 : max - min;
    }

    /**
     * Returns <code>true</code> if the interval contains the given value.
     */
    public final boolean isInside(double v) {
        return v >= min && v <= max;
    }

    /**
     * Returns <code>true</code> if the interval contains the given interval.
     */
    public final boolean contains(IlvDataInterval interval) {
        return interval.min >= min && interval.max <= max;
    }

    /**
     * Returns <code>true</code> if this interval and the given one have
     * common values.
     */
    public final boolean intersects(IlvDataInterval interval) {
        return !isEmpty() && !interval.isEmpty()
            && interval.min <= max && interval.max >= min;
    }

    /**
     * Restricts this interval to its intersection with the given interval.
     * The result may be empty.
     */
    public final void intersection(IlvDataInterval interval) {
        if (interval.min > min)
            min = interval.min;
        if (interval.max < max)
            max = interval.max;
    }

    /**
     * Restricts this interval to its intersection with [<code>vmin</code>,
     * <code>vmax</code>].
     */
    public final void intersection(double vmin, double vmax) {
        if (vmin > min)
            min = vmin;
        if (vmax < max)
            max = vmax;
    }

    /**
     * Extends this interval so that it contains the given value.
     */
    public final void add(double v) {
        if (v < min)
            min = v;
        if (v > max)
            max = v;
    }

    /**
     * Extends this interval so that it contains the given interval.
     */
    public final void add(IlvDataInterval interval) {
        if (interval.isEmpty())
            return;
        add(interval.min);
        add(interval.max);
    }

    /**
     * Moves the interval by the given amount.
     */
    public final void translate(double delta) {
        min += delta;
        max += delta;
    }

    /**
     * Enlarges the interval by the given amount on each side.
     */
    public final void expand(double delta) {
        min -= delta;
        max += delta;
    }

    /**
     * Returns a copy of this interval.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Two intervals are equal when they have the same bounds, or when they
     * are both empty.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof IlvDataInterval))
            return false;
        IlvDataInterval i = (IlvDataInterval) obj;
        if (isEmpty() && i.isEmpty())
            return true;
        return min == i.min && max == i.max;
    }

    public int hashCode() {
        if (isEmpty())
            return 0;
        long bits = Double.doubleToLongBits(min + 0.0) * 31
            + Double.doubleToLongBits(max + 0.0);
        return (int) (bits ^ (bits >>> 32));
    }

    public String toString() {
        return "[" + min + ", " + max + "]";
    }
}
