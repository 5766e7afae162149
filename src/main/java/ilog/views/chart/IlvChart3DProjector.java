/*
 * Projects chart data into a 3D view by chaining two steps. The chart's 2D projector first
 * converts points to display coordinates in place. The view then moves them by depth: points that
 * are Ilv3DPoints use their own depth, and other points use the view's front depth. Grid-aligned
 * strips and lines are traced as paths through the three points that the view's grid provider
 * returns for an axis value. The inverse mappings from display back to data throw, and the only
 * state held is the view.
 */
package ilog.views.chart;

import ilog.views.chart.view3d.Ilv3DPoints;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

class IlvChart3DProjector implements IlvChartProjector {

    /**
     * Every method reaches the 2D projector, the depths, the grid provider and the projection
     * itself through this view.
     */
    IlvChart3DView view;

    public IlvChart3DProjector(IlvChart3DView view) {
        this.view = view;
    }

    /**
     * Fetched on every call, so each call uses the projector the chart holds at that moment.
     */
    final IlvChartProjector getChartProjector() {
        return getView().getChart().getProjector2D();
    }

    final IlvChart3DView getView() {
        return view;
    }

    /**
     * @see ilog.views.chart.IlvChartProjector#toDisplay(IlvDoublePoints,
     * Rectangle, IlvCoordinateSystem)
     */
    public void toDisplay(IlvDoublePoints points,
                          Rectangle displayRectangle,
                          IlvCoordinateSystem system) {
        // Order matters here: the view projects display coordinates, so the 2D conversion must run
        // first.
        getChartProjector().toDisplay(points, displayRectangle, system);
        if (points instanceof Ilv3DPoints) {
            getView().project((Ilv3DPoints) points);
        }
        else {
            // Plain point sets carry no depth, so they are placed on the front plane.
            getView().projectAtDepth(points, getView().getFrontDepth());
        }
    }

    /**
     * The same two steps as toDisplay, used by the getShape methods for point sets that carry
     * their own depth.
     */
    private final void projectPoints(Ilv3DPoints points,
                                     Rectangle displayRectangle,
                                     IlvCoordinateSystem coordinateSystem) {
        getChartProjector().toDisplay(points, displayRectangle,
                                      coordinateSystem);
        getView().project(points);
    }

    /**
     * @see ilog.views.chart.IlvChartProjector#toData(IlvDoublePoints, Rectangle,
     * IlvCoordinateSystem)
     */
    public void toData(IlvDoublePoints points,
                       Rectangle displayRectangle,
                       IlvCoordinateSystem system) {
        // Mapping display coordinates back to data is not supported for the 3D projection, and
        // every call throws.
        throw new UnsupportedOperationException("toData 3D");
    }

    /**
     * @see ilog.views.chart.IlvChartProjector#toDataWindow(Rectangle,
     * Rectangle, IlvCoordinateSystem)
     */
    public IlvDataWindow toDataWindow(Rectangle boundingRectangle,
                                      Rectangle displayRectangle,
                                      IlvCoordinateSystem system) {
        throw new UnsupportedOperationException("toDataWindow 3D");
    }

    /**
     * @see ilog.views.chart.IlvChartProjector#toRectangle(IlvDataWindow,
     * Rectangle, IlvCoordinateSystem)
     */
    public Rectangle toRectangle(IlvDataWindow bounds,
                                 Rectangle displayRectangle,
                                 IlvCoordinateSystem system) {
        // Uses the front depth, the same depth toDisplay gives plain points, so both agree on
        // placement.
        return toDisplayRectangle(bounds, displayRectangle, system,
                                  getView().getFrontDepth());
    }

    /**
     * Projects the corners of the given data window at the given depth and
     * returns their bounding rectangle.
     */
    private Rectangle toDisplayRectangle(IlvDataWindow bounds,
                                         Rectangle displayRectangle,
                                         IlvCoordinateSystem system,
                                         double depth) {
        Rectangle rect = new Rectangle();
        IlvDoublePoints corners = new IlvDoublePoints(2);
        corners.add(bounds.getXMin(), bounds.getYMin());
        corners.add(bounds.getXMax(), bounds.getYMax());
        getChartProjector().toDisplay(corners, displayRectangle, system);
        getView().projectAtDepth(corners, depth);
	// Projection can reverse an axis, so the smaller projected coordinate becomes the origin. For
	// x values 120.7 and 40.2, x = 40 and width = 120 − 40 = 80; each end is floored separately
	// before subtracting.
	if (corners.getX(0) > corners.getX(1)) {
            rect.x = (int)Math.floor(corners.getX(1));
            rect.width = (int)Math.floor(corners.getX(0)) - rect.x;
	}
	else {
            rect.x = (int)Math.floor(corners.getX(0));
            rect.width = (int)Math.floor(corners.getX(1)) - rect.x;
	}
	if (corners.getY(0) > corners.getY(1)) {
            rect.y = (int)Math.floor(corners.getY(1));
            rect.height = (int)Math.floor(corners.getY(0)) - rect.y;
	}
	else {
            rect.y = (int)Math.floor(corners.getY(0));
            rect.height = (int)Math.floor(corners.getY(1)) - rect.y;
	}
        // The temporary corners are disposed only after all four coordinates have been read.
        corners.dispose();
	return rect;
    }

    /**
     * @see ilog.views.chart.IlvChartProjector#shiftAlongAxis(Rectangle, IlvAxis,
     * IlvDoublePoint, double)
     */
    public void shiftAlongAxis(Rectangle displayRect, IlvAxis startAxis,
                               IlvDoublePoint startingPoint,
                               double d) {
        // Shifting is passed through unchanged to the 2D projector, with no depth applied.
        getChartProjector().shiftAlongAxis(displayRect, startAxis, startingPoint, d);
    }

    /**
     * @see ilog.views.chart.IlvChartProjector#getAxisLength(Rectangle, IlvAxis)
     */
    public double getAxisLength(Rectangle displayRect, IlvAxis axis) {
        // The axis argument is ignored; the length is the shorter display side, so 400×300 gives
        // 300.
        return Math.min(displayRect.width, displayRect.height);
    }

    /**
     * @see ilog.views.chart.IlvChartProjector#getShape(IlvDataWindow,
     * Rectangle, IlvCoordinateSystem)
     */
    public Shape getShape(IlvDataWindow bounds,
                          Rectangle displayRect,
                          IlvCoordinateSystem system) {
        IlvAxis xAxis = system.getXAxis();
        IlvAxis yAxis = system.getYAxis();
        IlvChart3DView view = getView();
	// A window covering the whole visible x range is bounded only by its y limits, so it is drawn
	// as the band between the grid lines at yMin and yMax.
	if (bounds.xRange.equals(xAxis.getVisibleRange())) {
            // bounds is an horizontal strip (in space)
            Ilv3DPoints p3d = view.getGridProvider().getGridPoints(yAxis, bounds.getYMin(), null);
            projectPoints(p3d, displayRect, system);
            GeneralPath p = new GeneralPath();
            // The near edge follows grid points 0, 1 and 2 at yMin.
            p.moveTo((float)p3d.getX(0), (float)p3d.getY(0));
            p.lineTo((float)p3d.getX(1), (float)p3d.getY(1));
            p.lineTo((float)p3d.getX(2), (float)p3d.getY(2));

            // The first set's coordinates are already in the path, so passing it here is safe; it
            // is not read again.
            Ilv3DPoints p3d2 = view.getGridProvider().getGridPoints(yAxis, bounds.getYMax(), p3d);
            projectPoints(p3d2, displayRect, system);
            // The far edge is traced in reverse, 2 to 0, so closePath joins its last point back to
            // the start and forms one closed band.
            p.lineTo((float)p3d2.getX(2), (float)p3d2.getY(2));
            p.lineTo((float)p3d2.getX(1), (float)p3d2.getY(1));
            p.lineTo((float)p3d2.getX(0), (float)p3d2.getY(0));
            p.closePath();
            p3d2.dispose();
            return p;
	}
	else if (bounds.yRange.equals(yAxis.getVisibleRange())) {
            // bounds is a vertical strip (in space)
            Ilv3DPoints p3d = view.getGridProvider().getGridPoints(xAxis, bounds.getXMin(), null);
            projectPoints(p3d, displayRect, system);
            GeneralPath p = new GeneralPath();
            p.moveTo((float)p3d.getX(0), (float)p3d.getY(0));
            p.lineTo((float)p3d.getX(1), (float)p3d.getY(1));
            p.lineTo((float)p3d.getX(2), (float)p3d.getY(2));

            // Same band construction as above, but along the x axis between xMin and xMax.
            Ilv3DPoints p3d2 = view.getGridProvider().getGridPoints(xAxis, bounds.getXMax(), p3d);
            projectPoints(p3d2, displayRect, system);
            p.lineTo((float)p3d2.getX(2), (float)p3d2.getY(2));
            p.lineTo((float)p3d2.getX(1), (float)p3d2.getY(1));
            p.lineTo((float)p3d2.getX(0), (float)p3d2.getY(0));
            p.closePath();
            p3d2.dispose();
            return p;
	}
	else {
            // Neither range is full, so the window becomes a flat quadrilateral at the back depth.
            // Its corners are added in order around the rectangle (min/min, min/max, max/max,
            // max/min) so the path does not cross itself.
            Ilv3DPoints p3d = new Ilv3DPoints(4, view.getBackDepth());
            p3d.add(bounds.getXMin(), bounds.getYMin());
            p3d.add(bounds.getXMin(), bounds.getYMax());
            p3d.add(bounds.getXMax(), bounds.getYMax());
            p3d.add(bounds.getXMax(), bounds.getYMin());
            projectPoints(p3d, displayRect, system);

            GeneralPath p = new GeneralPath();
            p.moveTo((float)p3d.getX(0), (float)p3d.getY(0));
            p.lineTo((float)p3d.getX(1), (float)p3d.getY(1));
            p.lineTo((float)p3d.getX(2), (float)p3d.getY(2));
            p.lineTo((float)p3d.getX(3), (float)p3d.getY(3));
            p.closePath();
            p3d.dispose();
            return p;
	}
    }

    /**
     * @see ilog.views.chart.IlvChartProjector#getShape(double, int, Rectangle,
     * IlvCoordinateSystem)
     */
    public Shape getShape(double value,
                          int axisOrientation,
                          Rectangle displayRect,
                          IlvCoordinateSystem coordinates) {
        // Orientation 1 selects the x axis, and any other value selects the y axis.
        IlvAxis axis = (axisOrientation == 1)
            ? coordinates.getXAxis()
            : coordinates.getYAxis();
        Ilv3DPoints p3d = getView().getGridProvider().getGridPoints(axis, value, null);

        projectPoints(p3d, displayRect, coordinates);

        GeneralPath p = new GeneralPath();
        // The three grid points give an open two-segment polyline; the path is left unclosed
        // because it marks a line, not an area.
        p.moveTo((float)p3d.getX(0), (float)p3d.getY(0));
        p.lineTo((float)p3d.getX(1), (float)p3d.getY(1));
        p.lineTo((float)p3d.getX(2), (float)p3d.getY(2));
        p3d.dispose();
        return p;
    }

    /**
     * @see ilog.views.chart.IlvChartProjector#getShape(double, IlvDataInterval,
     * int, Rectangle, IlvCoordinateSystem)
     */
    public Shape getShape(double origin,
                          IlvDataInterval size,
                          int axisOrientation,
                          Rectangle displayRect,
                          IlvCoordinateSystem system) {
        return new Rectangle();
    }
}
