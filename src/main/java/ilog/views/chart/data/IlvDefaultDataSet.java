package ilog.views.chart.data;

import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.event.DataSetContentsEvent;

/**
 * An editable data set that holds its points in memory.
 */
public class IlvDefaultDataSet extends IlvAbstractDataSet {

    private IlvDoublePoints points = new IlvDoublePoints();
    private String[] labels;
    private transient int sorted = -1;

    /**
     * Creates an empty data set.
     */
    public IlvDefaultDataSet() {
    }

    /**
     * Creates an empty data set with the given name.
     */
    public IlvDefaultDataSet(String name) {
        setName(name);
    }

    /**
     * Creates a data set with the given name and y values. The x value of a
     * point is its index.
     */
    public IlvDefaultDataSet(String name, double[] yValues) {
        this(name);
        setData(null, yValues, yValues.length);
    }

    /**
     * Creates a data set with the given name and values.
     * @param xValues The x values, or <code>null</code> to use the indices.
     */
    public IlvDefaultDataSet(String name, double[] xValues, double[] yValues) {
        this(name);
        setData(xValues, yValues, yValues.length);
    }

    /**
     * Replaces the points by copies of the first <code>count</code> values
     * of the arrays.
     * @param xValues The x values, or <code>null</code> to use the indices.
     */
    public void setData(double[] xValues, double[] yValues, int count) {
        IlvDoublePoints p = new IlvDoublePoints(count);
        if (xValues == null) {
            xValues = new double[count];
            for (int i = 0; i < count; i++)
                xValues[i] = i;
        }
        p.add(xValues, yValues, count);
        points = p;
        labels = null;
        fireDataSetContentsEvent(new DataSetContentsEvent(this));
    }

    /**
     * Sets the labels of the points.
     */
    public void setDataLabels(String[] labels) {
        this.labels = labels;
        if (getDataCount() > 0)
            fireDataChangedEvent(0, getDataCount() - 1,
                                 DataSetContentsEvent.DATA_LABEL_CHANGED);
    }

    /**
     * Sets the label of one point.
     */
    public void setDataLabel(int index, String label) {
        if (labels == null || labels.length < points.size()) {
            String[] l = new String[Math.max(points.size(), 8)];
            if (labels != null)
                System.arraycopy(labels, 0, l, 0, labels.length);
            labels = l;
        }
        labels[index] = label;
        fireDataChangedEvent(index, index,
                             DataSetContentsEvent.DATA_LABEL_CHANGED);
    }

    public String getDataLabel(int index) {
        return labels != null && index < labels.length ? labels[index] : null;
    }

    protected int computeDataCount() {
        return points.size();
    }

    public double getXData(int index) {
        return points.getX(index);
    }

    public double getYData(int index) {
        return points.getY(index);
    }

    public boolean isEditable() {
        return true;
    }

    /**
     * Sets the values of a point. Listeners receive an announcement of the
     * change, then its confirmation.
     */
    public void setData(int index, double x, double y) {
        fireDataChangedEvent(index, index,
                             DataSetContentsEvent.BEFORE_DATA_CHANGED);
        points.set(index, x, y);
        fireDataChangedEvent(index, index,
                             DataSetContentsEvent.AFTER_DATA_CHANGED);
    }

    public void addData(double x, double y) {
        points.add(x, y);
        int n = points.size() - 1;
        fireDataAddedEvent(n, n);
    }

    /**
     * Removes the point at <code>index</code>.
     */
    public void removeData(int index) {
        points.remove(index);
        if (labels != null && index < labels.length) {
            System.arraycopy(labels, index + 1, labels, index, labels.length - index - 1);
            labels[labels.length - 1] = null;
        }
        fireDataSetContentsEvent(new DataSetContentsEvent(this));
    }

    /**
     * Returns <code>true</code> if the x values never decrease. The answer
     * is kept until the data change.
     */
    public boolean isXValuesSorted() {
        if (sorted < 0) {
            sorted = 1;
            int n = points.size();
            for (int i = 1; i < n; i++)
                if (!(points.getX(i - 1) <= points.getX(i))) {
                    sorted = 0;
                    break;
                }
        }
        return sorted == 1;
    }

    void dataChanged() {
        sorted = -1;
    }

    public Object clone() {
        IlvDefaultDataSet ds = (IlvDefaultDataSet) super.clone();
        ds.points = new IlvDoublePoints(points.getXValues(), points.getYValues(),
                                        points.size());
        if (labels != null)
            ds.labels = labels.clone();
        return ds;
    }

    private void readObject(java.io.ObjectInputStream in)
        throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        sorted = -1;
    }
}
