package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

/**
 * A renderer that draws the data sets of its data source as bubbles, in pairs: the first data
 * set of a pair gives the points, the second one the sizes of their bubbles. Each pair is drawn
 * by a child <code>IlvSingleBubbleRenderer</code>; a data set left alone at the end gives both.
 */
public class IlvBubbleChartRenderer extends IlvCompositeChartRenderer {

    public IlvBubbleChartRenderer() {
    }

    @Override
    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSingleBubbleRenderer();
    }

    @Override
    protected void dataSetsAdded(int start, int end, IlvDataSet[] dataSets) {
        regroup();
    }

    @Override
    protected void dataSetsRemoved(int start, int end, IlvDataSet[] dataSets) {
        regroup();
    }

    /** Makes one child for each pair of data sets. */
    private void regroup() {
        IlvRendererGroups.removeChildren(this);
        for (int i = 0; i < getDataSource().getDataSetCount(); i += 2) {
            IlvDataSet[] group = IlvRendererGroups.getGroup(getDataSource(), i, 2);
            IlvRendererGroups.addChild(this, createChild(group[0]), group);
        }
        updateChildren();
    }
}
