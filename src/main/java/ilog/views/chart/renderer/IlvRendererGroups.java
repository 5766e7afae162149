package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;

/**
 * Helpers of the composite renderers whose children draw groups of consecutive data sets
 * rather than one data set each (bubbles: values and sizes; hi-lo: low and high values).
 */
final class IlvRendererGroups {

    private IlvRendererGroups() {
    }

    /** Removes all the children of a composite renderer and empties their data sources. */
    static void removeChildren(IlvCompositeChartRenderer parent) {
        while (parent.getChildCount() > 0) {
            parent.dropChild(parent.getChild(parent.getChildCount() - 1));
        }
    }

    /**
     * Returns the data sets of a source from a position, at most <code>count</code> of them.
     */
    static IlvDataSet[] getGroup(IlvDataSource source, int start, int count) {
        int n = Math.max(0, Math.min(count, source.getDataSetCount() - start));
        IlvDataSet[] group = new IlvDataSet[n];
        for (int i = 0; i < n; i++) {
            group[i] = source.getDataSet(start + i);
        }
        return group;
    }

    /** Gives a child the data sets it draws and appends it to a composite renderer. */
    static void addChild(IlvCompositeChartRenderer parent, IlvChartRenderer child,
                         IlvDataSet[] dataSets) {
        child.setDataSource(new IlvDefaultDataSource(dataSets));
        parent.insertChildAt(parent.getChildCount(), child);
    }
}
