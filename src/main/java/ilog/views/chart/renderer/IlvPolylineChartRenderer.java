package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvMarker;

import java.util.Iterator;

/**
 * A renderer that draws each data set of its data source as a polyline, through a child
 * <code>IlvSinglePolylineRenderer</code>. The polylines are superimposed.
 */
public class IlvPolylineChartRenderer extends IlvCompositeChartRenderer {

    /** The polylines are drawn over one another. */
    public static final int SUPERIMPOSED = 1;

    private IlvMarker marker;
    private int markerSize = 3;

    public IlvPolylineChartRenderer() {
    }

    /** Returns how the polylines are drawn: <code>SUPERIMPOSED</code>. */
    public int getMode() {
        return SUPERIMPOSED;
    }

    @Override
    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSinglePolylineRenderer(null, marker, markerSize);
    }

    public final IlvMarker getMarker() {
        return marker;
    }

    /** Sets the marker of the points of all the polylines, or <code>null</code> for none. */
    public void setMarker(IlvMarker marker) {
        this.marker = marker;
        Iterator it = getChildIterator();
        while (it.hasNext()) {
            ((IlvSinglePolylineRenderer)it.next()).setMarker(marker);
        }
    }

    public final int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int size) {
        markerSize = size;
        Iterator it = getChildIterator();
        while (it.hasNext()) {
            ((IlvSinglePolylineRenderer)it.next()).setMarkerSize(size);
        }
    }
}
