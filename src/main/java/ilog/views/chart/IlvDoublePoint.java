package ilog.views.chart;

import java.awt.geom.Point2D;

/**
 * A point with double coordinates.
 */
public class IlvDoublePoint extends Point2D.Double {

    /** Creates a point at (0, 0). */
    public IlvDoublePoint() {
    }

    /** Creates a point at (<code>x</code>, <code>y</code>). */
    public IlvDoublePoint(double x, double y) {
        super(x, y);
    }

    /** Returns the x coordinate rounded down to an integer. */
    public final int xFloor() {
        return (int) Math.floor(x);
    }

    /** Returns the y coordinate rounded down to an integer. */
    public final int yFloor() {
        return (int) Math.floor(y);
    }
}
