package ilog.views.css.model.chart.bean;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;

/**
 * A data set style that also holds the properties that the renderer of the data set shows:
 * whether the data set is shown in the legend.
 */
public class IlvDataSetStyleRenderer extends IlvDataSetStyle {
    private boolean visibleInLegend = true;

    public IlvDataSetStyleRenderer(IlvDataSet dataSet) {
        super(dataSet);
    }

    public IlvDataSetStyleRenderer(IlvDataSet dataSet, IlvStylingSupport support) {
        super(dataSet, support);
    }

    public boolean isVisibleInLegend() {
        return visibleInLegend;
    }

    public void setVisibleInLegend(boolean visibleInLegend) {
        this.visibleInLegend = visibleInLegend;
    }
}
