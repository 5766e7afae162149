package ilog.views.chart;

import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.IlvSelectionUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws the scale of the x axis of a polar chart around the plot: the axis line is the outer
 * curve of the projector (a circle, an arc, or the polygon of a radar chart), the ticks point
 * away from the centre and the labels lie beyond them.
 */
public class IlvCircularScaleConfiguration extends IlvScaleConfiguration {

    /** Creates a circular scale configuration. */
    public IlvCircularScaleConfiguration() {
    }

    /** Returns the y value of the outer curve, where the scale is drawn. */
    private double getOuterValue() {
        IlvAxis y = scale.getCoordinateSystem().getYAxis();
        return y.isReversed() ? y.getVisibleMin() : y.getVisibleMax();
    }

    /** Returns the outer curve of the plot. */
    private Shape getAxisShape() {
        return scale.getChartProjector().getShape(getOuterValue(), IlvAxis.Y_AXIS,
                                                  scale.getPlotRect(),
                                                  scale.getCoordinateSystem());
    }

    /** Converts values of the x axis to display points on the outer curve. */
    private IlvDoublePoints toDisplay(double[] values, int count) {
        IlvDoublePoints pts = new IlvDoublePoints(Math.max(count, 1));
        double y = getOuterValue();
        for (int i = 0; i < count; i++) {
            pts.add(values[i], y);
        }
        scale.getChartProjector().toDisplay(pts, scale.getPlotRect(),
                                            scale.getCoordinateSystem());
        return pts;
    }

    /**
     * Returns the unit vector from the centre of the plot (the centre of the polar projectors)
     * to a point, pointing right for the centre itself.
     */
    private double[] getNormal(double x, double y) {
        Rectangle r = scale.getPlotRect();
        double dx = x - r.getCenterX();
        double dy = y - r.getCenterY();
        double len = Math.sqrt(dx * dx + dy * dy);
        return len == 0 ? new double[] {1, 0} : new double[] {dx / len, dy / len};
    }

    private int getTickLength() {
        return scale.isMajorTickVisible() ? scale.getMajorTickSize() : 0;
    }

    @Override
    int getThickness() {
        double t = 0;
        if (scale.isLabelVisible()) {
            IlvScale.Steps steps = scale.getSteps();
            for (int i = 0; i < steps.getLabelCount(); i++) {
                Dimension2D d = scale.getLabelRenderer()
                    .getSize2D(scale.getChart(), steps.getLabel(i), true, true);
                t = Math.max(t, Math.max(d.getWidth(), d.getHeight()));
            }
        }
        return (int)Math.ceil(getTickLength() + scale.getLabelOffset() + t);
    }

    @Override
    public void draw(Graphics g) {
        ensureUpToDate();
        IlvScale.Steps steps = scale.getSteps();
        IlvStyle style = scale.getAxisStyle();
        if (scale.isAxisVisible()) {
            style.draw(g, getAxisShape());
        }
        if (scale.isMajorTickVisible()) {
            double[] v = new double[steps.getStepCount()];
            for (int i = 0; i < v.length; i++) {
                v[i] = steps.getStepValue(i);
            }
            drawTicks(g, style, v, scale.getMajorTickSize());
        }
        if (scale.isMinorTickVisible()) {
            double[] v = new double[steps.getSubStepCount()];
            for (int i = 0; i < v.length; i++) {
                v[i] = steps.getSubStepValue(i);
            }
            drawTicks(g, style, v, scale.getMinorTickSize());
        }
        if (scale.isLabelVisible() && steps.getLabelCount() > 0) {
            drawLabels(g, steps);
        }
    }

    private void drawTicks(Graphics g, IlvStyle style, double[] values, int size) {
        IlvDoublePoints pts = toDisplay(values, values.length);
        for (int i = 0; i < pts.size(); i++) {
            double[] n = getNormal(pts.getX(i), pts.getY(i));
            style.drawLine(g, pts.getX(i), pts.getY(i),
                           pts.getX(i) + n[0] * size, pts.getY(i) + n[1] * size);
        }
        pts.dispose();
    }

    /**
     * Draws the labels beyond the ticks. A label overlapping one already drawn is skipped, such
     * as the label of the maximum of a whole circle, drawn where the minimum is.
     */
    private void drawLabels(Graphics g, IlvScale.Steps steps) {
        int count = steps.getLabelCount();
        double[] values = new double[count];
        for (int i = 0; i < count; i++) {
            values[i] = steps.getLabelValue(i);
        }
        IlvDoublePoints pts = toDisplay(values, count);
        double dist = getTickLength() + scale.getLabelOffset();
        IlvLabelRenderer renderer = scale.getLabelRenderer();
        Color color = scale.getForeground();
        Rectangle2D[] drawn = new Rectangle2D[count];
        int drawnCount = 0;
        for (int i = 0; i < count; i++) {
            String label = steps.getLabel(i);
            if (label == null) {
                continue;
            }
            Dimension2D d = renderer.getSize2D(scale.getChart(), label, true, true);
            double[] n = getNormal(pts.getX(i), pts.getY(i));
            // The label touches the circle of radius dist around the tick end.
            double e = Math.abs(n[0]) * d.getWidth() / 2 + Math.abs(n[1]) * d.getHeight() / 2;
            double cx = pts.getX(i) + n[0] * (dist + e);
            double cy = pts.getY(i) + n[1] * (dist + e);
            Rectangle2D b = new Rectangle2D.Double(cx - d.getWidth() / 2, cy - d.getHeight() / 2,
                                                   d.getWidth(), d.getHeight());
            boolean overlaps = false;
            for (int j = 0; j < drawnCount && !overlaps; j++) {
                overlaps = b.intersects(drawn[j]);
            }
            if (overlaps) {
                continue;
            }
            renderer.paintLabel(scale.getChart(), color, g, label, IlvGraphicUtil.toInt(cx),
                                IlvGraphicUtil.toInt(cy));
            drawn[drawnCount++] = b;
        }
        pts.dispose();
    }

    /** Draws the outer curve as selected, with a handle at each end of the x range. */
    @Override
    public void drawSelection(Graphics g) {
        ensureUpToDate();
        IlvSelectionUtil.getSelectionStyle().draw(g, getAxisShape());
        IlvAxis x = scale.getAxis();
        IlvDoublePoints pts = toDisplay(new double[] {x.getVisibleMin(), x.getVisibleMax()}, 2);
        for (int i = 0; i < 2; i++) {
            IlvSelectionUtil.drawSelectionHandle(g, IlvGraphicUtil.toInt(pts.getX(i)),
                                                 IlvGraphicUtil.toInt(pts.getY(i)));
        }
        pts.dispose();
    }

    /** Tells whether a point lies on the outer curve, within the pick width. */
    @Override
    public boolean contains(Point2D p) {
        ensureUpToDate();
        float w = scale.isPickWidthUsed() ? (float)getPickWidth() : scale.getAxisStrokeWidth();
        return new BasicStroke(w).createStrokedShape(getAxisShape()).contains(p);
    }
}
