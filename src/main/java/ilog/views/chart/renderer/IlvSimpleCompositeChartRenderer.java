/*
 * Keeps child renderers in step with the composite's data source. Added data sets each get a child
 * from createChild, and removed ones are cleared from their child, which is dropped once it is not
 * viewable.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

public abstract class IlvSimpleCompositeChartRenderer extends IlvCompositeChartRenderer {

    protected void dataSetsAdded(int start, int end, IlvDataSet[] addedDataSets) {
        for (int i = start; i <= end; i++) {
            IlvDataSet dataSet = getDataSource().getDataSet(i);
            IlvChartRenderer renderer = createChild(dataSet);

            if(renderer == null) {
                continue;
            }

            // Appends the data set at the end of the child's own data source.
            renderer.getDataSource().addDataSet(renderer.getDataSource().getDataSetCount(), dataSet);
            // Clamping keeps the index in range when earlier children were skipped. With 2
            // children and i = 5, the child is inserted at 2.
            insertChildAt(Math.min(i, getChildCount()), renderer);
        }
    }

    protected void dataSetsRemoved(int start, int end, IlvDataSet[] removedDataSets) {
        boolean changed = false;

        for(int i = start; i<=end; i++) {
            IlvDataSet dataSet = removedDataSets[i];
            IlvChartRenderer renderer = this.getChild(dataSet);
            if(renderer != null) {
                int index = renderer.getDataSetIndex(dataSet);
                if(index != -1) {
                    renderer.getDataSource().setDataSet(index, null);
                    // a child left without any viewable data set is dropped
                    if (!renderer.isViewable()){
                    	removeChildRenderer(renderer);
                        changed = true;
                    }
                }
            }
        }

        if(changed) {
            // updateChildren runs once, after the loop, and only when some child was removed.
            updateChildren();
        }
    }
}
