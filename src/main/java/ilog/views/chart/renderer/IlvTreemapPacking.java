package ilog.views.chart.renderer;

import java.io.Serializable;

/**
 * A way of packing the rectangles of the children of a treemap node into
 * the rectangle of their parent.
 * @see IlvTreemapChartRenderer#setPacking
 */
public interface IlvTreemapPacking extends Serializable {

    /**
     * Creates the algorithm that computes the layout of a treemap for the
     * specified renderer, with its current geometry.
     */
    IlvTreemapPackingAlgorithm createAlgorithm(IlvTreemapChartRenderer renderer);

}
