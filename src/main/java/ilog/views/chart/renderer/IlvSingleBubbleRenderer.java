package ilog.views.chart.renderer;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvMarkerFactory;

/**
 * A renderer that draws a data set as bubbles: a circle on each point, whose size grows with a
 * value. The sizes are the y values of the second data set of the data source, point by point;
 * with one data set, they are its own y values. The smallest size value gives a bubble of
 * <code>minSize</code>, the largest one a bubble of <code>maxSize</code>, linearly in between.
 */
public class IlvSingleBubbleRenderer extends IlvSingleScatterRenderer {

    private int minSize = 2;
    private int maxSize = 20;

    public IlvSingleBubbleRenderer() {
        this(null);
    }

    public IlvSingleBubbleRenderer(IlvStyle style) {
        super(IlvMarkerFactory.getCircleMarker(), 3, style);
    }

    public final int getMinSize() {
        return minSize;
    }

    /** Sets the radius, in pixels, of the bubble of the smallest size value. */
    public void setMinSize(int size) {
        minSize = size;
        triggerChange(APPEARANCE_CHANGE);
    }

    public final int getMaxSize() {
        return maxSize;
    }

    /** Sets the radius, in pixels, of the bubble of the largest size value. */
    public void setMaxSize(int size) {
        maxSize = size;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Returns the data set that gives the sizes of the bubbles. */
    IlvDataSet getSizeDataSet() {
        return getDataSource().getDataSetCount() > 1 ? getDataSource().getDataSet(1)
            : getDataSet();
    }

    @Override
    int getMarkerSize(Points points, int i) {
        IlvDataSet sizes = getSizeDataSet();
        int index = points.getDataIndex(i);
        if (sizes == null || index >= sizes.getDataCount()) {
            return minSize;
        }
        IlvDataInterval range = sizes.getYRange(null);
        double s = sizes.getYData(index);
        if (Double.isNaN(s) || range.getLength() <= 0) {
            return range.getLength() == 0 ? maxSize : minSize;
        }
        return (int)Math.round(minSize + (maxSize - minSize) * (s - range.getMin())
                               / range.getLength());
    }

    /**
     * Only the first data set is drawn, and gives the y range; the second one gives the sizes.
     */
    @Override
    public boolean isDisplayingDataSet(IlvDataSet ds) {
        return isVisible() && ds == getDataSet();
    }

    /** One legend item: the data set of the values. */
    @Override
    public IlvLegendItem[] createLegendItems() {
        IlvDataSet ds = getDataSet();
        return ds == null ? new IlvLegendItem[0]
            : new IlvLegendItem[] {new IlvLegendItem(this, ds)};
    }
}
