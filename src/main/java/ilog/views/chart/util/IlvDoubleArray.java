package ilog.views.chart.util;

import java.io.Serializable;

/**
 * A growable array of <code>double</code> values.
 */
public class IlvDoubleArray implements Serializable {

    private double[] data;
    private int size;

    /**
     * Creates an empty array with the specified initial capacity.
     */
    public IlvDoubleArray(int capacity) {
        data = new double[Math.max(capacity, 1)];
    }

    /**
     * Creates an empty array.
     */
    public IlvDoubleArray() {
        this(10);
    }

    /**
     * Appends a value.
     */
    public void add(double value) {
        if (size == data.length) {
            double[] d = new double[2*data.length];
            System.arraycopy(data, 0, d, 0, size);
            data = d;
        }
        data[size++] = value;
    }

    /**
     * Returns the value at the specified index.
     */
    public final double get(int index) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return data[index];
    }

    /**
     * Replaces the value at the specified index.
     */
    public final void set(int index, double value) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        data[index] = value;
    }

    /**
     * Returns the number of values.
     */
    public final int size() {
        return size;
    }

    /**
     * Removes all values.
     */
    public void clear() {
        size = 0;
    }

    /**
     * Returns the internal array; only the first {@link #size()} values are meaningful.
     */
    public final double[] data() {
        return data;
    }

    /**
     * Returns a copy of the values.
     */
    public double[] toArray() {
        double[] d = new double[size];
        System.arraycopy(data, 0, d, 0, size);
        return d;
    }
}
