package ilog.views.chart.view3d;

import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.internal.IlvArrayPool;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Functions on the vertices and faces of 3D objects.
 */
public final class Ilv3DUtil {

    private Ilv3DUtil() {
    }

    /**
     * Returns the center (the mean) of points.
     * @param reuse The vector that receives the result, or <code>null</code> to allocate one.
     */
    public static Ilv3DVector computeCenter(Ilv3DVector[] v, Ilv3DVector reuse) {
        double x = 0, y = 0, z = 0;
        for (int i = 0; i < v.length; i++) {
            x += v[i].x;
            y += v[i].y;
            z += v[i].z;
        }
        int n = Math.max(v.length, 1);
        return setOrCreate(reuse, x / n, y / n, z / n);
    }

    /**
     * Returns the center (the mean) of the points at indices.
     * @param reuse The vector that receives the result, or <code>null</code> to allocate one.
     */
    public static Ilv3DVector computeCenter(Ilv3DVector[] v, int[] indices, Ilv3DVector reuse) {
        double x = 0, y = 0, z = 0;
        for (int i = 0; i < indices.length; i++) {
            Ilv3DVector p = v[indices[i]];
            x += p.x;
            y += p.y;
            z += p.z;
        }
        int n = Math.max(indices.length, 1);
        return setOrCreate(reuse, x / n, y / n, z / n);
    }

    /**
     * Returns the unit normal of the polygon made of the points at indices, turning
     * counterclockwise about it (Newell's method, which holds for any planar polygon). A
     * polygon with no area has the null vector as normal.
     * @param reuse The vector that receives the result, or <code>null</code> to allocate one.
     */
    public static Ilv3DVector computeNormal(Ilv3DVector[] v, int[] indices, Ilv3DVector reuse) {
        double x = 0, y = 0, z = 0;
        int n = indices.length;
        for (int i = 0; i < n; i++) {
            Ilv3DVector a = v[indices[i]];
            Ilv3DVector b = v[indices[(i + 1) % n]];
            x += (a.y - b.y) * (a.z + b.z);
            y += (a.z - b.z) * (a.x + b.x);
            z += (a.x - b.x) * (a.y + b.y);
        }
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len > 0) {
            x /= len;
            y /= len;
            z /= len;
        }
        return setOrCreate(reuse, x, y, z);
    }

    /**
     * Returns the color of a face lit by a light: the ambient part of the color, plus the rest
     * in proportion to the cosine between the normal and the light. The alpha is kept.
     * @param normal The unit normal of the face.
     * @param light The unit vector toward the light.
     * @param color The color of the face.
     * @param ambient The ambient light, from 0 (none) to 1 (the face is never shaded).
     * @param twoSided Whether both sides of the face can be seen: the side that faces the light
     * is then lit.
     */
    public static Color computeFaceColor(Ilv3DVector normal, Ilv3DVector light, Color color,
                                         double ambient, boolean twoSided) {
        double cos = normal.dot(light);
        if (twoSided) {
            cos = Math.abs(cos);
        }
        double f = ambient + (1 - ambient) * Math.max(0, cos);
        f = Math.min(1, Math.max(0, f));
        return new Color((int)Math.round(color.getRed() * f),
                         (int)Math.round(color.getGreen() * f),
                         (int)Math.round(color.getBlue() * f),
                         color.getAlpha());
    }

    /**
     * Returns the x and y coordinates of a range of points.
     * @param from The index of the first point.
     * @param to The index of the last point.
     * @param closed Whether the first point is repeated at the end.
     * @param alloc Whether the arrays come from the pool of {@link IlvArrayPool}: the caller
     * then holds its lock.
     * @return The x coordinates, then the y coordinates.
     */
    public static double[][] toPolylineCoords(Ilv3DVector[] v, int from, int to, boolean closed,
                                              boolean alloc) {
        int n = to - from + 1 + (closed ? 1 : 0);
        double[][] pts = alloc ? IlvArrayPool.allocDoubleCoords(n)
            : new double[][]{new double[n], new double[n]};
        int j = 0;
        for (int i = from; i <= to; i++, j++) {
            pts[0][j] = v[i].x;
            pts[1][j] = v[i].y;
        }
        if (closed) {
            pts[0][j] = pts[0][0];
            pts[1][j] = pts[1][0];
        }
        return pts;
    }

    /** Draws a point as a small square (to debug). */
    public static void drawPoint(Graphics g, Ilv3DVector v) {
        g.fillRect(IlvGraphicUtil.toInt(v.x) - 1, IlvGraphicUtil.toInt(v.y) - 1, 3, 3);
    }

    /** Draws a text at a point (to debug). */
    public static void drawLabel(Graphics g, Ilv3DVector v, String label) {
        g.drawString(label, IlvGraphicUtil.toInt(v.x) + 3, IlvGraphicUtil.toInt(v.y) - 3);
    }

    /**
     * Returns the 8 vertices of a box. The 4 first lie on the plane <code>zA</code>: (xMin, top),
     * (xMin, bottom), (xMax, bottom), (xMax, top), where the top is <code>yMin</code> (the y
     * axis of a scene points down, as on the screen); the 4 last are the same on the plane
     * <code>zB</code>.
     * @param reuse An array of 8 vertices that receives the result, or <code>null</code>.
     */
    public static Ilv3DVector[] createCubeVertices(double xMin, double yMin, double xMax,
                                                   double yMax, double zA, double zB,
                                                   Ilv3DVector[] reuse) {
        Ilv3DVector[] v = reuse != null ? reuse : new Ilv3DVector[8];
        double[] xs = {xMin, xMin, xMax, xMax};
        double[] ys = {yMin, yMax, yMax, yMin};
        for (int i = 0; i < 4; i++) {
            v[i] = setOrCreate(v[i], xs[i], ys[i], zA);
            v[i + 4] = setOrCreate(v[i + 4], xs[i], ys[i], zB);
        }
        return v;
    }

    private static Ilv3DVector setOrCreate(Ilv3DVector v, double x, double y, double z) {
        if (v == null) {
            return new Ilv3DVector(x, y, z);
        }
        v.set(x, y, z);
        return v;
    }
}
