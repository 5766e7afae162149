package ilog.views.chart;

import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Maps data coordinates to display coordinates, and back, for a coordinate system and a
 * display rectangle (the plotting rectangle of the chart).
 */
public interface IlvChartProjector {

    /** Converts data points to display points in place. */
    void toDisplay(IlvDoublePoints points, Rectangle displayRect, IlvCoordinateSystem system);

    /** Converts display points to data points in place. */
    void toData(IlvDoublePoints points, Rectangle displayRect, IlvCoordinateSystem system);

    /** Returns the data window covered by a display rectangle. */
    IlvDataWindow toDataWindow(Rectangle rect, Rectangle displayRect,
                               IlvCoordinateSystem system);

    /** Returns the display rectangle covered by a data window. */
    Rectangle toRectangle(IlvDataWindow window, Rectangle displayRect,
                          IlvCoordinateSystem system);

    /**
     * Moves a display point by <code>delta</code> pixels along the direction of an axis.
     */
    void shiftAlongAxis(Rectangle displayRect, IlvAxis axis, IlvDoublePoint point, double delta);

    /** Returns the length in pixels of an axis. */
    double getAxisLength(Rectangle displayRect, IlvAxis axis);

    /** Returns the display shape of a data window. */
    Shape getShape(IlvDataWindow window, Rectangle displayRect, IlvCoordinateSystem system);

    /**
     * Returns the line (or curve) through all the points whose coordinate on an axis is
     * <code>value</code>.
     * @param axisOrientation <code>IlvAxis.X_AXIS</code> or <code>IlvAxis.Y_AXIS</code>.
     */
    Shape getShape(double value, int axisOrientation, Rectangle displayRect,
                   IlvCoordinateSystem system);

    /**
     * Returns the band of the points whose coordinate on an axis is in <code>range</code>,
     * starting at <code>origin</code> on the other axis.
     */
    Shape getShape(double origin, IlvDataInterval range, int axisOrientation,
                   Rectangle displayRect, IlvCoordinateSystem system);
}
