package ilog.views.chart.data;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.event.DataSetListener;

/**
 * A series of data points, each with an x value, a y value and an optional
 * label.
 * <p>
 * A point whose y value equals the undefined value of the data set (see
 * {@link #getUndefValue()}) is not drawn.
 */
public interface IlvDataSet {

    /** Returns the name of the data set. */
    String getName();

    /** Returns the number of points. */
    int getDataCount();

    /** Returns the x value of the point at <code>index</code>. */
    double getXData(int index);

    /** Returns the y value of the point at <code>index</code>. */
    double getYData(int index);

    /** Returns the label of the point at <code>index</code>, or <code>null</code>. */
    String getDataLabel(int index);

    /**
     * Returns the y value that marks undefined points, or <code>null</code>
     * if every point is defined.
     */
    Double getUndefValue();

    /** Returns <code>true</code> if the x values never decrease with the index. */
    boolean isXValuesSorted();

    /** Returns <code>true</code> if the points can be modified. */
    boolean isEditable();

    /**
     * Sets the values of the point at <code>index</code>.
     * @throws UnsupportedOperationException if the data set is not editable.
     */
    void setData(int index, double x, double y);

    /**
     * Adds a point at the end of the data set.
     * @throws UnsupportedOperationException if the data set is not editable.
     */
    void addData(double x, double y);

    /** Returns all the points, or <code>null</code> if there is none. */
    IlvDataPoints getData();

    /**
     * Returns the points of indices [<code>index1</code>, <code>index2</code>],
     * or <code>null</code> if there is none.
     */
    IlvDataPoints getDataBetween(int index1, int index2);

    /**
     * Returns the points needed to draw the given window, keeping one point in
     * <code>factor</code> when <code>factor</code> is greater than 1.
     * @param window The data window.
     * @param factor The sampling factor.
     * @param withNeighbours Whether the points just outside the x range of the
     * window are included too (they are needed to draw connected points).
     */
    IlvDataPoints getDataInside(IlvDataWindow window, int factor,
                                boolean withNeighbours);

    /**
     * Computes the range of the x values.
     * @param range The interval to store the result in, or <code>null</code>.
     * @return The range, empty if there is no point.
     */
    IlvDataInterval getXRange(IlvDataInterval range);

    /**
     * Computes the range of the defined y values.
     * @param range The interval to store the result in, or <code>null</code>.
     * @return The range, empty if there is no point.
     */
    IlvDataInterval getYRange(IlvDataInterval range);

    /** Returns the value of a property of the data set. */
    Object getProperty(Object key);

    /**
     * Sets the value of a property of the data set.
     * @param key The key of the property.
     * @param value The new value; <code>null</code> removes the property.
     * @param fireEvent Whether listeners are notified.
     */
    void putProperty(Object key, Object value, boolean fireEvent);

    /**
     * Maps a point of a data set this data set depends on to a point of this
     * data set. On return, <code>point</code> refers to this data set.
     */
    void map(IlvDataSetPoint point);

    /**
     * Maps a point of this data set to a point of the data set it depends on.
     * On return, <code>point</code> refers to that data set.
     */
    void unmap(IlvDataSetPoint point);

    /**
     * Same as {@link #unmap(IlvDataSetPoint)}; <code>target</code> gives
     * the data values of the point, for data sets whose mapping depends on
     * them.
     */
    void unmap(IlvDataSetPoint point, IlvDoublePoint target);

    /** Returns <code>true</code> if {@link #map} and {@link #unmap} keep the order of indices. */
    boolean mapsMonotonically();

    /** Adds a listener notified of the changes of this data set. */
    void addDataSetListener(DataSetListener listener);

    /** Removes a listener. */
    void removeDataSetListener(DataSetListener listener);

    /** Releases the resources held by this data set. */
    void dispose();
}
