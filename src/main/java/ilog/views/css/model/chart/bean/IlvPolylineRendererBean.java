package ilog.views.css.model.chart.bean;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.styling.IlvStylingSupport;

/**
 * The style of a data set drawn by a polyline renderer: it also holds the size of the markers.
 */
public class IlvPolylineRendererBean extends IlvDataSetStyleRenderer {
    private int markerSize = 3;

    public IlvPolylineRendererBean(IlvDataSet dataSet) {
        super(dataSet);
    }

    public IlvPolylineRendererBean(IlvDataSet dataSet, IlvStylingSupport support) {
        super(dataSet, support);
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }
}
