package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataPoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.util.css.IlvBeanUtil;
import ilog.views.chart.renderer.internal.IlvDefaultedRenderingModifierArray;
import ilog.views.chart.view3d.Ilv3DObject;
import ilog.views.chart.view3d.Ilv3DPoints;
import ilog.views.chart.view3d.IlvChart3DObject;
import ilog.views.chart.view3d.IlvChart3DScene;
import ilog.views.chart.view3d.IlvChart3DSlice;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.text.NumberFormat;
import java.util.List;

/**
 * A renderer that draws one data set, the first of its data source, with one style. The points
 * become items (shapes in data coordinates) that an item action draws or otherwise handles.
 */
public abstract class IlvSingleChartRenderer extends IlvChartRenderer {

    private IlvStyle style;
    private int dataLabelLayout = 1;
    private int dataLabeling;
    /** The annotation that draws the data labels of the points that have no annotation. */
    private static final IlvDataLabelAnnotation DATA_LABEL = new IlvDataLabelAnnotation();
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
            return IlvStyle.createStroked(c);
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
     * renderer, its visibility, marker, annotation, labeling and label layout those of the
     * renderer; the styles of its points become their rendering hints (and annotations).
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
        if (s.getLabeling() != 0 || s.getLabelLayout() != 1) {
            setDataLabeling(s.getLabeling());
            setDataLabelLayout(s.getLabelLayout());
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

    /**
     * Draws the annotations of the points of the data set that have one and are shown; with a
     * data labeling, the other points show their data labels.
     */
    @Override
    public void drawAnnotations(Graphics g) {
        IlvDataSet ds = getDataSet();
        if ((dataLabeling == 0 && (modifiers == null || !modifiers.holdsAnnotation()))
            || ds == null) {
            return;
        }
        for (int i = 0; i < ds.getDataCount(); i++) {
            IlvDataAnnotation a = modifiers != null ? modifiers.getAnnotation(i) : null;
            if (a == null && dataLabeling != 0) {
                a = DATA_LABEL;
            }
            if (a == null || isUndefined(ds, ds.getYData(i))) {
                continue;
            }
            if (modifiers != null && modifiers.holdsRenderingHint() && getDisplayStyle(i) == null) {
                continue;
            }
            a.draw(g, getDisplayPoint(i));
        }
    }

    @Override
    public IlvStyle getLegendStyle() {
        return getStyle();
    }

    /**
     * Draws the data set; in a 3D chart, adds the 3D shapes of the points to the scene instead
     * (see {@link #draw3D}).
     */
    @Override
    public void draw(Graphics g) {
        Points points = getPoints();
        if (points != null) {
            if (get3DView() != null) {
                draw3D(points, g);
            } else {
                renderPoints(points, new DrawItemAction(g));
            }
        }
    }

    // --- 3D -------------------------------------------------------------------------------------

    /**
     * Makes the 3D shapes of the points in the layer of this renderer of the scene of a 3D
     * chart. Renderers with no 3D shapes draw their items flat, in the middle of their layer.
     */
    void draw3D(Points points, Graphics g) {
        renderPoints(points, new DrawItemAction(g));
    }

    /** Returns the 3D view of the chart of this renderer, or <code>null</code> in 2D. */
    final IlvChart3DView get3DView() {
        return getChart() != null ? getChart().get3DView() : null;
    }

    /** Returns the scene of the 3D view of the chart. */
    final IlvChart3DScene getScene() {
        return get3DView().getScene();
    }

    /**
     * Returns the z values of the front and of the back of the layer of this renderer in the
     * scene of a 3D chart, in this order: the 3D shapes close their front and leave their back
     * open, as the viewer does not see it. Both are 0 when the renderer has no layer.
     */
    final double[] getDepths() {
        IlvChart3DView view = get3DView();
        IlvChart3DView.ZLayer layer = view != null ? view.getZLayer(this) : null;
        return layer != null ? new double[] {layer.getZMax(), layer.getZMin()} : new double[2];
    }

    /**
     * Projects points from data coordinates to the coordinates of the scene of a 3D chart: the
     * display coordinates of the chart in 2D.
     */
    final void transformPoints(IlvDoublePoints points) {
        for (int i = 0; i < points.size(); i++) {
            points.setX(i, points.getX(i) + getXShift());
        }
        getChart().getProjector2D().toDisplay(points, getPlotRect(), getCoordinateSystem());
    }

    /**
     * Converts data points to display points; in a 3D chart, to the points of the middle of
     * the layer of this renderer as the viewer sees them.
     */
    @Override
    public void toDisplay(IlvDoublePoints points) {
        IlvChart3DView view = get3DView();
        IlvChart3DView.ZLayer layer = view != null ? view.getZLayer(this) : null;
        if (layer == null || points instanceof Ilv3DPoints) {
            super.toDisplay(points);
            return;
        }
        transformPoints(points);
        view.projectAtDepth(points, (layer.getZMin() + layer.getZMax()) / 2);
    }

    /**
     * Returns the 3D shape of the point at an index of the data set in the scene of a 3D chart
     * (the first piece of a slice split in two), or <code>null</code>.
     */
    final IlvChart3DObject get3DObject(int index) {
        IlvChart3DView view = get3DView();
        if (view != null) {
            List<Ilv3DObject> objects = view.getScene().getObjects();
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) instanceof IlvChart3DObject) {
                    IlvChart3DObject o = (IlvChart3DObject)objects.get(i);
                    if (o.getRenderer() == this && o.getDataIndex() == index
                        && findSliceBefore(objects, o) == null) {
                        return o;
                    }
                }
            }
        }
        return null;
    }

    /** Returns the slice whose next slice is an object, or <code>null</code>. */
    private static Ilv3DObject findSliceBefore(List<Ilv3DObject> objects, Ilv3DObject slice) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof IlvChart3DSlice
                && ((IlvChart3DSlice)objects.get(i)).getNextSlice() == slice) {
                return objects.get(i);
            }
        }
        return null;
    }

    /**
     * Places the label of a point: centred on it, or above it with the label layout 2; in a 3D
     * chart, as the 3D shape of the point does.
     */
    @Override
    public Point computeDataLabelLocation(IlvDisplayPoint point, Dimension size) {
        IlvChart3DObject o = get3DObject(point.getIndex());
        return o != null ? o.computeDataLabelLocation(point, size)
            : dataLabelLayout == 2 ? super.computeDataLabelLocation(point, size)
            : new Point((int)Math.round(point.getXCoord()), (int)Math.round(point.getYCoord()));
    }

    /**
     * Returns the label of a point as the data labeling says: 1 its data label, 2 its y value,
     * 3 its x value, 4 both as <code>(x, y)</code>, 5 its y value as a percentage of the sum
     * of the y values of the data set; with no labeling (0), the data label or else the y value.
     */
    @Override
    public String computeDataLabel(IlvDataSetPoint point) {
        IlvDataSet ds = point.getDataSet();
        int i = point.getIndex();
        switch (dataLabeling) {
        case 1: return ds.getDataLabel(i);
        case 2: return formatValue(ds.getYData(i));
        case 3: return formatValue(ds.getXData(i));
        case 4: return "(" + formatValue(ds.getXData(i)) + ", " + formatValue(ds.getYData(i)) + ")";
        case 5:
            double sum = 0;
            for (int k = 0; k < ds.getDataCount(); k++) {
                sum += isUndefined(ds, ds.getYData(k)) ? 0 : ds.getYData(k);
            }
            return NumberFormat.getPercentInstance().format(ds.getYData(i) / sum);
        default: return super.computeDataLabel(point);
        }
    }

    /**
     * Returns what the data labels of the points show: 0 none, 1 their data labels, 2 their y
     * values, 3 their x values, 4 both, 5 their percentages of the sum of the y values.
     */
    public final int getDataLabeling() {
        return dataLabeling;
    }

    public void setDataLabeling(int labeling) {
        dataLabeling = labeling;
        triggerChange(APPEARANCE_CHANGE);
    }

    /**
     * In a 3D chart, returns the point of the nearest 3D shape drawn under the pick if it is one
     * of this renderer, else <code>null</code>.
     */
    @Override
    public IlvDisplayPoint getNearestPoint(IlvChartDataPicker picker) {
        IlvChart3DView view = get3DView();
        if (view == null) {
            return super.getNearestPoint(picker);
        }
        List<Ilv3DObject> objects = view.getScene().getObjects();
        for (int i = objects.size() - 1; i >= 0; i--) {
            Ilv3DObject o = objects.get(i);
            if (o.contains(picker.getPickX(), picker.getPickY())) {
                return o instanceof IlvChart3DObject
                    && ((IlvChart3DObject)o).getRenderer() == this
                    ? ((IlvChart3DObject)o).getDisplayPoint() : null;
            }
        }
        return null;
    }

    /** Returns the text that labels the layer of this renderer in 3D: the data set name. */
    public String getZAnnotationText() {
        IlvDataSet ds = getDataSet();
        return ds != null ? ds.getName() : null;
    }

    /**
     * Returns where the data labels are placed: 1 on the points, 2 outside them (above the
     * points; the pie slices place their labels out of the pie).
     */
    public final int getDataLabelLayout() {
        return dataLabelLayout;
    }

    public void setDataLabelLayout(int layout) {
        dataLabelLayout = layout;
        triggerChange(APPEARANCE_CHANGE);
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
