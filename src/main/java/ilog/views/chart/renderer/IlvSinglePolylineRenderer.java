package ilog.views.chart.renderer;

import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.graphic.IlvMarkerHint;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.view3d.IlvChart3DLine;
import ilog.views.chart.view3d.IlvChart3DScene;

import java.awt.Graphics;
import java.awt.Paint;
import java.util.Arrays;

/**
 * A renderer that draws a data set as a polyline through its points, broken at the points that
 * have no value, with an optional marker on each point.
 */
public class IlvSinglePolylineRenderer extends IlvSingleChartRenderer {

    private IlvMarker marker;
    private int markerSize = 3;
    private IlvStyle markerStyle;
    private Paint outlinePaint3D;

    public IlvSinglePolylineRenderer() {
    }

    public IlvSinglePolylineRenderer(IlvStyle style) {
        super(style);
    }

    /** Creates a renderer with a marker of a size on each point. */
    public IlvSinglePolylineRenderer(IlvStyle style, IlvMarker marker, int markerSize) {
        super(style);
        this.marker = marker;
        this.markerSize = markerSize;
    }

    @Override
    public boolean isFilled() {
        return false;
    }

    public final IlvMarker getMarker() {
        return marker;
    }

    /** Sets the marker drawn on each point, or <code>null</code> for none. */
    public void setMarker(IlvMarker marker) {
        this.marker = marker;
        triggerChange(APPEARANCE_CHANGE);
        triggerChange(LEGEND_CHANGE);
    }

    public final int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int size) {
        markerSize = size;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Returns the style of the markers, by default the style of the renderer. */
    public IlvStyle getMarkerStyle() {
        return markerStyle != null ? markerStyle : getStyle();
    }

    public void setMarkerStyle(IlvStyle style) {
        markerStyle = style;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Returns the paint of the outlines of the 3D ribbon, or <code>null</code>. */
    public Paint get3DOutlinePaint() {
        return outlinePaint3D;
    }

    public void set3DOutlinePaint(Paint paint) {
        outlinePaint3D = paint;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Returns the polyline renderer this renderer is a child of, or <code>null</code>. */
    IlvPolylineChartRenderer getParentPolylineRenderer() {
        return getParent() instanceof IlvPolylineChartRenderer
            ? (IlvPolylineChartRenderer)getParent() : null;
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        if (marker != null || hasPointHints()) {
            drawMarkers(g);
        }
    }

    /** Tells whether a point of the data set has a rendering hint of its own. */
    private boolean hasPointHints() {
        IlvDataSet ds = getDataSet();
        for (int i = 0; ds != null && i < ds.getDataCount(); i++) {
            if (getRenderingHint(ds, i) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the marker of each point: that of its marker hint, else that of the renderer, in
     * the marker style changed by its rendering hint.
     */
    private void drawMarkers(Graphics g) {
        Points points = getPoints();
        if (points == null) {
            return;
        }
        IlvDoublePoints pts = new IlvDoublePoints(points.size());
        int[] indices = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            if (!points.isUndefined(i)) {
                indices[pts.size()] = points.getDataIndex(i);
                pts.add(points.getXData()[i], points.getYData()[i]);
            }
        }
        toDisplay(pts);
        IlvStyle style = getMarkerStyle();
        IlvDataSet ds = getDataSet();
        for (int i = 0; i < pts.size(); i++) {
            IlvMarker m = marker;
            IlvStyle s = style;
            IlvDataRenderingHint hint = getRenderingHint(ds, indices[i]);
            if (hint != null) {
                IlvDisplayPoint p = getDisplayPoint(indices[i]);
                if (hint instanceof IlvMarkerHint) {
                    m = ((IlvMarkerHint)hint).getMarker(p, marker);
                }
                s = hint.getStyle(p, style);
            }
            if (m != null && s != null) {
                m.draw(g, IlvGraphicUtil.toInt(pts.getX(i)), IlvGraphicUtil.toInt(pts.getY(i)),
                       markerSize, s);
            }
        }
        pts.dispose();
    }

    @Override
    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        IlvStyle style = getStyle();
        style.drawLine(g, x, y + h / 2.0, x + w, y + h / 2.0);
        if (marker != null) {
            marker.draw(g, x + w / 2, y + h / 2, Math.min(markerSize, h / 2), getMarkerStyle());
        }
    }

    @Override
    void renderPoints(Points points, ItemAction action) {
        renderIfXSorted(points, action);
    }

    /**
     * Makes a ribbon of the depth of the layer of this renderer for each segment between two
     * defined points.
     */
    @Override
    void draw3D(Points points, Graphics g) {
        IlvChart3DScene scene = getScene();
        double[] depths = getDepths();
        IlvDoublePoints tmp = new IlvDoublePoints(2);
        for (int i = 0; i < points.size() - 1; i++) {
            if (points.isUndefined(i) || points.isUndefined(i + 1)) {
                continue;
            }
            tmp.reset();
            tmp.add(points.getXData()[i], points.getYData()[i]);
            tmp.add(points.getXData()[i + 1], points.getYData()[i + 1]);
            transformPoints(tmp);
            scene.addObject(new IlvChart3DLine(scene, tmp, depths, this,
                                               points.getDataIndex(i)));
        }
    }

    /**
     * Renders the points; subclasses that need x-sorted data render only then. The polyline
     * renders in any case.
     */
    void renderIfXSorted(Points points, ItemAction action) {
        PolyItemAction polyAction = createItemAction(action);
        int n = points.size();
        int start = 0;
        while (start < n) {
            while (start < n && points.isUndefined(start)) {
                start++;
            }
            int end = start;
            while (end < n && !points.isUndefined(end)) {
                end++;
            }
            if (end > start) {
                PolyItem item = createPolyItem();
                item.add(Arrays.copyOfRange(points.getXData(), start, end),
                         Arrays.copyOfRange(points.getYData(), start, end), end - start);
                polyAction.processPolyItem(points, start, item, getDisplayStyle(
                    points.getDataIndex(start)));
            }
            start = end;
        }
    }

    /** Creates the item of a run of points: a polyline. */
    PolyItem createPolyItem() {
        return new PolyItem(PolyItem.POLYLINE);
    }

    /** Creates the action that turns the runs of points into items for an item action. */
    PolyItemAction createItemAction(ItemAction action) {
        return new PolyItemAction(action);
    }

    /**
     * Hands the polylines made of runs of points to an item action; subclasses change the
     * polylines first.
     */
    class PolyItemAction {
        private final ItemAction action;

        PolyItemAction(ItemAction action) {
            this.action = action;
        }

        /**
         * Handles a run of points.
         * @param pointIndex The index in <code>points</code> of the first point of the run.
         */
        protected void processPolyItem(Points points, int pointIndex, PolyItem polyItem,
                                       IlvStyle style) {
            processConnectedPolyItem(points, pointIndex, polyItem, style);
        }

        /** Hands a finished item to the item action. */
        protected void processConnectedPolyItem(Points points, int pointIndex,
                                                PolyItem polyItem, IlvStyle style) {
            action.processItem(points, pointIndex, polyItem, style);
        }
    }

    /** A polyline, or a polygon, in data coordinates. */
    static class PolyItem extends Item {
        /** A closed, filled shape. */
        static final int POLYGON = 1;
        /** An open line. */
        static final int POLYLINE = 2;

        int pointCount;
        int kind;
        private double[] xValues = new double[8];
        private double[] yValues = new double[8];

        PolyItem(int kind) {
            this.kind = kind;
        }

        private void ensureCapacity(int n) {
            if (n > xValues.length) {
                int c = Math.max(n, xValues.length * 2);
                xValues = Arrays.copyOf(xValues, c);
                yValues = Arrays.copyOf(yValues, c);
            }
        }

        void add(double x, double y) {
            ensureCapacity(pointCount + 1);
            xValues[pointCount] = x;
            yValues[pointCount] = y;
            pointCount++;
        }

        /** Appends points. */
        void add(double[] xs, double[] ys, int count) {
            add(pointCount, xs, ys, count);
        }

        /** Inserts points at an index. */
        void add(int index, double[] xs, double[] ys, int count) {
            ensureCapacity(pointCount + count);
            System.arraycopy(xValues, index, xValues, index + count, pointCount - index);
            System.arraycopy(yValues, index, yValues, index + count, pointCount - index);
            System.arraycopy(xs, 0, xValues, index, count);
            System.arraycopy(ys, 0, yValues, index, count);
            pointCount += count;
        }

        void set(int i, double x, double y) {
            xValues[i] = x;
            yValues[i] = y;
        }

        double[] getXValuesClone() {
            return Arrays.copyOf(xValues, pointCount);
        }

        double[] getYValuesClone() {
            return Arrays.copyOf(yValues, pointCount);
        }

        @Override
        void draw(IlvSingleChartRenderer renderer, Graphics g, IlvStyle style) {
            IlvDoublePoints pts = new IlvDoublePoints(getXValuesClone(), getYValuesClone(),
                                                      pointCount);
            renderer.toDisplay(pts);
            if (kind == POLYGON) {
                style.renderPolygon(g, pts.getXValues(), pts.getYValues(), pointCount);
            } else {
                style.drawPolyline(g, pts.getXValues(), pts.getYValues(), pointCount);
            }
        }
    }
}
