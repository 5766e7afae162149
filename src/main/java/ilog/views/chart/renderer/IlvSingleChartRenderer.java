package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataPoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.util.css.IlvBeanUtil;
import ilog.views.chart.renderer.internal.IlvDefaultedRenderingModifierArray;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A renderer that draws one data set, the first of its data source, with one style. The points
 * become items (shapes in data coordinates) that an item action draws or otherwise handles.
 */
public abstract class IlvSingleChartRenderer extends IlvChartRenderer {

    private IlvStyle style;
    /** The annotations and rendering hints of the points, with their defaults. */
    private IlvDefaultedRenderingModifierArray modifiers;

    protected IlvSingleChartRenderer() {
    }

    protected IlvSingleChartRenderer(IlvStyle style) {
        this.style = style;
    }

    /** Returns the data set drawn, or <code>null</code>. */
    public IlvDataSet getDataSet() {
        return getDataSource().getDataSetCount() > 0 ? getDataSource().getDataSet(0) : null;
    }

    /**
     * Returns the style set, or a default style in the color the chart gives to the data set.
     */
    public IlvStyle getStyle() {
        if (style != null) {
            return style;
        }
        IlvChart chart = getChart();
        IlvDataSet ds = getColorDataSet();
        Color c = chart != null && ds != null ? chart.getDefaultColor(ds) : Color.gray;
        return makeDefaultStyle(c);
    }

    /** Returns the data set whose default color gives the default style: the one drawn. */
    IlvDataSet getColorDataSet() {
        return getDataSet();
    }

    /** Tells whether a style was set, rather than given by default. */
    final boolean hasStyle() {
        return style != null;
    }

    /**
     * Returns the default style of a renderer drawn in a color; under a composite renderer with
     * auto transparency, the fill lets the shapes behind show through.
     */
    IlvStyle makeDefaultStyle(Color c) {
        if (!isFilled()) {
            return new IlvStyle(c);
        }
        if (getParent() instanceof IlvCompositeChartRenderer
            && ((IlvCompositeChartRenderer)getParent()).autoTransparency) {
            return new IlvStyle(c.darker(), new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
        }
        return new IlvStyle(c.darker(), c);
    }

    /**
     * Returns the data set drawn in the place of a data set: the one the parent renderer gives,
     * such as stacked values, else the data set itself.
     */
    @Override
    public IlvDataSet getVirtualDataSet(IlvDataSet dataSet) {
        IlvChartRenderer parent = getParent();
        return parent != null ? parent.getVirtualDataSet(dataSet) : dataSet;
    }

    /**
     * Returns the value the shape of a point starts from: its base when the data sets are
     * stacked, else the value where the x axis crosses.
     * @param index The index of the point in the data set drawn (the virtual one).
     */
    double getBaseValue(int index) {
        IlvDataSet ds = getVirtualDataSet(getDataSet());
        if (ds instanceof IlvCompositeChartRenderer.StackedDataSet) {
            double base = ((IlvCompositeChartRenderer.StackedDataSet)ds).getBaseValue(index);
            if (!Double.isNaN(base)) {
                return base;
            }
        }
        return getCoordinateSystem().getXCrossingValue();
    }

    public void setStyle(IlvStyle style) {
        this.style = style;
        triggerChange(APPEARANCE_CHANGE);
        triggerChange(LEGEND_CHANGE);
    }

    /** Tells whether the items of the renderer are filled shapes. */
    public abstract boolean isFilled();

    /**
     * Returns the style of the point at an index of the data set: the style of the renderer,
     * changed by the rendering hint of the point if it has one. <code>null</code> hides the
     * point.
     */
    public IlvStyle getDisplayStyle(int index) {
        IlvStyle s = getPointStyle(index);
        IlvDataRenderingHint hint = getRenderingHint(getDataSet(), index);
        if (hint != null) {
            s = hint.getStyle(getDisplayPoint(index), s);
        }
        return s;
    }

    /** Returns the style of a point before its rendering hint: the style of the renderer. */
    IlvStyle getPointStyle(int index) {
        return getStyle();
    }

    /**
     * Applies the style of the data set: its colors and stroke become the style of the
     * renderer, its visibility, marker and annotation those of the renderer; the styles of its
     * points become their rendering hints (and annotations).
     */
    @Override
    public void applyStyles(boolean recursive) throws Exception {
        IlvDataSet ds = getDataSet();
        IlvDataSetStyle s = ds != null && getChart() != null ? IlvDataSetStyle.get(getChart(), ds) : null;
        if (s == null) {
            return;
        }
        IlvStylingSupport support = IlvStylingSupport.get(getChart());
        support.setLogging(this, true);
        IlvStyle base = getStyle();
        IlvStyle st = s.getStyle(this, base);
        if (st != base) {
            support.setBeanProperty(this, "style", st);
        }
        if (!s.isVisible()) {
            support.setBeanProperty(this, "visible", Boolean.FALSE);
        }
        IlvMarker marker = s.getMarker(null, null);
        if (marker != null && IlvBeanUtil.getPropertyDescriptors(getClass()).containsKey("marker")) {
            support.setBeanProperty(this, "marker", marker);
        }
        if (s.getAnnotation() != null) {
            setAnnotation(ds, s.getAnnotation());
        }
        int[] keys = s.getPointStyles().keys();
        for (int i = 0; i < keys.length; i++) {
            IlvDataPointStyle ps = s.getPointStyle(keys[i]);
            setRenderingHint(ds, keys[i], ps);
            if (ps.getAnnotation() != null) {
                setAnnotation(ds, keys[i], ps.getAnnotation());
            }
        }
    }

    // --- Annotations and rendering hints ---------------------------------------------------------

    private IlvDefaultedRenderingModifierArray getModifiers() {
        if (modifiers == null) {
            modifiers = new IlvDefaultedRenderingModifierArray();
        }
        return modifiers;
    }

    /** Returns the annotation of the points that have none of their own, or <code>null</code>. */
    public IlvDataAnnotation getAnnotation() {
        return modifiers != null ? modifiers.getAnnotation(-1) : null;
    }

    /** Sets the annotation of the points that have none of their own. */
    public void setAnnotation(IlvDataAnnotation annotation) {
        getModifiers().setAnnotation(annotation);
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Returns the rendering hint of the points that have none of their own, or <code>null</code>. */
    public IlvDataRenderingHint getRenderingHint() {
        return modifiers != null ? modifiers.getRenderingHint(-1) : null;
    }

    /** Sets the rendering hint of the points that have none of their own. */
    public void setRenderingHint(IlvDataRenderingHint hint) {
        getModifiers().setRenderingHint(hint);
        triggerChange(APPEARANCE_CHANGE);
    }

    @Override
    public void setAnnotation(IlvDataSet dataSet, int index, IlvDataAnnotation annotation) {
        if (dataSet == getDataSet()) {
            getModifiers().setAnnotation(index, annotation);
            triggerChange(APPEARANCE_CHANGE);
        }
    }

    @Override
    public void setAnnotation(IlvDataSet dataSet, IlvDataAnnotation annotation) {
        if (dataSet == getDataSet()) {
            setAnnotation(annotation);
        }
    }

    @Override
    public IlvDataAnnotation getAnnotation(IlvDataSet dataSet, int index) {
        return modifiers != null && dataSet == getDataSet() ? modifiers.getAnnotation(index)
            : null;
    }

    @Override
    public void setRenderingHint(IlvDataSet dataSet, int index, IlvDataRenderingHint hint) {
        if (dataSet == getDataSet()) {
            getModifiers().setRenderingHint(index, hint);
            triggerChange(APPEARANCE_CHANGE);
        }
    }

    @Override
    public void setRenderingHint(IlvDataSet dataSet, IlvDataRenderingHint hint) {
        if (dataSet == getDataSet()) {
            setRenderingHint(hint);
        }
    }

    @Override
    public IlvDataRenderingHint getRenderingHint(IlvDataSet dataSet, int index) {
        return modifiers != null && modifiers.holdsRenderingHint() && dataSet == getDataSet()
            ? modifiers.getRenderingHint(index) : null;
    }

    /** Draws the annotations of the points of the data set that have one and are shown. */
    @Override
    public void drawAnnotations(Graphics g) {
        IlvDataSet ds = getDataSet();
        if (modifiers == null || !modifiers.holdsAnnotation() || ds == null) {
            return;
        }
        for (int i = 0; i < ds.getDataCount(); i++) {
            IlvDataAnnotation a = modifiers.getAnnotation(i);
            if (a == null || isUndefined(ds, ds.getYData(i))) {
                continue;
            }
            if (modifiers.holdsRenderingHint() && getDisplayStyle(i) == null) {
                continue;
            }
            a.draw(g, getDisplayPoint(i));
        }
    }

    @Override
    public IlvStyle getLegendStyle() {
        return getStyle();
    }

    @Override
    public void draw(Graphics g) {
        Points points = getPoints();
        if (points != null) {
            renderPoints(points, new DrawItemAction(g));
        }
    }

    /** Tells whether a y value of a data set is undefined: NaN or its undefined value. */
    static boolean isUndefined(IlvDataSet ds, double y) {
        Double undef = ds.getUndefValue();
        return Double.isNaN(y) || (undef != null && y == undef.doubleValue());
    }

    /** Returns the points of the data set, or <code>null</code> when there are none. */
    Points getPoints() {
        IlvDataSet ds = getVirtualDataSet(getDataSet());
        if (ds == null || ds.getDataCount() == 0) {
            return null;
        }
        IlvDataPoints data = ds.getData();
        int n = data == null ? 0 : data.size();
        Points points = new Points(ds, n);
        for (int i = 0; i < n; i++) {
            points.add(data.getX(i), data.getY(i), data.getIndex(i));
        }
        return points;
    }

    /** Makes the items of the points and hands each of them to the action. */
    abstract void renderPoints(Points points, ItemAction action);

    /**
     * The points of a data set that a renderer handles: their data values and their indices in
     * the data set.
     */
    static class Points {
        private IlvDataSet dataSet;
        private int size;
        private double[] xData;
        private double[] yData;
        private int[] indices;

        Points(IlvDataSet dataSet, int capacity) {
            this.dataSet = dataSet;
            xData = new double[capacity];
            yData = new double[capacity];
            indices = new int[capacity];
        }

        void add(double x, double y, int index) {
            xData[size] = x;
            yData[size] = y;
            indices[size] = index;
            size++;
        }

        int size() {
            return size;
        }

        double[] getXData() {
            return xData;
        }

        double[] getYData() {
            return yData;
        }

        int[] getIndices() {
            return indices;
        }

        IlvDataSet getDataSet() {
            return dataSet;
        }

        int getDataIndex(int i) {
            return indices[i];
        }

        /** Tells whether the point at an index has no value. */
        boolean isUndefined(int i) {
            return IlvSingleChartRenderer.isUndefined(dataSet, yData[i]);
        }
    }

    /** A shape made from points, in data coordinates. */
    abstract static class Item {
        /** Draws the item, projected through a renderer, with a style. */
        abstract void draw(IlvSingleChartRenderer renderer, Graphics g, IlvStyle style);
    }

    /** An action done on each item that a renderer makes of its points. */
    abstract static class ItemAction {
        /**
         * Handles an item.
         * @param pointIndex The index in <code>points</code> of the first point of the item.
         */
        abstract void processItem(Points points, int pointIndex, Item item, IlvStyle style);
    }

    /** Draws the items. */
    class DrawItemAction extends ItemAction {
        private Graphics g;

        DrawItemAction(Graphics g) {
            this.g = g;
        }

        @Override
        void processItem(Points points, int pointIndex, Item item, IlvStyle style) {
            if (style != null) {
                item.draw(IlvSingleChartRenderer.this, g, style);
            }
        }
    }

    /** Returns the display point of a point of the data set drawn. */
    public IlvDisplayPoint getDisplayPoint(int index) {
        return getDisplayPoint(getDataSet(), index);
    }
}
