package ilog.views.chart.view3d;

/**
 * The transformation of a scene: a rotation about the z axis, then about the y axis, then
 * about the x axis (see {@link Ilv3DMatrix} for their directions), and a scaling, all about a
 * center, which stays in place.
 */
public class Ilv3DTransform {

    private final double xRotation;
    private final double zRotation;
    private final double scale;
    private final Ilv3DVector center;
    private final Ilv3DMatrix rotation;

    /** Creates the identity transformation. */
    public Ilv3DTransform() {
        this(0, 0, 0, 1, new Ilv3DVector());
    }

    /**
     * Creates a transformation.
     * @param xRotation The angle of the rotation about the x axis, in degrees.
     * @param yRotation The angle of the rotation about the y axis, in degrees.
     * @param zRotation The angle of the rotation about the z axis, in degrees.
     * @param scale The scaling factor.
     * @param center The center of the rotations and of the scaling.
     */
    public Ilv3DTransform(double xRotation, double yRotation, double zRotation, double scale,
                          Ilv3DVector center) {
        this.xRotation = xRotation;
        this.zRotation = zRotation;
        this.scale = scale;
        this.center = center.copy();
        rotation = Ilv3DMatrix.createXRotation(xRotation)
            .multiply(Ilv3DMatrix.createYRotation(yRotation))
            .multiply(Ilv3DMatrix.createZRotation(zRotation));
    }

    /** Returns the angle of the rotation about the x axis, in degrees. */
    public double getXRotation() {
        return xRotation;
    }

    /** Returns the angle of the rotation about the z axis, in degrees. */
    public double getZRotation() {
        return zRotation;
    }

    /** Returns the rotation, which also turns the normals of the faces. */
    public Ilv3DMatrix getRotation() {
        return rotation;
    }

    /**
     * Transforms points.
     * @param rotation 1 when the rotation changed since the points were last transformed (the
     * normals must then be turned too), 0 otherwise. The points are transformed entirely in
     * either case.
     * @param src The points.
     * @param dst The array that receives the transformed points: it may be <code>src</code>
     * itself, and its <code>null</code> elements are allocated.
     * @param count The number of points.
     */
    public void transform(int rotation, Ilv3DVector[] src, Ilv3DVector[] dst, int count) {
        for (int i = 0; i < count; i++) {
            dst[i] = transform(rotation, src[i], dst[i]);
        }
    }

    /**
     * Transforms a point.
     * @param rotation See {@link #transform(int, Ilv3DVector[], Ilv3DVector[], int)}.
     * @param v The point.
     * @param res The vector that receives the result, or <code>null</code> to allocate one. It
     * may be <code>v</code>.
     * @return The transformed point.
     */
    public Ilv3DVector transform(int rotation, Ilv3DVector v, Ilv3DVector res) {
        Ilv3DVector d = new Ilv3DVector(v.x - center.x, v.y - center.y, v.z - center.z);
        this.rotation.transform(d, d);
        d.scale(scale);
        d.add(center);
        if (res == null) {
            return d;
        }
        res.set(d.x, d.y, d.z);
        return res;
    }
}
