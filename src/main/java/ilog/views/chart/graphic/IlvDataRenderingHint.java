package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;

/**
 * Gives the style of one data point, in the place of the style of its renderer.
 */
public interface IlvDataRenderingHint {

    /**
     * Returns the style of a point, or <code>null</code> to hide it.
     * @param point The display point.
     * @param style The style the renderer would use.
     */
    IlvStyle getStyle(IlvDisplayPoint point, IlvStyle style);
}
