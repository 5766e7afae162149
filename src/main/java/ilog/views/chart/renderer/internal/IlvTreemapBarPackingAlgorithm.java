package ilog.views.chart.renderer.internal;

import ilog.views.chart.renderer.IlvTreemapChartRenderer;
import ilog.views.chart.renderer.IlvTreemapPackingAlgorithm;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar packing: the children of a node, in their order, fill bars that
 * run in the primary direction; the bars are stacked in the secondary
 * direction (or, if it is parallel to the primary one, down or to the
 * right). A child goes into the current bar as long as this does not make
 * the average aspect ratio of the bar's cells worse.
 */
public class IlvTreemapBarPackingAlgorithm extends IlvTreemapPackingAlgorithm {

    public IlvTreemapBarPackingAlgorithm(IlvTreemapChartRenderer renderer) {
        super(renderer);
    }

    @Override
    protected void layoutChildren(List children, int level, double xmin, double xmax, double ymin, double ymax) {
        int along = primaryDirection;
        boolean horizontal = isHorizontal(along);
        int across = isHorizontal(secondaryDirection) != horizontal ? secondaryDirection : (horizontal ? 3 : 4);
        double width = (xmax - xmin) * aspectRatio;
        double height = ymax - ymin;
        double length = horizontal ? width : height;
        double total = getArea(children);
        if (total <= 0 || length <= 0 || width * height <= 0) {
            slice(children, along, level, xmin, xmax, ymin, ymax);
            return;
        }
        // the display area of a unit of area
        double scale = width * height / total;
        List bars = new ArrayList();
        List bar = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (! bar.isEmpty()) {
                List longer = new ArrayList(bar);
                longer.add(child);
                if (averageAspect(longer, scale, length) > averageAspect(bar, scale, length)) {
                    bars.add(bar);
                    bar = new ArrayList();
                }
            }
            bar.add(child);
        }
        bars.add(bar);
        double[] weights = new double[bars.size()];
        for (int i = 0; i < weights.length; i++)
            weights[i] = getArea((List) bars.get(i));
        double[][] rects = split(weights, across, xmin, xmax, ymin, ymax);
        for (int i = 0; i < rects.length; i++)
            slice((List) bars.get(i), along, level, rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
    }

    // the average aspect ratio of the cells of a bar of the given length
    private double averageAspect(List bar, double scale, double length) {
        double thickness = getArea(bar) * scale / length;
        double sum = 0;
        int count = 0;
        for (int i = 0; i < bar.size(); i++) {
            double cell = getArea(bar.get(i)) * scale / thickness;
            if (cell > 0) {
                sum += Math.max(cell / thickness, thickness / cell);
                count++;
            }
        }
        return count > 0 ? sum / count : 0;
    }
}
