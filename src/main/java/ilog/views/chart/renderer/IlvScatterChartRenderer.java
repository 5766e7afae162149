package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvMarkerFactory;

import java.util.Iterator;

/**
 * A renderer that draws each data set of its data source as markers on its points, through a
 * child <code>IlvSingleScatterRenderer</code>.
 */
public class IlvScatterChartRenderer extends IlvCompositeChartRenderer {

    private int markerSize = 3;

    public IlvScatterChartRenderer() {
    }

    @Override
    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSingleScatterRenderer(IlvMarkerFactory.getSquareMarker(), markerSize,
                                            null);
    }

    public final int getMarkerSize() {
        return markerSize;
    }

    /** Sets the size of the markers of all the data sets. */
    public void setMarkerSize(int size) {
        markerSize = size;
        Iterator it = getChildIterator();
        while (it.hasNext()) {
            ((IlvSingleScatterRenderer)it.next()).setMarkerSize(size);
        }
    }
}
