package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvDisplayArea;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvDoublePoint;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.internal.IlvPolarProjector;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.view3d.IlvChart3DScene;
import ilog.views.chart.view3d.IlvChart3DSlice;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * A renderer that draws a data set as a pie: each point with a positive value is a slice whose
 * angle is its share of the sum of the values, over the full circle. The pie is the largest
 * circle centred in the plotting rectangle, as in a polar projection. In a chart with a polar
 * projector (a pie chart), the slices start at its starting angle and share its angle range;
 * otherwise they start at angle 0 (the positive x direction) and turn counterclockwise.
 * <p>
 * In an <code>IlvPieChartRenderer</code>, each data set is a ring of the pie, around the hole
 * of the parent renderer; the first data set is the innermost ring.
 * <p>
 * Unless a style is set, each slice is filled with the default color of the chart at its point
 * index, so that the slices differ.
 */
public class IlvSinglePieRenderer extends IlvSingleChartRenderer {

    private boolean strokeOn = true;

    public IlvSinglePieRenderer() {
    }

    public IlvSinglePieRenderer(IlvStyle style) {
        super(style);
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    /** Tells whether the slices are outlined. */
    public final boolean isStrokeOn() {
        return strokeOn;
    }

    /** Sets whether the slices are outlined (in a darker color than their fill). */
    public void setStrokeOn(boolean strokeOn) {
        this.strokeOn = strokeOn;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Returns the parent pie renderer, or <code>null</code>. */
    private IlvPieChartRenderer getParentPieRenderer() {
        return getParent() instanceof IlvPieChartRenderer
            ? (IlvPieChartRenderer)getParent() : null;
    }

    /**
     * Returns the geometry of the ring of this renderer: the centre, then the inner and the
     * outer radius, in pixels. With the label layout 2, the pie leaves room in the plot for a
     * line of label out of it.
     */
    double[] getRing() {
        Rectangle plot = getPlotRect();
        double radius = Math.max(Math.min(plot.width, plot.height) / 2.0
                                 - (getDataLabelLayout() == 2 ? 24 : 0), 0);
        double inner = 0;
        double outer = radius;
        IlvPieChartRenderer parent = getParentPieRenderer();
        if (parent != null) {
            double hole = radius * parent.getHoleSize() / 100.0;
            int n = Math.max(parent.getChildCount(), 1);
            int k = Math.max(parent.indexOfChild(this), 0);
            double width = (radius - hole) / n;
            inner = hole + k * width;
            outer = inner + width;
        }
        return new double[] {plot.getCenterX(), plot.getCenterY(), inner, outer};
    }

    /**
     * Returns the start angle and the extent (in degrees) of the slice of each point of the
     * data set; points with no value or with a value that is not positive have an extent of 0.
     * The slices share the angle range of the polar projector of the chart, from its starting
     * angle; with another projector, the full circle from angle 0.
     */
    double[] computeAngles(IlvDataSet ds) {
        double first = 0;
        double sweep = 360;
        IlvChart chart = getChart();
        if (chart != null && chart.getProjector2D() instanceof IlvPolarProjector) {
            IlvPolarProjector p = (IlvPolarProjector)chart.getProjector2D();
            first = p.getStartingAngle();
            sweep = p.getRange();
        }
        int n = ds.getDataCount();
        double[] angles = new double[2 * n];
        double total = 0;
        for (int i = 0; i < n; i++) {
            total += getSliceValue(ds, i);
        }
        double sum = 0;
        for (int i = 0; i < n; i++) {
            double v = getSliceValue(ds, i);
            angles[2*i] = total > 0 ? first + sweep * sum / total : first;
            angles[2*i + 1] = total > 0 ? sweep * v / total : 0;
            sum += v;
        }
        return angles;
    }

    private static double getSliceValue(IlvDataSet ds, int i) {
        double y = ds.getYData(i);
        if (isUndefined(ds, y) || y <= 0) {
            return 0;
        }
        return y;
    }

    /** Returns the shape of a slice of the ring. */
    static Shape createSliceShape(double[] ring, double start, double extent) {
        double cx = ring[0];
        double cy = ring[1];
        double inner = ring[2];
        double outer = ring[3];
        Shape pie = new Arc2D.Double(cx - outer, cy - outer, 2 * outer, 2 * outer, start, extent,
                                     Arc2D.PIE);
        if (inner <= 0) {
            return pie;
        }
        Area a = new Area(pie);
        a.subtract(new Area(new Ellipse2D.Double(cx - inner, cy - inner, 2 * inner,
                                                 2 * inner)));
        return a;
    }

    /** Returns the style of a slice: its default color, unless a style is set. */
    @Override
    IlvStyle getPointStyle(int index) {
        IlvChart chart = getChart();
        if (hasStyle() || chart == null) {
            IlvStyle s = getStyle();
            return strokeOn || !s.isStrokeOn() ? s : IlvStyle.createFilled(s.getFillPaint());
        }
        Color[] colors = chart.getDefaultColors();
        Color c = colors[index % colors.length];
        return strokeOn ? new IlvStyle(c.darker(), c) : IlvStyle.createFilled(c);
    }

    /**
     * Returns the display point of a slice: an area whose shape is the slice, with coordinates
     * in the middle of the slice.
     */
    @Override
    public IlvDisplayPoint getDisplayPoint(IlvDataSet ds, int index) {
        IlvDisplayArea area = new IlvDisplayArea(this, ds, index);
        double[] ring = getRing();
        double[] angles = computeAngles(ds);
        double start = angles[2*index];
        double extent = angles[2*index + 1];
        area.setShape(createSliceShape(ring, start, extent));
        double mid = Math.toRadians(start + extent / 2);
        double r = (ring[2] + ring[3]) / 2;
        IlvDoublePoints p = new IlvDoublePoints(ring[0] + r * Math.cos(mid),
                                                ring[1] - r * Math.sin(mid));
        if (get3DView() != null) {
            // On the front of the 3D slice.
            get3DView().projectAtDepth(p, getDepths()[0]);
        }
        area.set(index, p.getX(0), p.getY(0));
        return area;
    }

    /**
     * Centres the label of a slice in the middle of the slice; with the label layout 2, puts it
     * out of the ring, beside the middle of the slice.
     */
    @Override
    public Point computeDataLabelLocation(IlvDisplayPoint point, Dimension size) {
        if (get3DView() != null || getDataLabelLayout() != 2) {
            return super.computeDataLabelLocation(point, size);
        }
        double[] ring = getRing();
        double[] angles = computeAngles(point.getDataSet());
        double mid = angles[2*point.getIndex()] + angles[2*point.getIndex() + 1] / 2;
        Point2D outer = new Point2D.Double(ring[0] + ring[3] * Math.cos(Math.toRadians(mid)),
                                           ring[1] - ring[3] * Math.sin(Math.toRadians(mid)));
        IlvDoublePoint p = IlvGraphicUtil.computeTextLocation(outer, mid, 6, size.width, size.height);
        return new Point(p.xFloor(), p.yFloor());
    }

    /** Returns the slice under the pick, or <code>null</code>. */
    @Override
    public IlvDisplayPoint getNearestPoint(IlvChartDataPicker picker) {
        IlvDataSet ds = getDataSet();
        if (ds == null || !isVisible()) {
            return null;
        }
        if (get3DView() != null) {
            return super.getNearestPoint(picker);
        }
        double[] ring = getRing();
        double[] angles = computeAngles(ds);
        for (int i = 0; i < ds.getDataCount(); i++) {
            if (angles[2*i + 1] != 0
                && createSliceShape(ring, angles[2*i], angles[2*i + 1])
                   .contains(picker.getPickX(), picker.getPickY())) {
                return getDisplayPoint(ds, i);
            }
        }
        return null;
    }

    @Override
    void renderPoints(Points points, ItemAction action) {
        double[] ring = getRing();
        double[] angles = computeAngles(points.getDataSet());
        for (int i = 0; i < points.size(); i++) {
            int index = points.getDataIndex(i);
            if (angles[2*index + 1] != 0) {
                Slice slice = new Slice(createSliceShape(ring, angles[2*index],
                                                         angles[2*index + 1]));
                action.processItem(points, i, slice, getDisplayStyle(index));
            }
        }
    }

    /**
     * Makes a 3D slice of the depth of the layer of this renderer for each slice; a slice of
     * more than half a turn comes in two pieces.
     */
    @Override
    void draw3D(Points points, Graphics g) {
        IlvChart3DScene scene = getScene();
        double[] depths = getDepths();
        double[] ring = getRing();
        double[] angles = computeAngles(points.getDataSet());
        Point2D center = new Point2D.Double(ring[0], ring[1]);
        for (int i = 0; i < points.size(); i++) {
            int index = points.getDataIndex(i);
            double start = angles[2*index];
            double extent = angles[2*index + 1];
            if (extent != 0) {
                IlvChart3DSlice slice = new IlvChart3DSlice(scene, center, ring[2], ring[3],
                                                            start, start + extent, depths,
                                                            this, index);
                scene.addObject(slice);
                if (slice.getNextSlice() != null) {
                    scene.addObject(slice.getNextSlice());
                }
            }
        }
    }

    /** A slice, in display coordinates. */
    static class Slice extends Item {
        private final Shape shape;

        Slice(Shape shape) {
            this.shape = shape;
        }

        @Override
        void draw(IlvSingleChartRenderer renderer, Graphics g, IlvStyle style) {
            style.renderShape(g, shape);
        }
    }
}
