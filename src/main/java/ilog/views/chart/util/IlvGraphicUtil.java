package ilog.views.chart.util;

import ilog.views.chart.IlvDoublePoint;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Geometry helpers used by the chart drawing code.
 */
public final class IlvGraphicUtil {

    private IlvGraphicUtil() {
    }

    /**
     * Rounds a coordinate to the nearest integer, clamped to the range of <code>int</code>.
     * NaN gives 0.
     */
    public static int toInt(double value) {
        if (Double.isNaN(value)) {
            return 0;
        }
        if (value >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value <= Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int)Math.floor(value + 0.5);
    }

    /**
     * Returns the bounds of a rectangle transformed by the specified transform.
     * @return A new rectangle.
     */
    public static Rectangle2D transform(Rectangle2D rect, AffineTransform t) {
        double x1 = rect.getMinX();
        double y1 = rect.getMinY();
        double x2 = rect.getMaxX();
        double y2 = rect.getMaxY();
        double[] pts = new double[] {x1, y1, x2, y1, x2, y2, x1, y2};
        t.transform(pts, 0, pts, 0, 4);
        double minX = pts[0];
        double maxX = pts[0];
        double minY = pts[1];
        double maxY = pts[1];
        for (int i = 2; i < 8; i += 2) {
            minX = Math.min(minX, pts[i]);
            maxX = Math.max(maxX, pts[i]);
            minY = Math.min(minY, pts[i+1]);
            maxY = Math.max(maxY, pts[i+1]);
        }
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Adds a rectangle to another one. An empty or <code>null</code> rectangle adds nothing.
     * @param dst The rectangle that receives the union, or <code>null</code>.
     * @param src The rectangle to add, or <code>null</code>.
     * @return <code>dst</code> extended by <code>src</code>, or a copy of <code>src</code> when
     * <code>dst</code> is <code>null</code> or empty.
     */
    public static Rectangle2D addToRect(Rectangle2D dst, Rectangle2D src) {
        if (src == null || src.isEmpty()) {
            return dst;
        }
        if (dst == null) {
            return (Rectangle2D)src.clone();
        }
        if (dst.isEmpty()) {
            dst.setRect(src);
        } else {
            dst.add(src);
        }
        return dst;
    }

    /**
     * Returns the angle, in degrees within [0, 360), of the direction from the first point to
     * the second one, in screen coordinates: 0 points right and 90 points up (toward smaller y).
     */
    public static double pointAngleDeg(double x1, double y1, double x2, double y2) {
        double a = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        if (a < 0) {
            a += 360.0;
        }
        return (a >= 360.0) ? 0.0 : a;
    }

    /**
     * Returns the y value at <code>x</code> of the line through (x1,y1) and (x2,y2).
     */
    public static double computeYSeg(double x1, double y1, double x2, double y2, double x) {
        if (x1 == x2) {
            return y1;
        }
        return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
    }

    /**
     * Returns the centre of a <code>width</code> by <code>height</code> text box placed beside a
     * point: the box lies in the direction <code>angle</code> (in degrees, as in
     * {@link #pointAngleDeg}) from the point, its nearest edge <code>offset</code> pixels away.
     */
    public static IlvDoublePoint computeTextLocation(Point2D p, double angle, double offset,
                                                     double width, double height) {
        double rad = Math.toRadians(angle);
        double dx = Math.cos(rad);
        double dy = -Math.sin(rad);
        // Distance from the centre of the box to its edge along the direction.
        double d = Double.MAX_VALUE;
        if (Math.abs(dx) > 1e-10) {
            d = width / 2 / Math.abs(dx);
        }
        if (Math.abs(dy) > 1e-10) {
            d = Math.min(d, height / 2 / Math.abs(dy));
        }
        double r = offset + d;
        return new IlvDoublePoint(p.getX() + r*dx, p.getY() + r*dy);
    }
}
