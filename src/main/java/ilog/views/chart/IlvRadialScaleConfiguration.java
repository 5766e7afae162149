/*
 * Draws the selection of the radial axis of a polar chart and hit-tests it, treating that axis as
 * the straight segment between its first two axis points. Both drawSelection and contains call
 * ensureUpToDate before reading those points, and the axis steps come from the scale's
 * RadialSteps.
 */
package ilog.views.chart;

import ilog.views.chart.internal.IlvPolarProjector;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.IlvSelectionUtil;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * The <code>IlvScaleConfiguration</code> that allows for the visualization
 *  of a radius on a polar chart.
 */
class IlvRadialScaleConfiguration
        extends IlvRectangularScaleConfiguration {

    @Override
    protected IlvScale.Steps createSteps() {
        // The steps object is an inner instance bound to this configuration's scale.
        return scale.new RadialSteps();
    }

    private IlvPolarProjector getPolarProjector() {
        // The cast holds only while the scale's projector is a polar projector; any other
        // projector raises a ClassCastException.
        return (IlvPolarProjector) scale.getChartProjector();
    }

    @Override
    public void drawSelection(Graphics g) {
        ensureUpToDate();
        IlvDoublePoints points = getAxisPoints();
        Line2D.Double line = new Line2D.Double(points.getX(0),
                                               points.getY(0),
                                               points.getX(1),
                                               points.getY(1));
        IlvSelectionUtil.getSelectionStyle().draw(g, line);
        // Handles mark both ends of the segment, with coordinates converted to ints by
        // IlvGraphicUtil.toInt.
        IlvSelectionUtil.drawSelectionHandle(g,
                                             IlvGraphicUtil.toInt(points.getX(0)),
                                             IlvGraphicUtil.toInt(points.getY(0)));
        IlvSelectionUtil.drawSelectionHandle(g,
                                             IlvGraphicUtil.toInt(points.getX(1)),
                                             IlvGraphicUtil.toInt(points.getY(1)));
    }

    @Override
    public boolean contains(Point2D p) {
        ensureUpToDate();
        IlvDoublePoints points = getAxisPoints();
        Line2D.Double line = new Line2D.Double(points.getX(0),
                                               points.getY(0),
                                               points.getX(1),
                                               points.getY(1));
        // When the scale uses a pick width it replaces the stroke width, so the clickable band can
        // differ from the drawn axis.
        float lineWidth = scale.isPickWidthUsed() ? (float) getPickWidth() : scale.getAxisStrokeWidth();
        // A butt cap keeps the hit area within the segment's ends; a width of 6 gives a band
        // reaching 3 units on each side of the line.
        BasicStroke stroke = new BasicStroke(lineWidth,
                                             BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_MITER);
        return stroke.createStrokedShape(line).contains(p.getX(), p.getY());
    }

}
