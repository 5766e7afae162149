package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

/**
 * A renderer that draws each data set of its data source as a filled area, through a child
 * <code>IlvSingleAreaRenderer</code>. The areas are superimposed, stacked (each area lies on
 * the sum of the data sets before it) or summed (each area goes from the axis to that sum).
 */
public class IlvAreaChartRenderer extends IlvPolylineChartRenderer {

    public IlvAreaChartRenderer() {
    }

    /** Creates a renderer that draws the areas in a mode. */
    public IlvAreaChartRenderer(int mode) {
        super(mode);
    }

    @Override
    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSingleAreaRenderer();
    }
}
