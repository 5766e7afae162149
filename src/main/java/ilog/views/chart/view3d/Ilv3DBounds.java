package ilog.views.chart.view3d;

import java.awt.geom.Rectangle2D;

/**
 * The bounding box of 3D points.
 */
public class Ilv3DBounds {

    public double xMin;
    public double yMin;
    public double zMin;
    public double xMax;
    public double yMax;
    public double zMax;

    public Ilv3DBounds(double xMin, double yMin, double zMin,
                       double xMax, double yMax, double zMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.zMin = zMin;
        this.xMax = xMax;
        this.yMax = yMax;
        this.zMax = zMax;
    }

    /** Returns the bounds of points. */
    public static Ilv3DBounds getBounds(Ilv3DVector[] v) {
        return new Ilv3DBounds(0, 0, 0, 0, 0, 0).compute(v);
    }

    /**
     * Sets these bounds to the bounds of points; no points give empty bounds at the origin.
     * @return These bounds.
     */
    public Ilv3DBounds compute(Ilv3DVector[] v) {
        if (v.length == 0) {
            xMin = yMin = zMin = xMax = yMax = zMax = 0;
            return this;
        }
        xMin = xMax = v[0].x;
        yMin = yMax = v[0].y;
        zMin = zMax = v[0].z;
        for (int i = 1; i < v.length; i++) {
            xMin = Math.min(xMin, v[i].x);
            xMax = Math.max(xMax, v[i].x);
            yMin = Math.min(yMin, v[i].y);
            yMax = Math.max(yMax, v[i].y);
            zMin = Math.min(zMin, v[i].z);
            zMax = Math.max(zMax, v[i].z);
        }
        return this;
    }

    /** Extends these bounds to hold other bounds. */
    public void add(Ilv3DBounds b) {
        xMin = Math.min(xMin, b.xMin);
        xMax = Math.max(xMax, b.xMax);
        yMin = Math.min(yMin, b.yMin);
        yMax = Math.max(yMax, b.yMax);
        zMin = Math.min(zMin, b.zMin);
        zMax = Math.max(zMax, b.zMax);
    }

    /** Returns the center of the box. */
    public Ilv3DVector getCenter() {
        return new Ilv3DVector((xMin + xMax) / 2, (yMin + yMax) / 2, (zMin + zMax) / 2);
    }

    /**
     * Returns the projection of the box on the xy plane.
     * @param r The rectangle that receives the result, or <code>null</code> to allocate one.
     */
    public Rectangle2D getXYBounds(Rectangle2D r) {
        if (r == null) {
            r = new Rectangle2D.Double();
        }
        r.setFrameFromDiagonal(xMin, yMin, xMax, yMax);
        return r;
    }
}
