package ilog.views.chart.view3d;

/**
 * A vector, or a point, in the 3D space of a scene.
 */
public class Ilv3DVector {

    /** The x coordinate. */
    public double x;
    /** The y coordinate. */
    public double y;
    /** The z coordinate. */
    public double z;

    /** Creates the null vector. */
    public Ilv3DVector() {
    }

    /** Creates a copy of a vector. */
    public Ilv3DVector(Ilv3DVector v) {
        this(v.x, v.y, v.z);
    }

    public Ilv3DVector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Returns a copy of this vector. */
    public Ilv3DVector copy() {
        return new Ilv3DVector(this);
    }

    /** Sets the coordinates of this vector. */
    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Multiplies this vector by a factor. */
    public void scale(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
    }

    /** Adds a vector to this vector. */
    public void add(Ilv3DVector v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    /** Subtracts a vector from this vector. */
    public void sub(Ilv3DVector v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
    }

    /** Returns the dot product of this vector and another one. */
    public double dot(Ilv3DVector v) {
        return x * v.x + y * v.y + z * v.z;
    }

    /** Tells whether an object is a vector with the same coordinates. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Ilv3DVector)) {
            return false;
        }
        Ilv3DVector v = (Ilv3DVector)obj;
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(x + 0.0);
        h = 31 * h + Double.doubleToLongBits(y + 0.0);
        h = 31 * h + Double.doubleToLongBits(z + 0.0);
        return (int)(h ^ (h >>> 32));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
