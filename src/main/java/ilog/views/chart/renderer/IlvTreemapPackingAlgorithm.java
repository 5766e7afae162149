package ilog.views.chart.renderer;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.renderer.internal.IlvTreemapGraphicObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The computation of a treemap layout, in the data space [0,1]x[0,1] of the
 * renderer. The rectangle of a node is its outer rectangle; its children are
 * packed, by the subclass, into its inner rectangle, which is the outer
 * rectangle less the margins of the renderer. A leaf has no margins, nor has
 * the displayed root unless the renderer uses margins on the root.
 * <p>
 * A margin is its proportion of the node's width or height, but at most its
 * maximum size in pixels, multiplied by the margin reduction factor once
 * per level below the displayed root.
 * <p>
 * Directions are those of the renderer: 1 up, 2 to the left, 3 down and 4 to
 * the right.
 */
public abstract class IlvTreemapPackingAlgorithm {

    /** The layout: the {@link IlvTreemapGraphicObject} of each node. */
    protected HashMap layout;

    /** The ratio of the width to the height of the plot area, in pixels. */
    protected final double aspectRatio;

    /** The resolved primary direction of the renderer. */
    protected final int primaryDirection;

    /** The resolved secondary direction of the renderer. */
    protected final int secondaryDirection;

    private final IlvTreeListModel model;
    private final boolean marginsOnRoot;
    private final double reductionFactor;
    private final double left, right, bottom, top;
    private final double maxLeft, maxRight, maxBottom, maxTop;

    /**
     * Creates the algorithm for the specified renderer, with the geometry of
     * the layout that the renderer is computing.
     */
    protected IlvTreemapPackingAlgorithm(IlvTreemapChartRenderer renderer) {
        IlvTreemapChartRenderer.MarginGeometry m = renderer.marginGeometry;
        model = renderer.getTreeModel();
        aspectRatio = m.aspectRatio > 0 && ! Double.isInfinite(m.aspectRatio) ? m.aspectRatio : 1;
        primaryDirection = renderer.getResolvedPrimaryDirection();
        secondaryDirection = renderer.getResolvedSecondaryDirection();
        marginsOnRoot = renderer.isUseMarginsOnRoot();
        reductionFactor = m.reductionFactor;
        left = renderer.getLeftMarginProportion();
        right = renderer.getRightMarginProportion();
        bottom = renderer.getBottomMarginProportion();
        top = renderer.getTopMarginProportion();
        maxLeft = m.leftMarginRatio;
        maxRight = m.rightMarginRatio;
        maxBottom = m.bottomMarginRatio;
        maxTop = m.topMarginRatio;
    }

    /**
     * Lays out the subtree of the specified node, the displayed root, in the
     * specified rectangle.
     */
    public void setGeometry(Object node, double xmin, double xmax, double ymin, double ymax) {
        setGeometry(node, 0, xmin, xmax, ymin, ymax);
    }

    /**
     * Lays out the subtree of a node at the specified level below the
     * displayed root, in the specified rectangle.
     */
    protected void setGeometry(Object node, int level, double xmin, double xmax, double ymin, double ymax) {
        IlvTreemapGraphicObject g = (IlvTreemapGraphicObject) layout.get(node);
        g.outer_xmin = xmin;
        g.outer_xmax = xmax;
        g.outer_ymin = ymin;
        g.outer_ymax = ymax;
        List children = new ArrayList();
        Iterator iterator = model.getChildren(node).iterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            if (layout.get(child) != null)
                children.add(child);
        }
        if (! children.isEmpty() && (level > 0 || marginsOnRoot)) {
            double f = Math.pow(reductionFactor, level);
            double w = xmax - xmin;
            double h = ymax - ymin;
            xmin += Math.min(left * w, maxLeft) * f;
            xmax -= Math.min(right * w, maxRight) * f;
            ymin += Math.min(bottom * h, maxBottom) * f;
            ymax -= Math.min(top * h, maxTop) * f;
            if (xmax < xmin)
                xmin = xmax = (xmin + xmax) / 2;
            if (ymax < ymin)
                ymin = ymax = (ymin + ymax) / 2;
        }
        g.inner_xmin = xmin;
        g.inner_xmax = xmax;
        g.inner_ymin = ymin;
        g.inner_ymax = ymax;
        if (! children.isEmpty())
            layoutChildren(children, level + 1, xmin, xmax, ymin, ymax);
    }

    /**
     * Packs the children, at the specified level, into the inner rectangle
     * of their parent, by calling {@link #setGeometry(Object,int,double,double,double,double)}
     * for each of them.
     */
    protected abstract void layoutChildren(List children, int level, double xmin, double xmax, double ymin, double ymax);

    /**
     * Returns the area of a node, including its children.
     */
    protected double getArea(Object node) {
        return ((IlvTreemapGraphicObject) layout.get(node)).getTotalArea();
    }

    /**
     * Returns the sum of the areas of the specified nodes.
     */
    protected double getArea(List nodes) {
        double sum = 0;
        for (int i = 0; i < nodes.size(); i++)
            sum += getArea(nodes.get(i));
        return sum;
    }

    /**
     * Splits a rectangle into slices in the specified direction, one per
     * weight, each in proportion to its weight. Returns the slices as
     * <code>{xmin, xmax, ymin, ymax}</code>.
     */
    protected static double[][] split(double[] weights, int direction, double xmin, double xmax, double ymin, double ymax) {
        double total = 0;
        for (int i = 0; i < weights.length; i++)
            total += weights[i];
        double w = xmax - xmin;
        double h = ymax - ymin;
        double[][] result = new double[weights.length][];
        double pos = 0;
        for (int i = 0; i < weights.length; i++) {
            double a = total > 0 ? pos / total : 0;
            pos += weights[i];
            double b = total > 0 ? (i == weights.length - 1 ? 1 : pos / total) : 0;
            switch (direction) {
            case 1:
                result[i] = new double[] {xmin, xmax, ymin + a * h, ymin + b * h};
                break;
            case 2:
                result[i] = new double[] {xmax - b * w, xmax - a * w, ymin, ymax};
                break;
            case 3:
                result[i] = new double[] {xmin, xmax, ymax - b * h, ymax - a * h};
                break;
            default:
                result[i] = new double[] {xmin + a * w, xmin + b * w, ymin, ymax};
                break;
            }
        }
        return result;
    }

    /**
     * Places the specified nodes side by side in the specified direction,
     * each in proportion to its area, at the specified level.
     */
    protected void slice(List nodes, int direction, int level, double xmin, double xmax, double ymin, double ymax) {
        double[] weights = new double[nodes.size()];
        for (int i = 0; i < weights.length; i++)
            weights[i] = getArea(nodes.get(i));
        double[][] rects = split(weights, direction, xmin, xmax, ymin, ymax);
        for (int i = 0; i < rects.length; i++)
            setGeometry(nodes.get(i), level, rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
    }

    /**
     * Returns whether a direction is horizontal.
     */
    protected static boolean isHorizontal(int direction) {
        return direction == 2 || direction == 4;
    }
}
