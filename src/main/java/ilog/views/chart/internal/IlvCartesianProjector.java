/*
 * Maps data points to display points of a cartesian plot and back again. Each axis value goes
 * through the axis transformer and is scaled to a ratio over the transformed visible range. That
 * ratio is flipped for a reversed axis and then laid along the width, left to right, or the
 * height, bottom to top, of the display rectangle. The reversed flag of the projector swaps which
 * axis is horizontal. The inverse path undoes these steps in the opposite order, and windows,
 * rectangles and shapes are all built by projecting corner points or bounds through the same
 * helpers.
 */
package ilog.views.chart.internal;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvAxisTransformer;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvCoordinateSystem;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvDoublePoints;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * The projector of cartesian charts: the x axis runs from left to right and the y axis from
 * bottom to top, or the reverse when the axes are reversed. When the projector is reversed the x
 * axis is vertical and the y axis horizontal.
 */
public class IlvCartesianProjector implements IlvChartProjector, Serializable {

    /**
     * When true, the x axis runs vertically and the y axis horizontally; isHorizontal reads it on
     * every call, so a change takes effect at the next projection.
     */
    private boolean reversed;

    public final boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    private static double transform(IlvAxis axis, double v) {
        IlvAxisTransformer t = axis.getTransformer();
        return t == null ? v : t.apply(v);
    }

    /**
     * Returns the lower, or the upper, transformed bound of the visible range of an axis: a
     * transformer that reverses the order of the values reverses the axis.
     */
    private static double transformedBound(IlvAxis axis, boolean lower) {
        double a = transform(axis, axis.getVisibleMin());
        double b = transform(axis, axis.getVisibleMax());
        return lower ? Math.min(a, b) : Math.max(a, b);
    }

    /** Maps a value of an axis to [0,1] over its visible range, before reversal. */
    private static double toRatio(IlvAxis axis, double v) {
        double min = transformedBound(axis, true);
        double max = transformedBound(axis, false);
        // A visible range of zero width maps every value to the middle, 0.5, rather than dividing
        // by zero. Example: visible range 0 to 10 with no transformer, v = 2.5 gives 0.25, or 0.75
        // on a reversed axis.
        double r = max == min ? 0.5 : (transform(axis, v) - min) / (max - min);
        return axis.isReversed() ? 1 - r : r;
    }

    private static double fromRatio(IlvAxis axis, double r) {
        // Reversal is undone first, because toRatio applies it last.
        if (axis.isReversed()) {
            r = 1 - r;
        }
        double min = transformedBound(axis, true);
        double max = transformedBound(axis, false);
        double v = min + r * (max - min);
        IlvAxisTransformer t = axis.getTransformer();
        // The inverse transformer turns the interpolated transformed value back into a data value.
        return t == null ? v : t.inverse(v);
    }

    private boolean isHorizontal(IlvAxis axis) {
        // An x axis is horizontal unless the projector is reversed; a y axis is horizontal only
        // when it is reversed.
        return axis.isXAxis() != reversed;
    }

    /** Returns the display coordinate of a value along an axis. */
    private double toCoord(IlvAxis axis, double v, Rectangle r) {
        double ratio = toRatio(axis, v);
        // Vertical coordinates are measured up from the bottom edge, since screen y grows
        // downward. Example: r.y = 10, height 100, ratio 0.25 gives 10 + 100 - 25 = 85.
        return isHorizontal(axis) ? r.x + ratio * r.width : r.y + r.height - ratio * r.height;
    }

    private double fromCoord(IlvAxis axis, double c, Rectangle r) {
        // A rectangle of zero width or height gives ratio 0, which is the visible minimum, or the
        // maximum on a reversed axis.
        double ratio = isHorizontal(axis)
            ? (r.width == 0 ? 0 : (c - r.x) / r.width)
            : (r.height == 0 ? 0 : (r.y + r.height - c) / r.height);
        return fromRatio(axis, ratio);
    }

    public void toDisplay(IlvDoublePoints points, Rectangle r, IlvCoordinateSystem cs) {
        for (int i = points.size() - 1; i >= 0; i--) {
            double x = toCoord(cs.getXAxis(), points.getX(i), r);
            double y = toCoord(cs.getYAxis(), points.getY(i), r);
            // In a reversed projector the x axis is vertical, so its coordinate goes into the
            // second slot of the point.
            if (reversed) {
                points.set(i, y, x);
            } else {
                points.set(i, x, y);
            }
        }
    }

    public void toData(IlvDoublePoints points, Rectangle r, IlvCoordinateSystem cs) {
        for (int i = points.size() - 1; i >= 0; i--) {
            double h = points.getX(i);
            double v = points.getY(i);
            // The x axis reads the vertical display coordinate when the projector is reversed, and
            // the y axis reads the horizontal one.
            double x = fromCoord(cs.getXAxis(), reversed ? v : h, r);
            double y = fromCoord(cs.getYAxis(), reversed ? h : v, r);
            points.set(i, x, y);
        }
    }

    public IlvDataWindow toDataWindow(Rectangle rect, Rectangle r, IlvCoordinateSystem cs) {
        IlvDoublePoints pts = new IlvDoublePoints(2);
        pts.add(rect.x, rect.y);
        pts.add(rect.x + rect.width, rect.y + rect.height);
        toData(pts, r, cs);
        // The top-left display corner maps to the y maximum on an unreversed y axis, so the bounds
        // are reordered to keep each minimum below its maximum.
        IlvDataWindow w = new IlvDataWindow(Math.min(pts.getX(0), pts.getX(1)),
                                            Math.max(pts.getX(0), pts.getX(1)),
                                            Math.min(pts.getY(0), pts.getY(1)),
                                            Math.max(pts.getY(0), pts.getY(1)));
        pts.dispose();
        return w;
    }

    public Rectangle toRectangle(IlvDataWindow w, Rectangle r, IlvCoordinateSystem cs) {
        IlvDoublePoints pts = new IlvDoublePoints(2);
        pts.add(w.getXMin(), w.getYMin());
        pts.add(w.getXMax(), w.getYMax());
        toDisplay(pts, r, cs);
        // Both corners are floored before the width and height are taken as their differences.
        int x0 = (int)Math.floor(Math.min(pts.getX(0), pts.getX(1)));
        int y0 = (int)Math.floor(Math.min(pts.getY(0), pts.getY(1)));
        int x1 = (int)Math.floor(Math.max(pts.getX(0), pts.getX(1)));
        int y1 = (int)Math.floor(Math.max(pts.getY(0), pts.getY(1)));
        pts.dispose();
        return new Rectangle(x0, y0, x1 - x0, y1 - y0);
    }

    public void shiftAlongAxis(Rectangle r, IlvAxis axis, IlvDoublePoint p, double delta) {
        // Negating delta means a positive delta moves the point the way the axis values grow, as
        // long as no transformer reverses them.
        if (axis.isReversed()) {
            delta = -delta;
        }
        if (isHorizontal(axis)) {
            p.x += delta;
        } else {
            p.y -= delta;
        }
    }

    public double getAxisLength(Rectangle r, IlvAxis axis) {
        return isHorizontal(axis) ? r.width : r.height;
    }

    public Shape getShape(IlvDataWindow w, Rectangle r, IlvCoordinateSystem cs) {
        return toRectangle(w, r, cs);
    }

    public Shape getShape(double value, int axisOrientation, Rectangle r,
                          IlvCoordinateSystem cs) {
        IlvAxis axis = axisOrientation == IlvAxis.X_AXIS ? cs.getXAxis() : cs.getYAxis();
        // The result is a line at the value, crossing the whole rectangle at right angles to the
        // axis.
        double c = toCoord(axis, value, r);
        if (isHorizontal(axis)) {
            return new Line2D.Double(c, r.y, c, r.y + r.height);
        }
        return new Line2D.Double(r.x, c, r.x + r.width, c);
    }

    public Shape getShape(double origin, IlvDataInterval range, int axisOrientation,
                          Rectangle r, IlvCoordinateSystem cs) {
        IlvAxis axis = axisOrientation == IlvAxis.X_AXIS ? cs.getXAxis() : cs.getYAxis();
        IlvAxis other = axis == cs.getXAxis() ? cs.getYAxis() : cs.getXAxis();
        double c0 = toCoord(axis, range.getMin(), r);
        double c1 = toCoord(axis, range.getMax(), r);
        double o = toCoord(other, origin, r);
        // end is the edge where the other axis reaches ratio 1: the right or top edge, or the
        // opposite edge when that axis is reversed.
        double end = isHorizontal(other) ? r.x + r.width : r.y;
        if (other.isReversed()) {
            end = isHorizontal(other) ? r.x : r.y + r.height;
        }
        // Sorting the coordinates keeps the width and height non-negative, whatever the direction
        // of the range and of the origin on screen.
        double a0 = Math.min(c0, c1);
        double a1 = Math.max(c0, c1);
        double b0 = Math.min(o, end);
        double b1 = Math.max(o, end);
        if (isHorizontal(axis)) {
            return new Rectangle2D.Double(a0, b0, a1 - a0, b1 - b0);
        }
        return new Rectangle2D.Double(b0, a0, b1 - b0, a1 - a0);
    }
}
