package ilog.views.chart.renderer.internal;

import ilog.views.chart.renderer.IlvTreemapChartRenderer;
import ilog.views.chart.renderer.IlvTreemapPackingAlgorithm;

import java.util.List;

/**
 * The alternating packing ("slice and dice"): the children of a node are
 * placed side by side, in the primary direction at odd levels below the
 * displayed root and in the secondary direction at even levels.
 */
public class IlvTreemapAlternatingPackingAlgorithm extends IlvTreemapPackingAlgorithm {

    public IlvTreemapAlternatingPackingAlgorithm(IlvTreemapChartRenderer renderer) {
        super(renderer);
    }

    @Override
    protected void layoutChildren(List children, int level, double xmin, double xmax, double ymin, double ymax) {
        slice(children, level % 2 == 1 ? primaryDirection : secondaryDirection, level, xmin, xmax, ymin, ymax);
    }
}
