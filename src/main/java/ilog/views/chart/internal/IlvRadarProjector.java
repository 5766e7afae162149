package ilog.views.chart.internal;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvCoordinateSystem;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.util.internal.IlvMathUtil;

import java.awt.Rectangle;
import java.awt.geom.Path2D;

/**
 * The projector of radar charts. The integer values of the x axis (the categories) lie on
 * spokes from the centre, the y axis running from the centre along each spoke. Between two
 * spokes the points of the same y value lie on the straight segment that joins them, so that
 * the curves of constant y are polygons. The y axis is not symmetric.
 */
public class IlvRadarProjector extends IlvPolarProjector {

    /** Above this number of spokes the curves of constant y are drawn as arcs. */
    private static final int MAX_SPOKES = 720;

    /** Creates a radar projector starting at 0 degrees. */
    public IlvRadarProjector() {
        setSymmetric(false);
    }

    /**
     * Returns the unit vectors (y pointing up) of the spokes of the integer <code>k</code> and
     * <code>k+1</code>, or <code>null</code> when they are 180 degrees or more apart, where the
     * segment between them is not used.
     */
    private double[] getSpokes(IlvAxis xAxis, double k) {
        double a0 = toAngle(xAxis, k);
        double a1 = toAngle(xAxis, k + 1);
        if (Math.abs(a1 - a0) >= 180 - 1e-9) {
            return null;
        }
        a0 = IlvMathUtil.toRadians(a0);
        a1 = IlvMathUtil.toRadians(a1);
        return new double[] {Math.cos(a0), Math.sin(a0), Math.cos(a1), Math.sin(a1)};
    }

    @Override
    public void toDisplay(IlvDoublePoints points, Rectangle r, IlvCoordinateSystem cs) {
        IlvAxis xAxis = cs.getXAxis();
        IlvAxis yAxis = cs.getYAxis();
        double radius = getRadius(r);
        for (int i = points.size() - 1; i >= 0; i--) {
            double x = points.getX(i);
            double rho = toRadius(yAxis, points.getY(i), radius);
            double k = Math.floor(x);
            double[] u = x == k ? null : getSpokes(xAxis, k);
            double ux;
            double uy;
            if (u == null) {
                double a = IlvMathUtil.toRadians(toAngle(xAxis, x));
                ux = Math.cos(a);
                uy = Math.sin(a);
            } else {
                double s = x - k;
                ux = (1 - s) * u[0] + s * u[2];
                uy = (1 - s) * u[1] + s * u[3];
            }
            points.set(i, r.getCenterX() + rho * ux, r.getCenterY() - rho * uy);
        }
    }

    @Override
    public void toData(IlvDoublePoints points, Rectangle r, IlvCoordinateSystem cs) {
        IlvAxis xAxis = cs.getXAxis();
        IlvAxis yAxis = cs.getYAxis();
        double radius = getRadius(r);
        for (int i = points.size() - 1; i >= 0; i--) {
            double px = points.getX(i) - r.getCenterX();
            double py = r.getCenterY() - points.getY(i);
            // The angle gives the sector; the point is then on the segment between its spokes.
            double x = fromAngle(xAxis, IlvMathUtil.toDegrees(Math.atan2(py, px)));
            double k = Math.floor(x);
            double[] u = getSpokes(xAxis, k);
            double rho;
            if (u == null) {
                rho = Math.sqrt(px * px + py * py);
            } else {
                // (px,py) = rho*u0 + sigma*(u1-u0), solved by Cramer's rule.
                double vx = u[2] - u[0];
                double vy = u[3] - u[1];
                double det = u[0] * u[3] - u[1] * u[2];
                rho = (px * vy - py * vx) / det;
                double sigma = (u[0] * py - u[1] * px) / det;
                if (rho != 0) {
                    x = k + sigma / rho;
                }
            }
            points.set(i, x, fromRadius(yAxis, rho, radius));
        }
    }

    /** Appends the polygon of the points of a y value, with a vertex on each spoke crossed. */
    @Override
    protected void appendCurve(Path2D path, double y, double x0, double x1, Rectangle r,
                               IlvCoordinateSystem cs, boolean connect) {
        double lo = Math.min(x0, x1);
        double hi = Math.max(x0, x1);
        double first = Math.floor(lo) + 1;
        if (Math.ceil(hi) - first > MAX_SPOKES || getSpokes(cs.getXAxis(), first) == null) {
            super.appendCurve(path, y, x0, x1, r, cs, connect);
            return;
        }
        IlvDoublePoints pts = new IlvDoublePoints((int)(hi - lo) + 3);
        pts.add(x0, y);
        if (x0 <= x1) {
            for (double k = first; k < x1; k++) {
                pts.add(k, y);
            }
        } else {
            for (double k = Math.ceil(x0) - 1; k > x1; k--) {
                pts.add(k, y);
            }
        }
        pts.add(x1, y);
        toDisplay(pts, r, cs);
        for (int i = 0; i < pts.size(); i++) {
            if (i == 0 && !connect) {
                path.moveTo(pts.getX(i), pts.getY(i));
            } else {
                path.lineTo(pts.getX(i), pts.getY(i));
            }
        }
        pts.dispose();
    }
}
