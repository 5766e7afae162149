package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

import java.util.Iterator;

/**
 * A renderer that draws each data set of its data source as bars, through a child
 * <code>IlvSingleBarRenderer</code>. The bars of the data sets are clustered side by side,
 * superimposed, or stacked: each bar then lies on the bars of the data sets before it, or,
 * when diverging, the positive values are stacked above the axis and the negative ones below.
 */
public class IlvBarChartRenderer extends IlvCompositeChartRenderer
    implements IlvVariableWidthRenderer {

    /** The bars of the data sets are drawn over one another. */
    public static final int SUPERIMPOSED = 1;
    /** The bars of the data sets are stacked. */
    public static final int STACKED = 2;
    /** The bars of the data sets at an x value are side by side. */
    public static final int CLUSTERED = 3;

    private int mode;
    private double widthPercent = 80;
    private double overlap;
    private boolean useCategorySpacingAtBorders;
    private int barShape = IlvSingleBarRenderer.RECTANGLE;

    /** Creates a renderer with clustered bars. */
    public IlvBarChartRenderer() {
        this(CLUSTERED);
    }

    /** Creates a renderer with bars in a mode. */
    public IlvBarChartRenderer(int mode) {
        setMode(mode);
    }

    /** Creates a renderer with bars in a mode that take a percentage of the category. */
    public IlvBarChartRenderer(int mode, double widthPercent) {
        setMode(mode);
        setWidthPercent(widthPercent);
    }

    @Override
    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        IlvSingleBarRenderer child = new IlvSingleBarRenderer(null, getWidthPercent());
        child.setBarShape(barShape);
        child.setUseCategorySpacingAtBorders(useCategorySpacingAtBorders);
        return child;
    }

    /** Returns how the bars are drawn: <code>CLUSTERED</code>, <code>SUPERIMPOSED</code> or
     * <code>STACKED</code>. */
    public int getMode() {
        return mode;
    }

    /**
     * Sets how the bars are drawn.
     * @throws IllegalArgumentException for an unknown mode.
     */
    public void setMode(int mode) {
        if (mode < SUPERIMPOSED || mode > CLUSTERED) {
            throw new IllegalArgumentException("Unknown mode: " + mode);
        }
        if (mode == this.mode) {
            return;
        }
        int old = this.mode;
        this.mode = mode;
        if (mode == CLUSTERED) {
            IlvClusteredRendererConfig config = new IlvClusteredRendererConfig(this);
            config.setClusterWidth(widthPercent, false);
            config.setOverlap(overlap, false);
            setConfig(config);
        } else if (old == CLUSTERED) {
            setConfig(new IlvCompositeRendererConfig(this));
            // Give back the children the width of the bars.
            setChildrenWidth(widthPercent);
        }
        stackingChanged();
    }

    @Override
    int getStacking() {
        return mode == STACKED ? STACKING : NO_STACKING;
    }

    /** Tells whether, when stacked, the values are percentages of the total at each x. */
    public final boolean isStacked100Percent() {
        return stacked100Percent;
    }

    public void setStacked100Percent(boolean b) {
        if (b != stacked100Percent) {
            stacked100Percent = b;
            stackingChanged();
        }
    }

    /**
     * Tells whether, when stacked, the values are summed point index by point index rather
     * than by x value.
     */
    public final boolean isStackedByIndex() {
        return stackedByIndex;
    }

    public void setStackedByIndex(boolean b) {
        if (b != stackedByIndex) {
            stackedByIndex = b;
            stackingChanged();
        }
    }

    /**
     * Tells whether, when stacked, the positive values are stacked above the axis and the
     * negative ones below.
     */
    public final boolean isDiverging() {
        return diverging;
    }

    public void setDiverging(boolean b) {
        if (b != diverging) {
            diverging = b;
            stackingChanged();
        }
    }

    /** Returns how much clustered bars overlap, as a percentage of their width. */
    public final double getOverlap() {
        return overlap;
    }

    /** Sets how much clustered bars overlap, as a percentage of their width. */
    public void setOverlap(double overlap) {
        this.overlap = overlap;
        if (getConfig() instanceof IlvClusteredRendererConfig) {
            ((IlvClusteredRendererConfig)getConfig()).setOverlap(overlap, true);
        }
        triggerChange(DATA_CHANGE);
    }

    /**
     * Returns the width of the bars, or of a cluster of bars, as a percentage of the category
     * width.
     */
    public double getWidthPercent() {
        return widthPercent;
    }

    /**
     * Sets the width of the bars, or of a cluster of bars, as a percentage of the category
     * width.
     * @throws IllegalArgumentException if the percentage is not positive.
     */
    public void setWidthPercent(double widthPercent) {
        if (!(widthPercent > 0)) {
            throw new IllegalArgumentException("Width percent must be positive: "
                                               + widthPercent);
        }
        this.widthPercent = widthPercent;
        if (getConfig() instanceof IlvClusteredRendererConfig) {
            ((IlvClusteredRendererConfig)getConfig()).setClusterWidth(widthPercent, true);
        } else {
            setChildrenWidth(widthPercent);
        }
        triggerChange(DATA_CHANGE);
    }

    private void setChildrenWidth(double widthPercent) {
        Iterator it = getChildIterator();
        while (it.hasNext()) {
            ((IlvSingleBarRenderer)it.next()).setWidthPercent(widthPercent);
        }
    }

    /** Returns the width of the bars, or of a cluster of bars, in x data units. */
    public double getWidth() {
        return widthPercent / 100 * getCategoryWidth();
    }

    /** Returns the smallest spacing of the x values of the data sets, or 1. */
    double getCategoryWidth() {
        return IlvSingleBarRenderer.computeCategoryWidth(getDataSource().getDataSets());
    }

    /**
     * Tells whether the x range leaves half a category at each border, rather than half a bar.
     */
    public final boolean isUseCategorySpacingAtBorders() {
        return useCategorySpacingAtBorders;
    }

    public void setUseCategorySpacingAtBorders(boolean b) {
        useCategorySpacingAtBorders = b;
        Iterator it = getChildIterator();
        while (it.hasNext()) {
            ((IlvSingleBarRenderer)it.next()).setUseCategorySpacingAtBorders(b);
        }
    }

    /** Returns the shape of the bars (see <code>IlvSingleBarRenderer</code>). */
    public final int getBarShape() {
        return barShape;
    }

    public void setBarShape(int shape) {
        if (shape != IlvSingleBarRenderer.RECTANGLE
            && shape != IlvSingleBarRenderer.ROUNDED_RECTANGLE) {
            throw new IllegalArgumentException("Unknown bar shape: " + shape);
        }
        Iterator it = getChildIterator();
        while (it.hasNext()) {
            ((IlvSingleBarRenderer)it.next()).setBarShape(shape);
        }
        barShape = shape;
    }

    /** Tells whether the children with no style set are filled with a transparent color. */
    public final boolean isAutoTransparency() {
        return autoTransparency;
    }

    public void setAutoTransparency(boolean b) {
        autoTransparency = b;
        triggerChange(APPEARANCE_CHANGE);
        triggerChange(LEGEND_CHANGE);
    }
}
