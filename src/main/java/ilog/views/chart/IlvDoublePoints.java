package ilog.views.chart;

/**
 * A growable list of points with double coordinates, held in two parallel
 * arrays.
 */
public class IlvDoublePoints implements java.io.Serializable {

    private double[] xValues;
    private double[] yValues;
    private int size;

    /**
     * Creates an empty list of points.
     */
    public IlvDoublePoints() {
        this(8);
    }

    /**
     * Creates an empty list with the given initial capacity.
     */
    public IlvDoublePoints(int capacity) {
        if (capacity < 1)
            capacity = 1;
        xValues = new double[capacity];
        yValues = new double[capacity];
    }

    /**
     * Creates a list holding one point.
     */
    public IlvDoublePoints(double x, double y) {
        this(1);
        add(x, y);
    }

    /**
     * Creates a list over copies of the first <code>count</code> values of
     * the given arrays.
     */
    public IlvDoublePoints(double[] xValues, double[] yValues, int count) {
        this(count);
        System.arraycopy(xValues, 0, this.xValues, 0, count);
        System.arraycopy(yValues, 0, this.yValues, 0, count);
        size = count;
    }

    /** Returns the number of points. */
    public int size() {
        return size;
    }

    /**
     * Sets the number of points, growing the arrays if needed.
     */
    public void setSize(int size) {
        ensureCapacity(size);
        this.size = size;
    }

    /**
     * Ensures that the list can hold <code>capacity</code> points.
     */
    public void ensureCapacity(int capacity) {
        if (capacity > xValues.length) {
            int n = Math.max(capacity, xValues.length * 2);
            double[] nx = new double[n];
            double[] ny = new double[n];
            System.arraycopy(xValues, 0, nx, 0, size);
            System.arraycopy(yValues, 0, ny, 0, size);
            xValues = nx;
            yValues = ny;
        }
    }

    /** Returns the capacity of the internal arrays. */
    public int getCapacity() {
        return xValues.length;
    }

    public double getX(int i) {
        return xValues[i];
    }

    public double getY(int i) {
        return yValues[i];
    }

    /** Sets the coordinates of the point at <code>i</code>. */
    public void set(int i, double x, double y) {
        xValues[i] = x;
        yValues[i] = y;
    }

    public void setX(int i, double x) {
        xValues[i] = x;
    }

    public void setY(int i, double y) {
        yValues[i] = y;
    }

    /** Adds a point at the end of the list. */
    public void add(double x, double y) {
        ensureCapacity(size + 1);
        xValues[size] = x;
        yValues[size] = y;
        ++size;
    }

    /** Adds the first <code>count</code> points of the given arrays. */
    public void add(double[] x, double[] y, int count) {
        ensureCapacity(size + count);
        System.arraycopy(x, 0, xValues, size, count);
        System.arraycopy(y, 0, yValues, size, count);
        size += count;
    }

    /** Inserts a point at position <code>i</code>. */
    public void insert(int i, double x, double y) {
        ensureCapacity(size + 1);
        System.arraycopy(xValues, i, xValues, i + 1, size - i);
        System.arraycopy(yValues, i, yValues, i + 1, size - i);
        xValues[i] = x;
        yValues[i] = y;
        ++size;
    }

    /** Removes the point at position <code>i</code>. */
    public void remove(int i) {
        System.arraycopy(xValues, i + 1, xValues, i, size - i - 1);
        System.arraycopy(yValues, i + 1, yValues, i, size - i - 1);
        --size;
    }

    /** Removes all the points. */
    public void reset() {
        size = 0;
    }

    /**
     * Returns the internal array of x values. Only the first {@link #size()}
     * values are meaningful.
     */
    public double[] getXValues() {
        return xValues;
    }

    /**
     * Returns the internal array of y values. Only the first {@link #size()}
     * values are meaningful.
     */
    public double[] getYValues() {
        return yValues;
    }

    /** Returns a copy of the x values, of length {@link #size()}. */
    public double[] getXValuesClone() {
        double[] v = new double[size];
        System.arraycopy(xValues, 0, v, 0, size);
        return v;
    }

    /** Returns a copy of the y values, of length {@link #size()}. */
    public double[] getYValuesClone() {
        double[] v = new double[size];
        System.arraycopy(yValues, 0, v, 0, size);
        return v;
    }

    /**
     * Releases the points. The list is empty afterwards.
     */
    public void dispose() {
        size = 0;
    }

    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < size; i++) {
            if (i > 0)
                b.append(", ");
            b.append('(').append(xValues[i]).append(", ").append(yValues[i]).append(')');
        }
        return b.append(']').toString();
    }
}
