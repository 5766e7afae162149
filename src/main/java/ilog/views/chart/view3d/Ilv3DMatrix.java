package ilog.views.chart.view3d;

/**
 * A 3x3 matrix, such as the rotation of a scene.
 */
public class Ilv3DMatrix {

    private final double[][] m = new double[3][3];

    /** Creates the identity matrix. */
    public Ilv3DMatrix() {
        m[0][0] = 1;
        m[1][1] = 1;
        m[2][2] = 1;
    }

    /*
     * The y axis of a scene points down, as on the screen, and the viewer looks from the
     * positive z side. The rotations below turn the way they are named as the viewer sees them.
     */

    /**
     * Returns the matrix of a rotation about the x axis, by an angle in degrees: a positive
     * angle turns the top of the scene (its smaller y) toward the viewer.
     */
    static Ilv3DMatrix createXRotation(double degrees) {
        double a = Math.toRadians(degrees);
        Ilv3DMatrix r = new Ilv3DMatrix();
        r.m[1][1] = Math.cos(a);
        r.m[1][2] = Math.sin(a);
        r.m[2][1] = -Math.sin(a);
        r.m[2][2] = Math.cos(a);
        return r;
    }

    /**
     * Returns the matrix of a rotation about the y axis, by an angle in degrees: a positive
     * angle turns the right of the scene (its larger x) toward the viewer.
     */
    static Ilv3DMatrix createYRotation(double degrees) {
        double a = Math.toRadians(degrees);
        Ilv3DMatrix r = new Ilv3DMatrix();
        r.m[0][0] = Math.cos(a);
        r.m[0][2] = -Math.sin(a);
        r.m[2][0] = Math.sin(a);
        r.m[2][2] = Math.cos(a);
        return r;
    }

    /**
     * Returns the matrix of a rotation about the z axis, by an angle in degrees: a positive
     * angle turns counterclockwise on the screen, as the angles of arcs do.
     */
    static Ilv3DMatrix createZRotation(double degrees) {
        double a = Math.toRadians(degrees);
        Ilv3DMatrix r = new Ilv3DMatrix();
        r.m[0][0] = Math.cos(a);
        r.m[0][1] = Math.sin(a);
        r.m[1][0] = -Math.sin(a);
        r.m[1][1] = Math.cos(a);
        return r;
    }

    /** Returns the product of this matrix by another one: this one applies last. */
    Ilv3DMatrix multiply(Ilv3DMatrix other) {
        Ilv3DMatrix r = new Ilv3DMatrix();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r.m[i][j] = m[i][0] * other.m[0][j] + m[i][1] * other.m[1][j]
                    + m[i][2] * other.m[2][j];
            }
        }
        return r;
    }

    /**
     * Multiplies a vector by this matrix.
     * @param v The vector.
     * @param res The vector that receives the result, or <code>null</code> to allocate one. It
     * may be <code>v</code>.
     * @return The result.
     */
    public Ilv3DVector transform(Ilv3DVector v, Ilv3DVector res) {
        double x = m[0][0] * v.x + m[0][1] * v.y + m[0][2] * v.z;
        double y = m[1][0] * v.x + m[1][1] * v.y + m[1][2] * v.z;
        double z = m[2][0] * v.x + m[2][1] * v.y + m[2][2] * v.z;
        if (res == null) {
            return new Ilv3DVector(x, y, z);
        }
        res.set(x, y, z);
        return res;
    }
}
