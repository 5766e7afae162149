package ilog.views.chart.renderer.internal;

import ilog.views.chart.renderer.IlvTreemapChartRenderer;
import ilog.views.chart.renderer.IlvTreemapPackingAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The squarified corner packing: the children of a node, largest first,
 * are placed in rows along the shorter side of the space left, each row
 * taking as many children as keeps its cells closest to squares. Rows start
 * at the corner given by the directions of the renderer: the horizontal one
 * of the primary and secondary directions (else to the right) and the
 * vertical one (else down).
 */
public class IlvTreemapSquarifiedCornerPackingAlgorithm extends IlvTreemapPackingAlgorithm {

    public IlvTreemapSquarifiedCornerPackingAlgorithm(IlvTreemapChartRenderer renderer) {
        super(renderer);
    }

    @Override
    protected void layoutChildren(List children, int level, double xmin, double xmax, double ymin, double ymax) {
        int hd = isHorizontal(primaryDirection) ? primaryDirection : isHorizontal(secondaryDirection) ? secondaryDirection : 4;
        int vd = ! isHorizontal(primaryDirection) ? primaryDirection : ! isHorizontal(secondaryDirection) ? secondaryDirection : 3;
        List sorted = new ArrayList(children);
        Collections.sort(sorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                return Double.compare(getArea(o2), getArea(o1));
            }
        });
        double remaining = getArea(sorted);
        int n = sorted.size();
        int i = 0;
        while (i < n) {
            double width = (xmax - xmin) * aspectRatio;
            double height = ymax - ymin;
            if (remaining <= 0 || width <= 0 || height <= 0) {
                slice(sorted.subList(i, n), hd, level, xmin, xmax, ymin, ymax);
                return;
            }
            double scale = width * height / remaining;
            // a column at the side if the space is wider than high, else a row
            boolean column = width >= height;
            double side = column ? height : width;
            int j = i;
            double sum = 0;
            double worst = Double.POSITIVE_INFINITY;
            while (j < n) {
                double w = worstAspect(sorted, i, j + 1, sum + getArea(sorted.get(j)), scale, side);
                if (j > i && w > worst)
                    break;
                sum += getArea(sorted.get(j));
                worst = w;
                j++;
            }
            double fraction = j == n ? 1 : sum / remaining;
            List row = sorted.subList(i, j);
            if (column) {
                double t = fraction * (xmax - xmin);
                if (hd == 2) {
                    slice(row, vd, level, xmax - t, xmax, ymin, ymax);
                    xmax -= t;
                }
                else {
                    slice(row, vd, level, xmin, xmin + t, ymin, ymax);
                    xmin += t;
                }
            }
            else {
                double t = fraction * (ymax - ymin);
                if (vd == 1) {
                    slice(row, hd, level, xmin, xmax, ymin, ymin + t);
                    ymin += t;
                }
                else {
                    slice(row, hd, level, xmin, xmax, ymax - t, ymax);
                    ymax -= t;
                }
            }
            remaining -= sum;
            i = j;
        }
    }

    // the worst aspect ratio of the cells from..to-1 placed in a row along the side
    private double worstAspect(List nodes, int from, int to, double sum, double scale, double side) {
        double s = sum * scale;
        if (s <= 0)
            return 0;
        double max = 0;
        double min = Double.POSITIVE_INFINITY;
        for (int k = from; k < to; k++) {
            double a = getArea(nodes.get(k)) * scale;
            if (a > 0) {
                max = Math.max(max, a);
                min = Math.min(min, a);
            }
        }
        if (max == 0)
            return 0;
        double side2 = side * side;
        return Math.max(side2 * max / (s * s), s * s / (side2 * min));
    }
}
