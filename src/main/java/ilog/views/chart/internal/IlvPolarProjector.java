package ilog.views.chart.internal;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvAxisTransformer;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvCoordinateSystem;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.util.internal.IlvMathUtil;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * The projector of polar charts. The circle is centred in the display rectangle, with the
 * largest radius that fits. The x axis gives the angle: its visible range covers the angle range,
 * from the starting angle, counterclockwise for a positive range (angles in degrees, 0 pointing
 * right). The y axis gives the radius: its visible range runs from the centre to the circle, or,
 * when the projector is symmetric, along a whole diameter, the middle of the range being at the
 * centre and the smaller values on the opposite side.
 */
public class IlvPolarProjector implements IlvChartProjector, Serializable {

    /** The number of samples per side of a rectangle when computing its data window. */
    private static final int SAMPLES = 16;

    private double startingAngle;
    private double range = 360;
    private boolean symmetric = true;

    /** Creates a symmetric projector over the whole circle, starting at 0 degrees. */
    public IlvPolarProjector() {
    }

    public final double getStartingAngle() {
        return startingAngle;
    }

    /** Sets the angle, in degrees, of the minimum of the x axis. */
    public void setStartingAngle(double angle) {
        startingAngle = angle;
    }

    public final double getRange() {
        return range;
    }

    /**
     * Sets the angle range, in degrees, covered by the visible range of the x axis; a negative
     * range turns clockwise. Its magnitude is at most 360.
     */
    public void setRange(double range) {
        if (range == 0 || Math.abs(range) > 360) {
            throw new IllegalArgumentException("Invalid angle range: " + range);
        }
        this.range = range;
    }

    public final boolean isSymmetric() {
        return symmetric;
    }

    /**
     * Sets whether the y axis spans a whole diameter (the middle of its range at the centre)
     * rather than a radius (its minimum at the centre).
     */
    public void setSymmetric(boolean symmetric) {
        this.symmetric = symmetric;
    }

    // --- Geometry -------------------------------------------------------------------------------

    /** Returns the radius of the circle in a display rectangle. */
    protected double getRadius(Rectangle r) {
        return Math.min(r.width, r.height) / 2.0;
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

    /** Maps a value of an axis to [0,1] over its visible range, after reversal. */
    private static double toRatio(IlvAxis axis, double v) {
        double min = transformedBound(axis, true);
        double max = transformedBound(axis, false);
        double r = max == min ? 0 : (transform(axis, v) - min) / (max - min);
        return axis.isReversed() ? 1 - r : r;
    }

    private static double fromRatio(IlvAxis axis, double r) {
        if (axis.isReversed()) {
            r = 1 - r;
        }
        double min = transformedBound(axis, true);
        double max = transformedBound(axis, false);
        double v = min + r * (max - min);
        IlvAxisTransformer t = axis.getTransformer();
        return t == null ? v : t.inverse(v);
    }

    /** Returns the angle in degrees of a value of the x axis. */
    protected double toAngle(IlvAxis xAxis, double x) {
        return startingAngle + toRatio(xAxis, x) * range;
    }

    /**
     * Returns the value of the x axis at an angle in degrees. An angle outside the angle range
     * gives the value beyond the nearer end of the visible range.
     */
    protected double fromAngle(IlvAxis xAxis, double angle) {
        double d = range > 0 ? angle - startingAngle : startingAngle - angle;
        double full = 360 / Math.abs(range);
        double t = IlvMathUtil.mod360(d) / Math.abs(range);
        if (t > 1 && t - 1 > full - t) {
            t -= full;
        }
        return fromRatio(xAxis, t);
    }

    /** Returns the signed distance in pixels from the centre of a value of the y axis. */
    protected double toRadius(IlvAxis yAxis, double y, double radius) {
        double t = toRatio(yAxis, y);
        return symmetric ? (2 * t - 1) * radius : t * radius;
    }

    /** Returns the value of the y axis at a signed distance from the centre. */
    protected double fromRadius(IlvAxis yAxis, double rho, double radius) {
        double t = radius == 0 ? 0 : rho / radius;
        return fromRatio(yAxis, symmetric ? (t + 1) / 2 : t);
    }

    /** Projects one data point; the result is stored in <code>p</code>. */
    private void project(double x, double y, Rectangle r, IlvCoordinateSystem cs, double[] p) {
        double a = IlvMathUtil.toRadians(toAngle(cs.getXAxis(), x));
        double rho = toRadius(cs.getYAxis(), y, getRadius(r));
        p[0] = r.getCenterX() + rho * Math.cos(a);
        p[1] = r.getCenterY() - rho * Math.sin(a);
    }

    public void toDisplay(IlvDoublePoints points, Rectangle r, IlvCoordinateSystem cs) {
        double[] p = new double[2];
        for (int i = points.size() - 1; i >= 0; i--) {
            project(points.getX(i), points.getY(i), r, cs, p);
            points.set(i, p[0], p[1]);
        }
    }

    /**
     * Converts display points to data points. In a symmetric projector a point on the opposite
     * side of an angle of the range is read as a negative distance at that angle; otherwise the
     * distance is positive.
     */
    public void toData(IlvDoublePoints points, Rectangle r, IlvCoordinateSystem cs) {
        double radius = getRadius(r);
        for (int i = points.size() - 1; i >= 0; i--) {
            double dx = points.getX(i) - r.getCenterX();
            double dy = r.getCenterY() - points.getY(i);
            double rho = Math.sqrt(dx * dx + dy * dy);
            double a = IlvMathUtil.toDegrees(Math.atan2(dy, dx));
            if (symmetric && !inRange(a) && inRange(a + 180)) {
                a += 180;
                rho = -rho;
            }
            points.set(i, fromAngle(cs.getXAxis(), a), fromRadius(cs.getYAxis(), rho, radius));
        }
    }

    /** Tells whether an angle lies in the angle range. */
    private boolean inRange(double a) {
        double d = range > 0 ? a - startingAngle : startingAngle - a;
        return IlvMathUtil.mod360(d) <= Math.abs(range) + 1e-9;
    }

    /**
     * Returns the smallest data window holding the points of a rectangle, estimated from points
     * along its sides; a rectangle holding the centre covers all the angles.
     */
    public IlvDataWindow toDataWindow(Rectangle rect, Rectangle r, IlvCoordinateSystem cs) {
        IlvDoublePoints pts = new IlvDoublePoints(4 * SAMPLES + 1);
        for (int i = 0; i < SAMPLES; i++) {
            double t = (double)i / SAMPLES;
            pts.add(rect.x + t * rect.width, rect.y);
            pts.add(rect.x + rect.width, rect.y + t * rect.height);
            pts.add(rect.x + (1 - t) * rect.width, rect.y + rect.height);
            pts.add(rect.x, rect.y + (1 - t) * rect.height);
        }
        boolean centre = new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height)
            .contains(r.getCenterX(), r.getCenterY());
        if (centre) {
            pts.add(r.getCenterX(), r.getCenterY());
        }
        toData(pts, r, cs);
        IlvDataWindow w = new IlvDataWindow();
        for (int i = 0; i < pts.size(); i++) {
            w.add(pts.getX(i), pts.getY(i));
        }
        pts.dispose();
        if (centre) {
            IlvAxis x = cs.getXAxis();
            w.add(x.getVisibleMin(), w.getYMin());
            w.add(x.getVisibleMax(), w.getYMin());
        }
        return w;
    }

    public Rectangle toRectangle(IlvDataWindow w, Rectangle r, IlvCoordinateSystem cs) {
        return getShape(w, r, cs).getBounds();
    }

    /**
     * Moves a display point along an axis: around the centre for the x axis (by an arc of
     * <code>delta</code> pixels), away from the centre for the y axis.
     */
    public void shiftAlongAxis(Rectangle r, IlvAxis axis, IlvDoublePoint p, double delta) {
        if (axis.isReversed()) {
            delta = -delta;
        }
        double dx = p.x - r.getCenterX();
        double dy = r.getCenterY() - p.y;
        double rho = Math.sqrt(dx * dx + dy * dy);
        if (axis.isXAxis()) {
            if (rho == 0) {
                return;
            }
            double a = Math.atan2(dy, dx) + (range > 0 ? delta : -delta) / rho;
            p.x = r.getCenterX() + rho * Math.cos(a);
            p.y = r.getCenterY() - rho * Math.sin(a);
        } else if (rho == 0) {
            double a = IlvMathUtil.toRadians(startingAngle);
            p.x += delta * Math.cos(a);
            p.y -= delta * Math.sin(a);
        } else {
            p.x += delta * dx / rho;
            p.y -= delta * dy / rho;
        }
    }

    /** Returns the length of the arc of the circle for the x axis, or of the y axis line. */
    public double getAxisLength(Rectangle r, IlvAxis axis) {
        double radius = getRadius(r);
        if (axis.isXAxis()) {
            return radius * IlvMathUtil.toRadians(Math.abs(range));
        }
        return symmetric ? 2 * radius : radius;
    }

    /** Returns the sector of a ring bounded by the data window. */
    public Shape getShape(IlvDataWindow w, Rectangle r, IlvCoordinateSystem cs) {
        Path2D.Double path = new Path2D.Double();
        appendCurve(path, w.getYMax(), w.getXMin(), w.getXMax(), r, cs, false);
        appendCurve(path, w.getYMin(), w.getXMax(), w.getXMin(), r, cs, true);
        path.closePath();
        return path;
    }

    /**
     * Returns, for the x axis, the segment of the y axis at an angle; for the y axis, the curve
     * of the points at a distance (a circle, or an arc when the range is less than 360 degrees).
     */
    public Shape getShape(double value, int axisOrientation, Rectangle r,
                          IlvCoordinateSystem cs) {
        if (axisOrientation == IlvAxis.X_AXIS) {
            IlvAxis y = cs.getYAxis();
            IlvDoublePoints pts = new IlvDoublePoints(2);
            pts.add(value, y.getVisibleMin());
            pts.add(value, y.getVisibleMax());
            toDisplay(pts, r, cs);
            Line2D line = new Line2D.Double(pts.getX(0), pts.getY(0), pts.getX(1), pts.getY(1));
            pts.dispose();
            return line;
        }
        IlvAxis x = cs.getXAxis();
        Path2D.Double path = new Path2D.Double();
        appendCurve(path, value, x.getVisibleMin(), x.getVisibleMax(), r, cs, false);
        if (Math.abs(range) >= 360) {
            path.closePath();
        }
        return path;
    }

    /**
     * Returns the part of the plot whose values on an axis are in <code>range</code>, and whose
     * values on the other axis run from <code>origin</code> to the maximum.
     */
    public Shape getShape(double origin, IlvDataInterval range, int axisOrientation,
                          Rectangle r, IlvCoordinateSystem cs) {
        if (axisOrientation == IlvAxis.X_AXIS) {
            return getShape(new IlvDataWindow(range.getMin(), range.getMax(), origin,
                                              cs.getYAxis().getVisibleMax()), r, cs);
        }
        return getShape(new IlvDataWindow(origin, cs.getXAxis().getVisibleMax(), range.getMin(),
                                          range.getMax()), r, cs);
    }

    /**
     * Appends to a path the curve of the points of y value <code>y</code>, from the x value
     * <code>x0</code> to <code>x1</code>: an arc of a circle.
     * @param connect Whether the curve is joined to the current point of the path by a line.
     */
    protected void appendCurve(Path2D path, double y, double x0, double x1, Rectangle r,
                               IlvCoordinateSystem cs, boolean connect) {
        double rho = toRadius(cs.getYAxis(), y, getRadius(r));
        double a0 = toAngle(cs.getXAxis(), x0);
        double a1 = toAngle(cs.getXAxis(), x1);
        if (rho < 0) {
            rho = -rho;
            a0 += 180;
            a1 += 180;
        }
        if (rho == 0) {
            if (connect) {
                path.lineTo(r.getCenterX(), r.getCenterY());
            } else {
                path.moveTo(r.getCenterX(), r.getCenterY());
            }
            return;
        }
        path.append(new Arc2D.Double(r.getCenterX() - rho, r.getCenterY() - rho, 2 * rho,
                                     2 * rho, a0, a1 - a0, Arc2D.OPEN), connect);
    }
}
