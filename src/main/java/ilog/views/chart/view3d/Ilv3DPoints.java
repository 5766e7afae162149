package ilog.views.chart.view3d;

import ilog.views.chart.IlvDoublePoints;

/**
 * A list of points of a 3D scene: 2D points with a z coordinate each.
 */
public class Ilv3DPoints extends IlvDoublePoints {

    private double[] zValues;
    private final double defaultZ;

    /** Creates an empty list; the points added without a z coordinate lie at z 0. */
    public Ilv3DPoints(int capacity) {
        this(capacity, 0);
    }

    /**
     * Creates an empty list.
     * @param z The z coordinate of the points added without one.
     */
    public Ilv3DPoints(int capacity, double z) {
        super(capacity);
        zValues = new double[getCapacity()];
        defaultZ = z;
    }

    @Override
    public void ensureCapacity(int capacity) {
        super.ensureCapacity(capacity);
        if (zValues != null && zValues.length < getCapacity()) {
            double[] nz = new double[getCapacity()];
            System.arraycopy(zValues, 0, nz, 0, zValues.length);
            zValues = nz;
        }
    }

    /** Adds a point at the end of the list, at the default z coordinate. */
    @Override
    public void add(double x, double y) {
        add(x, y, defaultZ);
    }

    /** Adds a point at the end of the list. */
    public void add(double x, double y, double z) {
        int i = size();
        super.add(x, y);
        zValues[i] = z;
    }

    public double getZ(int i) {
        return zValues[i];
    }
}
