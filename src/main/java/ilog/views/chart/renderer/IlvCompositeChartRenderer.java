package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.renderer.internal.IlvSumDataSet;
import ilog.views.chart.renderer.internal.IlvVirtualDataSet;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A renderer made of child renderers, one for each data set of its data source by default. The
 * children are created by <code>createChild</code> and follow the data sets added to and removed
 * from the source.
 */
public abstract class IlvCompositeChartRenderer extends IlvChartRenderer {

    /** The children draw their data sets over one another. */
    static final int NO_STACKING = 0;
    /** Each child draws the sum of its data set and of those before it, over those. */
    static final int STACKING = 1;
    /** Each child draws the sum of its data set and of those before it, from the axis. */
    static final int SUMMING = 2;

    private List<IlvChartRenderer> children;
    private IlvCompositeRendererConfig config;
    /** Whether stacked values are percentages of the total at each x. */
    boolean stacked100Percent;
    /** Whether the data sets are summed point index by point index instead of by x value. */
    boolean stackedByIndex;
    /** Whether positive and negative values are stacked apart, above and below the axis. */
    boolean diverging;
    /** Whether the children drawn with a default style are filled with a transparent color. */
    boolean autoTransparency;
    /** The data sets the children draw when they stack, in child order; built when needed. */
    private transient StackedDataSet[] stackedSets;
    private transient IlvDataSet[] sums;

    protected IlvCompositeChartRenderer() {
    }

    private List<IlvChartRenderer> getChildren() {
        if (children == null) {
            // The superclass constructor may add data sets before the fields are set.
            children = new ArrayList<IlvChartRenderer>();
        }
        return children;
    }

    /** Returns the configuration that lays out the children, by default one that does not. */
    IlvCompositeRendererConfig getConfig() {
        if (config == null) {
            config = new IlvCompositeRendererConfig(this);
        }
        return config;
    }

    void setConfig(IlvCompositeRendererConfig config) {
        this.config = config;
        config.clearState();
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Creates the child renderer of a data set, or returns <code>null</code> for none. */
    protected abstract IlvChartRenderer createChild(IlvDataSet dataSet);

    public Iterator getChildIterator() {
        return Collections.unmodifiableList(new ArrayList<IlvChartRenderer>(getChildren()))
            .iterator();
    }

    public int getChildCount() {
        return getChildren().size();
    }

    public IlvChartRenderer getChild(int index) {
        return getChildren().get(index);
    }

    /** Returns the child that draws a data set, or <code>null</code>. */
    public IlvChartRenderer getChild(IlvDataSet dataSet) {
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDataSource().containsDataSet(dataSet)) {
                return list.get(i);
            }
        }
        return null;
    }

    public int indexOfChild(IlvChartRenderer child) {
        return getChildren().indexOf(child);
    }

    @Override
    public void applyStyles(boolean recursive) throws Exception {
        for (int i = 0; recursive && i < getChildCount(); i++) {
            getChild(i).applyStyles(true);
        }
    }

    /** Inserts a child renderer at an index. */
    protected void insertChildAt(int index, IlvChartRenderer child) {
        getChildren().add(index, child);
        attachChild(child);
        invalidateStacking();
        getConfig().clearState();
    }

    /** Removes a child renderer. */
    protected void removeChildRenderer(IlvChartRenderer child) {
        if (getChildren().remove(child)) {
            detachChild(child);
            invalidateStacking();
            getConfig().clearState();
        }
    }

    /** Removes a child renderer, which lets go of its data sets. */
    void dropChild(IlvChartRenderer child) {
        removeChildRenderer(child);
        child.setDataSource(new IlvDefaultDataSource());
    }

    /** Updates the chart after children were added or removed. */
    protected void updateChildren() {
        invalidateStacking();
        getConfig().clearState();
        triggerChange(DATA_CHANGE);
        triggerChange(LEGEND_CHANGE);
    }

    /** Creates a child for each data set added, at the position of the data set. */
    @Override
    protected void dataSetsAdded(int start, int end, IlvDataSet[] dataSets) {
        for (int i = start; i <= end; i++) {
            IlvChartRenderer child = createChild(dataSets[i]);
            if (child != null) {
                child.getDataSource().addDataSet(dataSets[i]);
                insertChildAt(Math.min(i, getChildCount()), child);
            }
        }
        updateChildren();
    }

    /** Removes the children of the data sets removed. */
    @Override
    protected void dataSetsRemoved(int start, int end, IlvDataSet[] dataSets) {
        for (int i = start; i <= end; i++) {
            IlvChartRenderer child = getChild(dataSets[i]);
            if (child != null) {
                dropChild(child);
            }
        }
        updateChildren();
    }

    @Override
    protected void chartConnected(IlvChart oldChart, IlvChart newChart) {
        super.chartConnected(oldChart, newChart);
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            attachChild(list.get(i));
        }
    }

    /** Returns the styles of the children that have one. */
    public IlvStyle[] getStyles() {
        List<IlvStyle> styles = new ArrayList<IlvStyle>();
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof IlvSingleChartRenderer) {
                styles.add(((IlvSingleChartRenderer)list.get(i)).getStyle());
            }
        }
        return styles.toArray(new IlvStyle[styles.size()]);
    }

    /** Returns the style of the child that draws the data set of an index, or <code>null</code>. */
    @Override
    public IlvStyle getStyle(int index) {
        IlvDataSet ds = getDataSource().getDataSet(index);
        IlvChartRenderer child = getChild(ds);
        return child != null ? child.getStyle(child.getDataSetIndex(ds)) : null;
    }

    /** Sets the styles of the children, in turn. */
    public void setStyles(IlvStyle[] styles) {
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0, j = 0; i < list.size() && j < styles.length; i++) {
            if (list.get(i) instanceof IlvSingleChartRenderer) {
                ((IlvSingleChartRenderer)list.get(i)).setStyle(styles[j++]);
            }
        }
    }

    @Override
    public IlvDataInterval getXRange(IlvDataInterval range) {
        if (range == null) {
            range = new IlvDataInterval();
        }
        range.empty();
        IlvDataInterval r = new IlvDataInterval();
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isVisible()) {
                range.add(list.get(i).getXRange(r));
            }
        }
        return range;
    }

    @Override
    public IlvDataInterval getYRange(IlvDataInterval xRange, IlvDataInterval range) {
        if (range == null) {
            range = new IlvDataInterval();
        }
        range.empty();
        IlvDataInterval r = new IlvDataInterval();
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isVisible()) {
                range.add(list.get(i).getYRange(xRange, r));
            }
        }
        return range;
    }

    @Override
    public void draw(Graphics g) {
        IlvCompositeRendererConfig c = getConfig();
        holdChanges(true);
        try {
            c.onRendererStart();
            List<IlvChartRenderer> list = getChildren();
            boolean reversed = isDrawnInReverse();
            for (int k = 0; k < list.size(); k++) {
                int i = reversed ? list.size() - 1 - k : k;
                if (list.get(i).isVisible()) {
                    list.get(i).draw(g);
                }
            }
            // The layout stays, so that the points and picks of the children are where their
            // shapes are drawn.
        } finally {
            holdChanges(false);
        }
    }

    /** The x spacing of the data, and so the layout of the children, may change. */
    @Override
    protected void dataSetContentsChanged(DataSetContentsEvent event) {
        getConfig().clearState();
        super.dataSetContentsChanged(event);
    }

    /**
     * Tells whether the children are drawn last to first, so that the shapes of the larger sums
     * are behind; by default they are not.
     */
    boolean isDrawnInReverse() {
        return false;
    }

    // --- Stacking -------------------------------------------------------------------------------

    /** Returns how the children stack their data sets: by default <code>NO_STACKING</code>. */
    int getStacking() {
        return NO_STACKING;
    }

    /** Drops the stacked data sets, which are built again when needed. */
    void invalidateStacking() {
        if (stackedSets != null) {
            for (int i = 0; i < stackedSets.length; i++) {
                stackedSets[i].dispose();
                if (sums[i] instanceof IlvSumDataSet) {
                    ((IlvSumDataSet)sums[i]).dispose();
                }
            }
            stackedSets = null;
            sums = null;
        }
    }

    /** Changes a stacking option and draws again. */
    void stackingChanged() {
        invalidateStacking();
        triggerChange(DATA_CHANGE);
    }

    /**
     * Returns the data set that a child draws in the place of its data set: when the children
     * stack, the stacked values.
     */
    @Override
    public IlvDataSet getVirtualDataSet(IlvDataSet dataSet) {
        if (getStacking() == NO_STACKING) {
            return dataSet;
        }
        StackedDataSet[] sets = getStackedSets();
        for (int i = 0; i < sets.length; i++) {
            if (sets[i].getDataSet(sets[i].index) == dataSet) {
                return sets[i];
            }
        }
        return dataSet;
    }

    private StackedDataSet[] getStackedSets() {
        if (stackedSets == null) {
            List<IlvDataSet> list = new ArrayList<IlvDataSet>();
            List<IlvChartRenderer> cl = getChildren();
            for (int i = 0; i < cl.size(); i++) {
                if (cl.get(i).getDataSource().getDataSetCount() > 0) {
                    list.add(cl.get(i).getDataSource().getDataSet(0));
                }
            }
            IlvDataSet[] sources = list.toArray(new IlvDataSet[list.size()]);
            int n = sources.length;
            // The running sums by x value: the sum of a data set and of those before it.
            sums = new IlvDataSet[n];
            for (int i = 0; i < n; i++) {
                sums[i] = i == 0 ? sources[0] : new IlvSumDataSet(sums[i - 1], sources[i]);
            }
            stackedSets = new StackedDataSet[n];
            for (int i = 0; i < n; i++) {
                stackedSets[i] = new StackedDataSet(this, sources, i, sums);
            }
        }
        return stackedSets;
    }

    /**
     * The values a child draws when the children stack: for each point, the top of its shape
     * and the base the shape starts from. By x value, the tops are the running sums of
     * <code>IlvSumDataSet</code>; by point index or diverging, they are summed here.
     */
    static class StackedDataSet extends IlvVirtualDataSet {
        private final IlvCompositeChartRenderer owner;
        private final int index;
        private final IlvDataSet[] sums;
        private transient double[] xs;
        private transient double[] tops;
        private transient double[] bases;

        StackedDataSet(IlvCompositeChartRenderer owner, IlvDataSet[] sources, int index,
                       IlvDataSet[] sums) {
            this.owner = owner;
            this.index = index;
            this.sums = sums;
            for (int i = 0; i < sources.length; i++) {
                addDataSet(sources[i]);
            }
        }

        @Override
        public String getName() {
            return getDataSet(index).getName();
        }

        @Override
        public boolean isXValuesSorted() {
            return !owner.stackedByIndex && !owner.diverging
                || getDataSet(index).isXValuesSorted();
        }

        @Override
        protected void dataSetContentsChanged(DataSetContentsEvent event) {
            if (event.getType() != DataSetContentsEvent.BEFORE_DATA_CHANGED
                && event.getType() != DataSetContentsEvent.DATA_LABEL_CHANGED) {
                xs = null;
                invalidateLimits();
                fireDataSetContentsEvent(new DataSetContentsEvent(this));
            }
        }

        @Override
        public int getDataCount() {
            compute();
            return xs.length;
        }

        @Override
        public double getXData(int i) {
            compute();
            return xs[i];
        }

        @Override
        public double getYData(int i) {
            compute();
            return tops[i];
        }

        /** Returns the base of the shape of a point, or NaN to start from the axis. */
        double getBaseValue(int i) {
            compute();
            return owner.getStacking() == SUMMING ? Double.NaN : bases[i];
        }

        private void compute() {
            if (xs != null) {
                return;
            }
            boolean percent = owner.stacked100Percent;
            if (!owner.stackedByIndex && !owner.diverging) {
                IlvDataSet top = sums[index];
                int n = top.getDataCount();
                allocate(n);
                for (int j = 0; j < n; j++) {
                    double x = top.getXData(j);
                    xs[j] = x;
                    tops[j] = top.getYData(j);
                    bases[j] = index > 0 ? valueAt(sums[index - 1], x, -1) : Double.NaN;
                    if (percent) {
                        double total = valueAt(sums[sums.length - 1], x, -1);
                        tops[j] = 100 * tops[j] / total;
                        bases[j] = 100 * bases[j] / total;
                    }
                }
                return;
            }
            IlvDataSet ds = getDataSet(index);
            int n = ds.getDataCount();
            allocate(n);
            for (int j = 0; j < n; j++) {
                double x = ds.getXData(j);
                double y = ds.getYData(j);
                xs[j] = x;
                if (IlvSingleChartRenderer.isUndefined(ds, y)) {
                    tops[j] = Double.NaN;
                    bases[j] = Double.NaN;
                    continue;
                }
                double pos = 0;
                double neg = 0;
                double total = 0;
                for (int k = 0; k < getDataSetCount(); k++) {
                    double v = k == index ? y
                        : valueAt(getDataSet(k), x, owner.stackedByIndex ? j : -1);
                    if (Double.isNaN(v)) {
                        continue;
                    }
                    total += owner.diverging ? Math.abs(v) : v;
                    if (k < index) {
                        if (owner.diverging && v < 0) {
                            neg += v;
                        } else {
                            pos += v;
                        }
                    }
                }
                double base = owner.diverging && y < 0 ? neg : pos;
                bases[j] = index > 0 || owner.diverging ? base : Double.NaN;
                tops[j] = base + y;
                if (percent) {
                    tops[j] = 100 * tops[j] / total;
                    bases[j] = 100 * bases[j] / total;
                }
            }
        }

        private void allocate(int n) {
            xs = new double[n];
            tops = new double[n];
            bases = new double[n];
        }

        /**
         * Returns the value of a data set at a point index, or else at an x value: the value
         * of its last point at or before x, as the sums hold it. NaN when there is none.
         */
        private static double valueAt(IlvDataSet ds, double x, int pointIndex) {
            int n = ds.getDataCount();
            int found = -1;
            if (pointIndex >= 0) {
                found = pointIndex < n ? pointIndex : -1;
            } else if (ds.isXValuesSorted()) {
                int lo = 0;
                int hi = n - 1;
                while (lo <= hi) {
                    int mid = (lo + hi) >>> 1;
                    if (ds.getXData(mid) <= x) {
                        found = mid;
                        lo = mid + 1;
                    } else {
                        hi = mid - 1;
                    }
                }
            } else {
                for (int i = 0; i < n; i++) {
                    if (ds.getXData(i) == x) {
                        found = i;
                    }
                }
            }
            if (found < 0) {
                return Double.NaN;
            }
            double v = ds.getYData(found);
            return IlvSingleChartRenderer.isUndefined(ds, v) ? Double.NaN : v;
        }
    }

    @Override
    public void drawAnnotations(Graphics g) {
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isVisible()) {
                list.get(i).drawAnnotations(g);
            }
        }
    }

    @Override
    public IlvDisplayPoint getDisplayPoint(IlvDataSet ds, int index) {
        IlvChartRenderer child = getChild(ds);
        return child != null ? child.getDisplayPoint(ds, index) : super.getDisplayPoint(ds,
                                                                                     index);
    }

    /** Sets the annotation of a data point through the child that draws its data set. */
    @Override
    public void setAnnotation(IlvDataSet dataSet, int index, IlvDataAnnotation annotation) {
        IlvChartRenderer child = getChild(dataSet);
        if (child != null) {
            child.setAnnotation(dataSet, index, annotation);
        }
    }

    @Override
    public void setAnnotation(IlvDataSet dataSet, IlvDataAnnotation annotation) {
        IlvChartRenderer child = getChild(dataSet);
        if (child != null) {
            child.setAnnotation(dataSet, annotation);
        }
    }

    @Override
    public IlvDataAnnotation getAnnotation(IlvDataSet dataSet, int index) {
        IlvChartRenderer child = getChild(dataSet);
        return child != null ? child.getAnnotation(dataSet, index) : null;
    }

    /** Sets the rendering hint of a data point through the child that draws its data set. */
    @Override
    public void setRenderingHint(IlvDataSet dataSet, int index, IlvDataRenderingHint hint) {
        IlvChartRenderer child = getChild(dataSet);
        if (child != null) {
            child.setRenderingHint(dataSet, index, hint);
        }
    }

    @Override
    public void setRenderingHint(IlvDataSet dataSet, IlvDataRenderingHint hint) {
        IlvChartRenderer child = getChild(dataSet);
        if (child != null) {
            child.setRenderingHint(dataSet, hint);
        }
    }

    @Override
    public IlvDataRenderingHint getRenderingHint(IlvDataSet dataSet, int index) {
        IlvChartRenderer child = getChild(dataSet);
        return child != null ? child.getRenderingHint(dataSet, index) : null;
    }

    @Override
    public IlvDisplayPoint getNearestPoint(IlvChartDataPicker picker) {
        IlvDisplayPoint best = null;
        double bestDist = Double.MAX_VALUE;
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isVisible()) {
                continue;
            }
            IlvDisplayPoint p = list.get(i).getNearestPoint(picker);
            if (p != null) {
                double d = picker.computeDistance(picker.getPickX(), picker.getPickY(),
                                                  p.getXCoord(), p.getYCoord());
                if (d < bestDist) {
                    bestDist = d;
                    best = p;
                }
            }
        }
        return best;
    }

    @Override
    public IlvLegendItem[] createLegendItems() {
        List<IlvLegendItem> items = new ArrayList<IlvLegendItem>();
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isVisible() && list.get(i).isVisibleInLegend()) {
                IlvLegendItem[] ci = list.get(i).createLegendItems();
                for (int j = 0; j < ci.length; j++) {
                    items.add(ci[j]);
                }
            }
        }
        return items.toArray(new IlvLegendItem[items.size()]);
    }
}
