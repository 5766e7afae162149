/*
 * Draws one scale of a chart along a straight axis line and answers hit tests against that line.
 * Axis values become display points in toDisplay: the value sits on this axis and the resolved
 * crossing value sits on the other, and then the chart projector maps them into the plot
 * rectangle. getNormal picks the side away from the plot, and draw places everything outward along
 * it in order: ticks, then labels, then the title. getThickness reserves the matching space using
 * a fixed axis-aligned normal. Each point buffer created here is disposed once its last
 * coordinates have been read.
 */
package ilog.views.chart;

import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.IlvSelectionUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws a scale along a straight axis line: the line, the ticks on the side away from the plot,
 * the labels beyond the ticks and the title beyond the labels. This is the configuration of the
 * scales of cartesian charts.
 */
public class IlvRectangularScaleConfiguration extends IlvScaleConfiguration {

    /** Returns the display end points of the axis line, from the minimum to the maximum. */
    protected IlvDoublePoints getAxisPoints() {
        // The minimum comes first, so the direction from point 0 to point 1 is what getNormal
        // rotates.
        IlvAxis axis = scale.getAxis();
        IlvDoublePoints pts = new IlvDoublePoints(2);
        pts.add(axis.getVisibleMin(), 0);
        pts.add(axis.getVisibleMax(), 0);
        toDisplay(pts);
        return pts;
    }

    /** Converts values of the axis, held as x values, to display points on the axis line. */
    void toDisplay(IlvDoublePoints pts) {
        IlvAxis other = scale.getCrossedAxis();
        double crossing = scale.getCrossingValue(other);
        // For an x axis the value becomes x and the crossing value becomes y; a y axis swaps them.
        // For example, a y axis crossing at 0 maps value 5 to (0, 5) before projection.
        boolean x = scale.getAxis().isXAxis();
        for (int i = 0; i < pts.size(); i++) {
            double v = pts.getX(i);
            pts.set(i, x ? v : crossing, x ? crossing : v);
        }
        // In 3D, the chart projector puts the axis on the front of the cube.
        scale.getChart().getProjector().toDisplay(pts, scale.getPlotRect(),
                                                  scale.getCoordinateSystem());
    }

    /** Returns the unit vector normal to the axis, on the side away from the plot. */
    private double[] getNormal(IlvDoublePoints axisPts) {
        // Rotating the direction (dx, dy) to (dy, -dx) gives a perpendicular. For a left-to-right
        // axis with dx=100 and dy=0, that is (0, -1), which points up on screen.
        double dx = axisPts.getX(1) - axisPts.getX(0);
        double dy = axisPts.getY(1) - axisPts.getY(0);
        double len = Math.sqrt(dx * dx + dy * dy);
        // A zero-length axis has no direction, so it falls back to down for horizontal scales and
        // to left for vertical ones.
        if (len == 0) {
            return scale.isHorizontal() ? new double[] {0, 1} : new double[] {-1, 0};
        }
        double nx = dy / len;
        double ny = -dx / len;
        Rectangle r = scale.getPlotRect();
        // The dot product with the vector from the plot centre to the axis midpoint tells the
        // sides apart. For a bottom x axis, my > 0 and n=(0,-1) give a negative dot, so n flips to
        // (0,1), down and away from the plot. When the axis passes through the centre, the tie is
        // broken toward down or left, matching the zero-length fallback.
        double mx = (axisPts.getX(0) + axisPts.getX(1)) / 2 - r.getCenterX();
        double my = (axisPts.getY(0) + axisPts.getY(1)) / 2 - r.getCenterY();
        double dot = nx * mx + ny * my;
        if (dot < -1e-6 || (Math.abs(dot) <= 1e-6 && (ny < 0 || nx > 0))) {
            nx = -nx;
            ny = -ny;
        }
        return new double[] {nx, ny};
    }

    private int getTickLength() {
        return scale.isMajorTickVisible() ? scale.getMajorTickSize() : 0;
    }

    /** Returns the extent of a label along the normal of the axis. */
    private double extent(Dimension2D d, double[] n) {
        // This is the size the label occupies along the normal: its height beside a horizontal
        // axis, its width beside a vertical one, and a mix for slanted axes.
        return Math.abs(n[0]) * d.getWidth() + Math.abs(n[1]) * d.getHeight();
    }

    private double getMaxLabelExtent(double[] n) {
        double max = 0;
        if (scale.isLabelVisible()) {
            IlvScale.Steps steps = scale.getSteps();
            for (int i = 0; i < steps.getLabelCount(); i++) {
                Dimension2D d = scale.getLabelRenderer()
                    .getSize2D(scale.getChart(), steps.getLabel(i), true, true);
                max = Math.max(max, extent(d, n));
            }
        }
        return max;
    }

    @Override
    int getThickness() {
        // A fixed normal is used instead of getNormal, so the result needs no display points. For
        // example, a 6 px tick, a 3 px offset and 12 px-high labels with no title give 21.
        double[] n = scale.isHorizontal() ? new double[] {0, 1} : new double[] {1, 0};
        double t = getTickLength() + scale.getLabelOffset() + getMaxLabelExtent(n);
        if (scale.getTitle() != null) {
            Dimension2D d = scale.getTitleRenderer()
                .getSize2D(scale.getChart(), scale.getTitle(), true, true);
            t += scale.getTitleOffset() + extent(d, n);
        }
        return (int)Math.ceil(t);
    }

    @Override
    public void draw(Graphics g) {
        ensureUpToDate();
        IlvScale.Steps steps = scale.getSteps();
        IlvDoublePoints axisPts = getAxisPoints();
        double[] n = getNormal(axisPts);
        IlvStyle style = scale.getAxisStyle();
        if (scale.isAxisVisible()) {
            style.drawLine(g, axisPts.getX(0), axisPts.getY(0), axisPts.getX(1), axisPts.getY(1));
        }
        if (scale.isMajorTickVisible()) {
            drawTicks(g, style, n, steps.getStepCount(), steps, false, scale.getMajorTickSize());
        }
        if (scale.isMinorTickVisible()) {
            drawTicks(g, style, n, steps.getSubStepCount(), steps, true,
                      scale.getMinorTickSize());
        }
        // Labels start beyond the major ticks only; when major ticks are hidden, getTickLength
        // contributes 0.
        double dist = getTickLength() + scale.getLabelOffset();
        Color color = scale.getForeground();
        if (scale.isLabelVisible() && steps.getLabelCount() > 0) {
            IlvDoublePoints pts = new IlvDoublePoints(steps.getLabelCount());
            for (int i = 0; i < steps.getLabelCount(); i++) {
                pts.add(steps.getLabelValue(i), 0);
            }
            toDisplay(pts);
            Rectangle2D last = null;
            for (int i = 0; i < pts.size(); i++) {
                String label = steps.getLabel(i);
                Rectangle2D b = labelBounds(scale.getLabelRenderer(), label, pts.getX(i),
                                            pts.getY(i), dist, n);
                // A label overlapping the previous one drawn is skipped.
                if (label == null || (last != null && b.intersects(last))) {
                    continue;
                }
                scale.getLabelRenderer().paintLabel(scale.getChart(), color, g, label,
                                                    IlvGraphicUtil.toInt(b.getCenterX()),
                                                    IlvGraphicUtil.toInt(b.getCenterY()));
                last = b;
            }
            pts.dispose();
        }
        if (scale.getTitle() != null) {
            // The title clears the widest label along the normal, the same amount getThickness
            // reserved.
            dist += getMaxLabelExtent(n) + scale.getTitleOffset();
            // The title is centred on the midpoint of the axis line.
            Rectangle2D b = labelBounds(scale.getTitleRenderer(), scale.getTitle(),
                                        (axisPts.getX(0) + axisPts.getX(1)) / 2,
                                        (axisPts.getY(0) + axisPts.getY(1)) / 2, dist, n);
            scale.getTitleRenderer().paintLabel(scale.getChart(), color, g, scale.getTitle(),
                                                IlvGraphicUtil.toInt(b.getCenterX()),
                                                IlvGraphicUtil.toInt(b.getCenterY()));
        }
        axisPts.dispose();
    }

    /**
     * Returns the bounds of a label placed beyond a point of the axis line, at a distance along
     * the normal.
     */
    Rectangle2D labelBounds(IlvLabelRenderer r, String text, double x, double y, double dist,
                            double[] n) {
        Dimension2D d = r.getSize2D(scale.getChart(), text, true, true);
        // The centre lies dist plus half the label size along the normal. With n=(0,1), dist 9 and
        // height 12, cy = y + 15, putting the top edge at y + 9.
        double cx = x + n[0] * (dist + d.getWidth() / 2);
        double cy = y + n[1] * (dist + d.getHeight() / 2);
        return new Rectangle2D.Double(cx - d.getWidth() / 2, cy - d.getHeight() / 2,
                                      d.getWidth(), d.getHeight());
    }

    /** Returns the bounds of a label drawn at a value of the axis, as the scale draws it. */
    Rectangle2D getLabelBounds(IlvLabelRenderer r, String text, double value) {
        // Repeats draw's placement for one value, but without draw's overlap skipping, so the
        // bounds come back whether or not draw would show that label.
        IlvDoublePoints axisPts = getAxisPoints();
        double[] n = getNormal(axisPts);
        IlvDoublePoints pts = new IlvDoublePoints(1);
        pts.add(value, 0);
        toDisplay(pts);
        Rectangle2D b = labelBounds(r, text, pts.getX(0), pts.getY(0),
                                    getTickLength() + scale.getLabelOffset(), n);
        pts.dispose();
        axisPts.dispose();
        return b;
    }

    private void drawTicks(Graphics g, IlvStyle style, double[] n, int count,
                           IlvScale.Steps steps, boolean sub, int size) {
        // Returning early avoids allocating an empty point buffer.
        if (count == 0) {
            return;
        }
        IlvDoublePoints pts = new IlvDoublePoints(count);
        for (int i = 0; i < count; i++) {
            pts.add(sub ? steps.getSubStepValue(i) : steps.getStepValue(i), 0);
        }
        toDisplay(pts);
        for (int i = 0; i < count; i++) {
            // Each tick runs outward from its axis point along the normal, for size pixels.
            style.drawLine(g, pts.getX(i), pts.getY(i),
                           pts.getX(i) + n[0] * size, pts.getY(i) + n[1] * size);
        }
        pts.dispose();
    }

    @Override
    public void drawSelection(Graphics g) {
        ensureUpToDate();
        IlvDoublePoints pts = getAxisPoints();
        IlvSelectionUtil.getSelectionStyle()
            .draw(g, new Line2D.Double(pts.getX(0), pts.getY(0), pts.getX(1), pts.getY(1)));
        // One handle is drawn at each end point of the axis line.
        for (int i = 0; i < 2; i++) {
            IlvSelectionUtil.drawSelectionHandle(g, IlvGraphicUtil.toInt(pts.getX(i)),
                                                 IlvGraphicUtil.toInt(pts.getY(i)));
        }
        pts.dispose();
    }

    @Override
    public boolean contains(Point2D p) {
        ensureUpToDate();
        IlvDoublePoints pts = getAxisPoints();
        Line2D line = new Line2D.Double(pts.getX(0), pts.getY(0), pts.getX(1), pts.getY(1));
        pts.dispose();
        // The line is widened by a stroke of this width into a shape, and the point is tested
        // against that shape. The width is the configuration's pick width when the scale uses pick
        // width, otherwise the axis stroke width.
        float w = scale.isPickWidthUsed() ? (float)getPickWidth() : scale.getAxisStrokeWidth();
        return new BasicStroke(w).createStrokedShape(line).contains(p);
    }
}
