package ilog.views.chart.data;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;
import ilog.views.chart.event.IlvListenerList;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A base for data sets. It holds the name, the undefined value, the
 * properties and the listeners, and caches the number of points and the
 * ranges of the values.
 * <p>
 * Subclasses implement {@link #getXData(int)} and {@link #getYData(int)}, and
 * either {@link #computeDataCount()} or {@link #getDataCount()}. They call
 * the <code>fire</code> methods when their data change; these also clear the
 * cached count and ranges.
 */
public abstract class IlvAbstractDataSet
    implements IlvDataSet, Cloneable, Serializable {

    private String name;
    private Double undefValue;
    private HashMap<Object, Object> properties;
    private transient IlvListenerList listeners;

    private transient int dataCount = -1;
    private transient IlvDataInterval xLimits;
    private transient IlvDataInterval yLimits;

    /**
     * Creates a data set with no name.
     */
    public IlvAbstractDataSet() {
    }

    public String getName() {
        return name;
    }

    /** Sets the name of the data set. */
    public void setName(String name) {
        this.name = name;
    }

    public Double getUndefValue() {
        return undefValue;
    }

    /** Sets the y value that marks undefined points. */
    public void setUndefValue(Double undefValue) {
        this.undefValue = undefValue;
        invalidateLimits();
    }

    /**
     * Returns the number of points, computed by {@link #computeDataCount()}
     * and kept until the data change.
     */
    public int getDataCount() {
        if (dataCount < 0)
            dataCount = computeDataCount();
        return dataCount;
    }

    /**
     * Computes the number of points. The default returns 0.
     */
    protected int computeDataCount() {
        return 0;
    }

    /**
     * Computes the number of points again.
     */
    protected void updateDataCount() {
        dataCount = computeDataCount();
    }

    public String getDataLabel(int index) {
        return null;
    }

    /** The default returns <code>false</code>. */
    public boolean isXValuesSorted() {
        return false;
    }

    /** The default returns <code>false</code>. */
    public boolean isEditable() {
        return false;
    }

    /** The default throws an <code>UnsupportedOperationException</code>. */
    public void setData(int index, double x, double y) {
        throw new UnsupportedOperationException("Data set is not editable");
    }

    /** The default throws an <code>UnsupportedOperationException</code>. */
    public void addData(double x, double y) {
        throw new UnsupportedOperationException("Data set is not editable");
    }

    public IlvDataPoints getData() {
        return getDataBetween(0, getDataCount() - 1);
    }

    public IlvDataPoints getDataBetween(int index1, int index2) {
        if (index1 < 0)
            index1 = 0;
        int count = getDataCount();
        if (index2 >= count)
            index2 = count - 1;
        if (index1 > index2)
            return null;
        IlvDataPoints points = new IlvDataPoints(this, index2 - index1 + 1);
        for (int i = index1; i <= index2; i++)
            points.add(getXData(i), getYData(i), i);
        return points;
    }

    /**
     * Returns the points whose x value lies in the x range of the window. When
     * the x values are sorted and <code>withNeighbours</code> is set, the
     * point just before and the point just after the range are included too.
     * With a <code>factor</code> greater than 1, one point in
     * <code>factor</code> is kept (the first and last ones always are).
     */
    public IlvDataPoints getDataInside(IlvDataWindow window, int factor,
                                       boolean withNeighbours) {
        int count = getDataCount();
        if (count == 0 || window.xRange.isEmpty())
            return null;
        double xmin = window.xRange.getMin();
        double xmax = window.xRange.getMax();
        IlvDataPoints points;
        if (isXValuesSorted()) {
            int i1 = firstIndexNotBelow(xmin, count);
            int i2 = firstIndexAbove(xmax, count) - 1;
            if (withNeighbours) {
                if (i1 > 0)
                    i1--;
                if (i2 < count - 1)
                    i2++;
            }
            if (i1 > i2)
                return null;
            points = new IlvDataPoints(this, i2 - i1 + 1);
            int step = factor > 1 ? factor : 1;
            for (int i = i1; i <= i2; i += step)
                points.add(getXData(i), getYData(i), i);
            if (step > 1 && (i2 - i1) % step != 0)
                points.add(getXData(i2), getYData(i2), i2);
        } else {
            points = new IlvDataPoints(this, 16);
            int n = 0;
            int last = -1;
            int step = factor > 1 ? factor : 1;
            for (int i = 0; i < count; i++) {
                double x = getXData(i);
                if (x >= xmin && x <= xmax) {
                    last = i;
                    if (n++ % step == 0)
                        points.add(x, getYData(i), i);
                }
            }
            if (step > 1 && n > 0 && (n - 1) % step != 0)
                points.add(getXData(last), getYData(last), last);
        }
        if (points.size() == 0) {
            points.dispose();
            return null;
        }
        return points;
    }

    private int firstIndexNotBelow(double x, int count) {
        int lo = 0, hi = count;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (getXData(mid) < x)
                lo = mid + 1;
            else
                hi = mid;
        }
        return lo;
    }

    private int firstIndexAbove(double x, int count) {
        int lo = 0, hi = count;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (getXData(mid) <= x)
                lo = mid + 1;
            else
                hi = mid;
        }
        return lo;
    }

    public IlvDataInterval getXRange(IlvDataInterval range) {
        ensureLimits();
        if (range == null)
            return new IlvDataInterval(xLimits);
        range.set(xLimits.min, xLimits.max);
        return range;
    }

    public IlvDataInterval getYRange(IlvDataInterval range) {
        ensureLimits();
        if (range == null)
            return new IlvDataInterval(yLimits);
        range.set(yLimits.min, yLimits.max);
        return range;
    }

    private void ensureLimits() {
        if (xLimits == null) {
            IlvDataInterval x = new IlvDataInterval();
            IlvDataInterval y = new IlvDataInterval();
            computeLimits(x, y);
            xLimits = x;
            yLimits = y;
        }
    }

    /**
     * Computes the ranges of the x values and of the defined y values. Both
     * intervals are empty on entry. The default scans every point, skipping
     * NaN values.
     */
    protected void computeLimits(IlvDataInterval xRange, IlvDataInterval yRange) {
        int count = getDataCount();
        Double undef = getUndefValue();
        double u = undef == null ? Double.NaN : undef.doubleValue();
        for (int i = 0; i < count; i++) {
            double x = getXData(i);
            if (x == x)
                xRange.add(x);
            double y = getYData(i);
            if (y == y && !(undef != null && y == u))
                yRange.add(y);
        }
    }

    /**
     * Clears the cached ranges, which are computed again when needed.
     */
    protected void invalidateLimits() {
        xLimits = null;
        yLimits = null;
    }

    public Object getProperty(Object key) {
        return properties == null ? null : properties.get(key);
    }

    public void putProperty(Object key, Object value, boolean fireEvent) {
        Object old;
        if (value == null)
            old = properties == null ? null : properties.remove(key);
        else {
            if (properties == null)
                properties = new HashMap<Object, Object>();
            old = properties.put(key, value);
        }
        if (fireEvent && (old == null ? value != null : !old.equals(value)))
            fireDataSetPropertyEvent(new DataSetPropertyEvent(this, key, old, value));
    }

    /** The default sets the data set of the point to this data set. */
    public void map(IlvDataSetPoint point) {
        point.dataSet = this;
    }

    /** The default sets the data set of the point to this data set. */
    public void unmap(IlvDataSetPoint point) {
        point.dataSet = this;
    }

    public void unmap(IlvDataSetPoint point, IlvDoublePoint target) {
        unmap(point);
    }

    public boolean mapsMonotonically() {
        return true;
    }

    public void addDataSetListener(DataSetListener listener) {
        if (listeners == null)
            listeners = new IlvListenerList();
        listeners.add(listener);
    }

    public void removeDataSetListener(DataSetListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Notifies the listeners that the points of indices [<code>idx0</code>,
     * <code>idx1</code>] changed.
     * @param type {@link DataSetContentsEvent#BEFORE_DATA_CHANGED},
     * {@link DataSetContentsEvent#AFTER_DATA_CHANGED},
     * {@link DataSetContentsEvent#DATA_CHANGED} or
     * {@link DataSetContentsEvent#DATA_LABEL_CHANGED}.
     */
    public void fireDataChangedEvent(int idx0, int idx1, int type) {
        fireDataSetContentsEvent(new DataSetContentsEvent(this, type, idx0, idx1));
    }

    /**
     * Notifies the listeners that the points of indices [<code>idx0</code>,
     * <code>idx1</code>] were added.
     */
    protected void fireDataAddedEvent(int idx0, int idx1) {
        fireDataSetContentsEvent(new DataSetContentsEvent(this,
                                     DataSetContentsEvent.DATA_ADDED, idx0, idx1));
    }

    /**
     * Sends the event to the listeners. Except for the announcement of a
     * change, the cached count and ranges are cleared first.
     */
    protected void fireDataSetContentsEvent(DataSetContentsEvent event) {
        int type = event.getType();
        if (type != DataSetContentsEvent.BEFORE_DATA_CHANGED
            && type != DataSetContentsEvent.DATA_LABEL_CHANGED) {
            dataCount = -1;
            invalidateLimits();
            dataChanged();
        }
        if (listeners == null)
            return;
        Object[] l = listeners.getListenerList();
        for (int i = 0; i < l.length; i++)
            ((DataSetListener) l[i]).dataSetContentsChanged(event);
    }

    /**
     * Called when the data changed, before the listeners are notified.
     * Subclasses that cache more than the count and ranges clear it here.
     */
    void dataChanged() {
    }

    /**
     * Sends the event to the listeners.
     */
    protected void fireDataSetPropertyEvent(DataSetPropertyEvent event) {
        if (listeners == null)
            return;
        Object[] l = listeners.getListenerList();
        for (int i = 0; i < l.length; i++)
            ((DataSetListener) l[i]).dataSetPropertyChanged(event);
    }

    /**
     * Removes the listeners. The data set should not be used afterwards.
     */
    public void dispose() {
        listeners = null;
    }

    /**
     * Returns a copy of this data set, with a copy of the properties and no
     * listener.
     */
    public Object clone() {
        try {
            IlvAbstractDataSet ds = (IlvAbstractDataSet) super.clone();
            ds.listeners = null;
            if (properties != null)
                ds.properties = new HashMap<Object, Object>(properties);
            return ds;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    private void readObject(java.io.ObjectInputStream in)
        throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        dataCount = -1;
    }

    public String toString() {
        return getClass().getName() + "[" + getName() + "]";
    }
}
