package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;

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

    private List<IlvChartRenderer> children;
    private IlvCompositeRendererConfig config;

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

    /** Inserts a child renderer at an index. */
    protected void insertChildAt(int index, IlvChartRenderer child) {
        getChildren().add(index, child);
        attachChild(child);
        getConfig().clearState();
    }

    /** Removes a child renderer. */
    protected void removeChildRenderer(IlvChartRenderer child) {
        if (getChildren().remove(child)) {
            detachChild(child);
            getConfig().clearState();
        }
    }

    /** Updates the chart after children were added or removed. */
    protected void updateChildren() {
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
                removeChildRenderer(child);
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
        c.onRendererStart();
        List<IlvChartRenderer> list = getChildren();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isVisible()) {
                list.get(i).draw(g);
            }
        }
        c.onRendererEnd();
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
