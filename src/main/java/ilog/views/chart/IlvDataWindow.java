package ilog.views.chart;

import java.io.Serializable;

/**
 * A rectangular window in data space, made of an x range and a y range.
 */
public class IlvDataWindow implements Cloneable, Serializable {

    /** The range along the x axis. */
    public IlvDataInterval xRange;

    /** The range along the y axis. */
    public IlvDataInterval yRange;

    /**
     * Creates an empty window.
     */
    public IlvDataWindow() {
        xRange = new IlvDataInterval();
        yRange = new IlvDataInterval();
    }

    /**
     * Creates a window with the given bounds.
     */
    public IlvDataWindow(double xmin, double xmax, double ymin, double ymax) {
        xRange = new IlvDataInterval(xmin, xmax);
        yRange = new IlvDataInterval(ymin, ymax);
    }

    /**
     * Creates a window from copies of the given ranges.
     */
    public IlvDataWindow(IlvDataInterval xRange, IlvDataInterval yRange) {
        this.xRange = new IlvDataInterval(xRange);
        this.yRange = new IlvDataInterval(yRange);
    }

    /**
     * Creates a copy of the given window.
     */
    public IlvDataWindow(IlvDataWindow window) {
        this(window.xRange, window.yRange);
    }

    public final double getXMin() {
        return xRange.min;
    }

    public final double getXMax() {
        return xRange.max;
    }

    public final double getYMin() {
        return yRange.min;
    }

    public final double getYMax() {
        return yRange.max;
    }

    /**
     * Sets the bounds of the window.
     */
    public final void set(double xmin, double xmax, double ymin, double ymax) {
        xRange.set(xmin, xmax);
        yRange.set(ymin, ymax);
    }

    /**
     * Returns <code>true</code> if either range is empty.
     */
    public final boolean isEmpty() {
        return xRange.isEmpty() || yRange.isEmpty();
    }

    /**
     * Makes the window empty.
     */
    public final void empty() {
        xRange.empty();
        yRange.empty();
    }

    /**
     * Returns <code>true</code> if the window contains the given point.
     */
    public final boolean isInside(double x, double y) {
        return xRange.isInside(x) && yRange.isInside(y);
    }

    /**
     * Returns <code>true</code> if the window contains the given window.
     */
    public final boolean contains(IlvDataWindow w) {
        return xRange.contains(w.xRange) && yRange.contains(w.yRange);
    }

    /**
     * Returns <code>true</code> if the window intersects the given window.
     */
    public final boolean intersects(IlvDataWindow w) {
        return xRange.intersects(w.xRange) && yRange.intersects(w.yRange);
    }

    /**
     * Restricts this window to its intersection with the given window.
     */
    public final void intersection(IlvDataWindow w) {
        xRange.intersection(w.xRange);
        yRange.intersection(w.yRange);
    }

    /**
     * Extends this window so that it contains the given point.
     */
    public final void add(double x, double y) {
        xRange.add(x);
        yRange.add(y);
    }

    /**
     * Extends this window so that it contains the given window.
     */
    public final void add(IlvDataWindow w) {
        xRange.add(w.xRange);
        yRange.add(w.yRange);
    }

    /**
     * Returns a copy of this window; the ranges are copied too.
     */
    public Object clone() {
        return new IlvDataWindow(this);
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof IlvDataWindow))
            return false;
        IlvDataWindow w = (IlvDataWindow) obj;
        return xRange.equals(w.xRange) && yRange.equals(w.yRange);
    }

    public int hashCode() {
        return xRange.hashCode() * 31 + yRange.hashCode();
    }

    public String toString() {
        return "IlvDataWindow[x=" + xRange + ", y=" + yRange + "]";
    }
}
