package ilog.views.chart;

import ilog.views.chart.data.IlvDataPoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;
import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.servlet.IlvIMapArea;
import ilog.views.chart.servlet.IlvIMapDefinition;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The base class of the objects that draw the data sets of a data source in a chart. A renderer
 * places its data in the coordinate system of the x axis and one y axis of its chart; it maps
 * data points to display points and back, finds the points under a pick, and edits points
 * through their display coordinates.
 */
public abstract class IlvChartRenderer implements Serializable {

    /** A change of the data, which may change the ranges of the axes. */
    protected static final int DATA_CHANGE = 1;
    /** A change of the appearance: the chart area is repainted. */
    protected static final int APPEARANCE_CHANGE = 2;
    /** A change of the legend items. */
    protected static final int LEGEND_CHANGE = 6;

    private static final Map<String, Class> registry = new HashMap<String, Class>();

    private IlvChart chart;
    private IlvChartRenderer parent;
    private IlvDataSource dataSource;
    /** The data sets of the source, by position, as of the last source event. */
    private IlvDataSet[] knownDataSets = new IlvDataSet[0];
    private boolean visible = true;
    private boolean visibleInLegend = true;
    private String name;
    private int yAxisIndex;
    private double xShift;
    /** Set while the renderer lays out its children to draw them; see holdChanges. */
    private transient boolean changesHeld;
    private final Listener listener = new Listener();

    /**
     * Registers a renderer class under a name, so that it can be created by its name.
     */
    public static void register(String name, Class rendererClass) {
        if (!IlvChartRenderer.class.isAssignableFrom(rendererClass)) {
            throw new IllegalArgumentException(rendererClass + " is not a renderer");
        }
        synchronized (registry) {
            registry.put(name, rendererClass);
        }
    }

    /** Returns the renderer class registered under a name, or <code>null</code>. */
    public static Class getRegisteredClass(String name) {
        synchronized (registry) {
            return registry.get(name);
        }
    }

    protected IlvChartRenderer() {
        setDataSource(new IlvDefaultDataSource());
    }

    // --- Chart and parent -----------------------------------------------------------------------

    /** Returns the chart of this renderer, or of its parent renderer. */
    public IlvChart getChart() {
        return parent != null ? parent.getChart() : chart;
    }

    void setChart(IlvChart newChart) {
        IlvChart old = getChart();
        chart = newChart;
        chartConnected(old, newChart);
    }

    /**
     * Called when the renderer is connected to a chart, or disconnected (the new chart is
     * <code>null</code>).
     */
    protected void chartConnected(IlvChart oldChart, IlvChart newChart) {
    }

    /** Returns the composite renderer this renderer is a child of, or <code>null</code>. */
    public final IlvChartRenderer getParent() {
        return parent;
    }

    /** Makes a renderer a child of this one. */
    protected void attachChild(IlvChartRenderer child) {
        IlvChart old = child.getChart();
        child.parent = this;
        child.chartConnected(old, getChart());
    }

    /** Detaches a child renderer from this one. */
    protected void detachChild(IlvChartRenderer child) {
        IlvChart old = child.getChart();
        child.parent = null;
        child.chartConnected(old, null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // --- Data -----------------------------------------------------------------------------------

    public IlvDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Sets the data source whose data sets this renderer draws.
     * @throws IllegalArgumentException if the source is <code>null</code>.
     */
    public void setDataSource(IlvDataSource source) {
        if (source == null) {
            throw new IllegalArgumentException("null data source");
        }
        if (source == dataSource) {
            return;
        }
        IlvDataSource oldSource = dataSource;
        // The renderer has its new source when it lets go of the old data sets, so that the
        // children it rebuilds on that call do not take them again.
        dataSource = source;
        if (oldSource != null) {
            oldSource.removeDataSourceListener(listener);
            int n = knownDataSets.length;
            IlvDataSet[] old = knownDataSets;
            for (int i = 0; i < n; i++) {
                old[i].removeDataSetListener(listener);
            }
            knownDataSets = new IlvDataSet[0];
            if (n > 0) {
                dataSetsRemoved(0, n - 1, old);
            }
        }
        source.addDataSourceListener(listener);
        int n = source.getDataSetCount();
        knownDataSets = source.getDataSets();
        for (int i = 0; i < n; i++) {
            knownDataSets[i].addDataSetListener(listener);
        }
        if (n > 0) {
            dataSetsAdded(0, n - 1, knownDataSets);
        }
        triggerChange(DATA_CHANGE);
    }

    /** Returns the index of a data set in the data source, or -1. */
    public int getDataSetIndex(IlvDataSet ds) {
        return dataSource.getDataSetIndex(ds);
    }

    /** Tells whether this renderer draws a data set. */
    public boolean isDisplayingDataSet(IlvDataSet ds) {
        return isVisible() && dataSource.containsDataSet(ds);
    }

    /** Returns the data set that this renderer draws in the place of a data set. */
    public IlvDataSet getVirtualDataSet(IlvDataSet ds) {
        return ds;
    }

    /**
     * Called when data sets were added to the data source, at the positions start to end.
     * @param dataSets The data sets, indexed by their position in the data source.
     */
    protected void dataSetsAdded(int start, int end, IlvDataSet[] dataSets) {
    }

    /**
     * Called when data sets were removed from the data source.
     * @param dataSets The removed data sets, indexed by the position they had in the source.
     */
    protected void dataSetsRemoved(int start, int end, IlvDataSet[] dataSets) {
    }

    /** Called when the data of a data set of the source changes. */
    protected void dataSetContentsChanged(DataSetContentsEvent event) {
        if (event.getType() != DataSetContentsEvent.BEFORE_DATA_CHANGED) {
            triggerChange(DATA_CHANGE);
            if (parent == null && chart != null) {
                chart.dataChanged();
            }
        }
    }

    private void sourceChanged(DataSourceEvent event) {
        int start = event.getStartIdx();
        int end = event.getEndIdx();
        IlvDataSet[] sets = event.getDataSets();
        IlvDataSet[] byPosition = new IlvDataSet[end + 1];
        for (int i = start; i <= end; i++) {
            byPosition[i] = sets[i - start];
        }
        if (event.getType() != DataSourceEvent.DATASET_ADDED) {
            for (int i = start; i <= end; i++) {
                byPosition[i].removeDataSetListener(listener);
            }
            knownDataSets = dataSource.getDataSets();
            dataSetsRemoved(start, end, byPosition);
        }
        if (event.getType() != DataSourceEvent.DATASET_REMOVED) {
            knownDataSets = dataSource.getDataSets();
            for (int i = start; i <= end; i++) {
                byPosition[i] = knownDataSets[i];
                byPosition[i].addDataSetListener(listener);
            }
            dataSetsAdded(start, end, byPosition);
        }
        triggerChange(DATA_CHANGE);
        triggerChange(LEGEND_CHANGE);
    }

    // --- Visibility and axes --------------------------------------------------------------------

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            triggerChange(DATA_CHANGE);
            triggerChange(LEGEND_CHANGE);
        }
    }

    /** Tells whether the renderer is visible and has data sets to draw. */
    public boolean isViewable() {
        return isVisible() && dataSource.getDataSetCount() > 0;
    }

    public boolean isVisibleInLegend() {
        return visibleInLegend;
    }

    public void setVisibleInLegend(boolean b) {
        visibleInLegend = b;
        triggerChange(LEGEND_CHANGE);
    }

    public final int getYAxisIndex() {
        return parent != null ? parent.getYAxisIndex() : yAxisIndex;
    }

    /** Attaches the renderer to a y axis of its chart. */
    public void setYAxisIndex(int index) {
        yAxisIndex = index;
        triggerChange(DATA_CHANGE);
    }

    public IlvAxis getXAxis() {
        return getChart().getXAxis();
    }

    public IlvAxis getYAxis() {
        return getChart().getYAxis(getYAxisIndex());
    }

    public IlvCoordinateSystem getCoordinateSystem() {
        return getChart().getCoordinateSystem(getYAxisIndex());
    }

    /** Returns the plotting rectangle of the chart. */
    public Rectangle getPlotRect() {
        return getChart().getChartArea().getPlotRect();
    }

    public final double getXShift() {
        return xShift;
    }

    /** Sets a shift, in x data units, applied to the points when they are projected. */
    public void setXShift(double shift) {
        if (shift != xShift) {
            xShift = shift;
            triggerChange(APPEARANCE_CHANGE);
        }
    }

    // --- Ranges ---------------------------------------------------------------------------------

    /**
     * Returns the range of the x values of the data sets drawn.
     * @param range An interval to reuse, or <code>null</code>.
     */
    public IlvDataInterval getXRange(IlvDataInterval range) {
        if (range == null) {
            range = new IlvDataInterval();
        }
        range.empty();
        IlvDataInterval r = new IlvDataInterval();
        for (int i = 0; i < dataSource.getDataSetCount(); i++) {
            IlvDataSet ds = getVirtualDataSet(dataSource.getDataSet(i));
            if (ds != null && ds.getDataCount() > 0) {
                range.add(ds.getXRange(r));
            }
        }
        if (!range.isEmpty()) {
            range.translate(xShift);
        }
        return range;
    }

    /** Returns the range of the y values of the data sets drawn. */
    public IlvDataInterval getYRange(IlvDataInterval range) {
        return getYRange(null, range);
    }

    /**
     * Returns the range of the y values of the points whose x is in a range, over the data sets
     * the renderer displays.
     * @param xRange The x range, or <code>null</code> for all points.
     * @param range An interval to reuse, or <code>null</code>.
     */
    public IlvDataInterval getYRange(IlvDataInterval xRange, IlvDataInterval range) {
        if (range == null) {
            range = new IlvDataInterval();
        }
        range.empty();
        for (int i = 0; i < dataSource.getDataSetCount(); i++) {
            IlvDataSet ds = getVirtualDataSet(dataSource.getDataSet(i));
            if (ds == null || !isDisplayingDataSet(dataSource.getDataSet(i))) {
                continue;
            }
            Double undef = ds.getUndefValue();
            IlvDataPoints pts = ds.getDataCount() > 0 ? ds.getData() : null;
            for (int j = pts == null ? -1 : pts.size() - 1; j >= 0; j--) {
                double y = pts.getY(j);
                if (Double.isNaN(y) || (undef != null && y == undef.doubleValue())) {
                    continue;
                }
                if (xRange == null || xRange.isInside(pts.getX(j) + xShift)) {
                    range.add(y);
                }
            }
        }
        return range;
    }

    // --- Projection and editing -----------------------------------------------------------------

    /** Converts data points to display points in place. */
    public void toDisplay(IlvDoublePoints points) {
        if (xShift != 0) {
            for (int i = 0; i < points.size(); i++) {
                points.setX(i, points.getX(i) + xShift);
            }
        }
        IlvChart c = getChart();
        c.getProjector().toDisplay(points, getPlotRect(), getCoordinateSystem());
    }

    /** Converts display points to data points in place. */
    public void toData(IlvDoublePoints points) {
        IlvChart c = getChart();
        c.getProjector().toData(points, getPlotRect(), getCoordinateSystem());
        if (xShift != 0) {
            for (int i = 0; i < points.size(); i++) {
                points.setX(i, points.getX(i) - xShift);
            }
        }
    }

    /** Returns the display point of a data point. */
    public IlvDisplayPoint getDisplayPoint(IlvDataSet ds, int index) {
        IlvDoublePoints p = new IlvDoublePoints(1);
        addDrawnPoint(p, ds, getVirtualDataSet(ds), index);
        toDisplay(p);
        IlvDisplayPoint dp = new IlvDisplayPoint(this, ds, index, p.getX(0), p.getY(0));
        p.dispose();
        return dp;
    }

    /**
     * Adds the values where a data point is drawn: its y value is that of the point at its x
     * value in the data set drawn in its place (the stacked values), when there is one.
     */
    private static void addDrawnPoint(IlvDoublePoints p, IlvDataSet ds, IlvDataSet drawn,
                                      int index) {
        double x = ds.getXData(index);
        int j = index;
        if (drawn != ds && (j >= drawn.getDataCount() || drawn.getXData(j) != x)) {
            for (j = drawn.getDataCount() - 1; j >= 0 && drawn.getXData(j) != x; j--) {
            }
        }
        p.add(x, j >= 0 ? drawn.getYData(j) : ds.getYData(index));
    }

    /** Moves a data point to the data values of a display point. */
    public void setDisplayPoint(IlvDataSet ds, int index, double x, double y) {
        IlvDoublePoints p = new IlvDoublePoints(1);
        p.add(x, y);
        toData(p);
        setDataPoint(ds, index, p.getX(0), p.getY(0));
        p.dispose();
    }

    /** Changes the values of a data point; a data set that is not editable is left as is. */
    public void setDataPoint(IlvDataSet ds, int index, double x, double y) {
        if (ds.isEditable()) {
            ds.setData(index, x, y);
        }
    }

    /**
     * Returns the display point nearest to a pick, within its distance, or <code>null</code>.
     */
    public IlvDisplayPoint getNearestPoint(IlvChartDataPicker picker) {
        IlvDisplayPoint best = null;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < dataSource.getDataSetCount(); i++) {
            IlvDataSet ds = dataSource.getDataSet(i);
            int n = ds.getDataCount();
            if (!isDisplayingDataSet(ds) || n == 0) {
                continue;
            }
            IlvDoublePoints pts = new IlvDoublePoints(n);
            IlvDataSet drawn = getVirtualDataSet(ds);
            for (int j = 0; j < n; j++) {
                addDrawnPoint(pts, ds, drawn, j);
            }
            toDisplay(pts);
            for (int j = 0; j < n; j++) {
                double d = picker.computeDistance(picker.getPickX(), picker.getPickY(),
                                                  pts.getX(j), pts.getY(j));
                if (d <= picker.getPickDistance() && d < bestDist) {
                    bestDist = d;
                    best = new IlvDisplayPoint(this, ds, j, pts.getX(j), pts.getY(j));
                }
            }
            pts.dispose();
        }
        return best;
    }

    /** Returns the item drawn under a pick, or <code>null</code>; by default a data point. */
    public IlvDisplayPoint getDisplayItem(IlvChartDataPicker picker) {
        return getNearestPoint(picker);
    }

    /**
     * Applies the styles that the style sheets of the chart gave to the data sets of this
     * renderer and to their points (see {@link ilog.views.chart.styling.IlvDataSetStyle}).
     * The chart calls it when it is styled; the default does nothing.
     * @param recursive Whether the child renderers apply their styles too.
     */
    public void applyStyles(boolean recursive) throws Exception {
    }

    // --- Annotations and rendering hints ---------------------------------------------------------

    /**
     * Sets the annotation of a data point; <code>null</code> removes it. This renderer does not
     * support annotations: subclasses that do override it.
     * @throws UnsupportedOperationException always.
     */
    public void setAnnotation(IlvDataSet dataSet, int index, IlvDataAnnotation annotation) {
        throw new UnsupportedOperationException("no annotations in " + getClass().getName());
    }

    /**
     * Sets the annotation of all the points of a data set that have none of their own.
     * @throws UnsupportedOperationException always; subclasses that support annotations
     * override it.
     */
    public void setAnnotation(IlvDataSet dataSet, IlvDataAnnotation annotation) {
        throw new UnsupportedOperationException("no annotations in " + getClass().getName());
    }

    /** Returns the annotation of a data point, or <code>null</code>; the default has none. */
    public IlvDataAnnotation getAnnotation(IlvDataSet dataSet, int index) {
        return null;
    }

    /**
     * Sets the rendering hint of a data point; <code>null</code> removes it.
     * @throws UnsupportedOperationException always; subclasses that support hints override it.
     */
    public void setRenderingHint(IlvDataSet dataSet, int index, IlvDataRenderingHint hint) {
        throw new UnsupportedOperationException("no rendering hints in "
                                                + getClass().getName());
    }

    /**
     * Sets the rendering hint of all the points of a data set that have none of their own.
     * @throws UnsupportedOperationException always; subclasses that support hints override it.
     */
    public void setRenderingHint(IlvDataSet dataSet, IlvDataRenderingHint hint) {
        throw new UnsupportedOperationException("no rendering hints in "
                                                + getClass().getName());
    }

    /** Returns the rendering hint of a data point, or <code>null</code>; the default has none. */
    public IlvDataRenderingHint getRenderingHint(IlvDataSet dataSet, int index) {
        return null;
    }

    /**
     * Returns the label of a data point: the data label of its data set, or else its y value.
     */
    public String computeDataLabel(IlvDataSetPoint point) {
        IlvDataSet ds = point.getDataSet();
        String label = ds.getDataLabel(point.getIndex());
        return label != null ? label : formatValue(ds.getYData(point.getIndex()));
    }

    /** Returns the text of a value in a data label: a whole value has no decimals. */
    protected static String formatValue(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long)v)
            : Double.toString(v);
    }

    /**
     * Returns the centre of the label of a display point: by default just above the point.
     * @param size The size of the label.
     */
    public Point computeDataLabelLocation(IlvDisplayPoint point, Dimension size) {
        return new Point((int)Math.round(point.getXCoord()),
                         (int)Math.round(point.getYCoord()) - size.height / 2 - 3);
    }

    // --- Drawing and legend ---------------------------------------------------------------------

    /** Draws the data sets in the chart area. */
    public abstract void draw(Graphics g);

    /** Draws the annotations of the data points; the default draws none. */
    public void drawAnnotations(Graphics g) {
    }

    /** Returns the style of the legend symbol of the renderer, or <code>null</code>. */
    public IlvStyle getLegendStyle() {
        return null;
    }

    /**
     * Returns the style that draws the data set of an index of the data source, or
     * <code>null</code>; the default returns the legend style.
     */
    public IlvStyle getStyle(int index) {
        return getLegendStyle();
    }

    /** Returns the legend items of the renderer: one for each data set. */
    public IlvLegendItem[] createLegendItems() {
        int n = dataSource.getDataSetCount();
        IlvLegendItem[] items = new IlvLegendItem[n];
        for (int i = 0; i < n; i++) {
            items[i] = new IlvLegendItem(this, dataSource.getDataSet(i));
        }
        return items;
    }

    /** Returns the text of a legend item: the name of its data set. */
    public String getLegendText(IlvLegendItem item) {
        IlvDataSet ds = item.getDataSet();
        return ds != null ? ds.getName() : getName();
    }

    /**
     * Adds to a list the image map areas ({@link IlvIMapArea}) of what this renderer draws.
     * This renderer adds none.
     */
    public void addImageMapAreas(IlvIMapDefinition defn, List areas) {
    }

    /** Returns the title the legend shows for this renderer, or <code>null</code>. */
    public String getDefaultLegendTitle() {
        return null;
    }

    /** Draws the symbol of a legend item in a rectangle; the default fills it. */
    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        IlvStyle style = getLegendStyle();
        if (style != null) {
            style.fillRect(g, x, y, w, h);
        }
    }

    /**
     * Tells the chart of a change: <code>DATA_CHANGE</code>, <code>APPEARANCE_CHANGE</code> or
     * <code>LEGEND_CHANGE</code>.
     */
    protected void triggerChange(int type) {
        for (IlvChartRenderer r = this; r != null; r = r.parent) {
            if (r.changesHeld) {
                return;
            }
        }
        IlvChart c = getChart();
        if (c != null) {
            c.rendererChanged(this, type);
        }
    }

    /**
     * Holds, or releases, the changes of this renderer and of its children: a renderer that
     * lays out its children while drawing them does not make the chart repaint again.
     */
    protected final void holdChanges(boolean hold) {
        changesHeld = hold;
    }

    /** Listens to the data source and to its data sets. */
    private class Listener implements DataSourceListener, DataSetListener, Serializable {
        public void dataSourceChanged(DataSourceEvent event) {
            sourceChanged(event);
        }

        public void dataSetContentsChanged(DataSetContentsEvent event) {
            IlvChartRenderer.this.dataSetContentsChanged(event);
        }

        public void dataSetPropertyChanged(DataSetPropertyEvent event) {
            triggerChange(LEGEND_CHANGE);
        }
    }
}
