package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;

/**
 * Gives the marker of one data point, in the place of the marker of its renderer.
 */
public interface IlvMarkerHint {

    /**
     * Returns the marker of a point, or <code>null</code> for none.
     * @param point The display point.
     * @param marker The marker the renderer would use.
     */
    IlvMarker getMarker(IlvDisplayPoint point, IlvMarker marker);
}
