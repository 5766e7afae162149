package ilog.views.chart.data;

import ilog.views.chart.IlvDoublePoints;

/**
 * Points taken from a data set, each with its index in that data set.
 * An index of -1 marks a point that is not in the data set (for example a
 * break inserted between two parts).
 */
public class IlvDataPoints extends IlvDoublePoints {

    private IlvDataSet dataSet;
    private int[] indices;

    /**
     * Creates an empty list of points of the given data set.
     */
    public IlvDataPoints(IlvDataSet dataSet) {
        this(dataSet, 8);
    }

    /**
     * Creates an empty list of points of the given data set, with the given
     * initial capacity.
     */
    public IlvDataPoints(IlvDataSet dataSet, int capacity) {
        super(capacity);
        this.dataSet = dataSet;
        indices = new int[getCapacity()];
    }

    /** Returns the data set the points come from. */
    public final IlvDataSet getDataSet() {
        return dataSet;
    }

    public void ensureCapacity(int capacity) {
        super.ensureCapacity(capacity);
        if (indices != null && indices.length < getCapacity()) {
            int[] n = new int[getCapacity()];
            System.arraycopy(indices, 0, n, 0, size());
            indices = n;
        }
    }

    /** Returns the data set index of the point at position <code>i</code>. */
    public final int getIndex(int i) {
        return indices[i];
    }

    /**
     * Returns the internal array of indices. Only the first {@link #size()}
     * values are meaningful.
     */
    public final int[] getIndices() {
        return indices;
    }

    /**
     * Sets the indices of the first <code>count</code> points.
     */
    public void setIndices(int[] indices, int count) {
        ensureCapacity(count);
        if (indices != this.indices)
            System.arraycopy(indices, 0, this.indices, 0, count);
    }

    /** Adds a point that is not in the data set (index -1). */
    public void add(double x, double y) {
        add(x, y, -1);
    }

    /** Adds a point with its data set index. */
    public void add(double x, double y, int index) {
        int n = size();
        super.add(x, y);
        indices[n] = index;
    }

    /** Adds the first <code>count</code> points of the given arrays, with their indices. */
    public void add(double[] x, double[] y, int[] idx, int count) {
        int n = size();
        super.add(x, y, count);
        System.arraycopy(idx, 0, indices, n, count);
    }

    /** Adds all the points of <code>points</code>, with their indices. */
    public void add(IlvDataPoints points) {
        add(points.getXValues(), points.getYValues(), points.getIndices(),
            points.size());
    }

    /** Sets the values and the index of the point at position <code>i</code>. */
    public void set(int i, double x, double y, int index) {
        set(i, x, y);
        indices[i] = index;
    }

    public void insert(int i, double x, double y) {
        insert(i, x, y, -1);
    }

    /** Inserts a point with its data set index at position <code>i</code>. */
    public void insert(int i, double x, double y, int index) {
        int n = size();
        super.insert(i, x, y);
        System.arraycopy(indices, i, indices, i + 1, n - i);
        indices[i] = index;
    }

    public void remove(int i) {
        int n = size();
        super.remove(i);
        System.arraycopy(indices, i + 1, indices, i, n - i - 1);
    }

    /** Returns <code>true</code> if the y value at <code>i</code> is the undefined value of the data set. */
    public boolean isUndefined(int i) {
        if (dataSet == null)
            return false;
        Double undef = dataSet.getUndefValue();
        return undef != null && undef.doubleValue() == getY(i);
    }
}
