/*
 * Lays out the children of a composite renderer side by side as a centered cluster. From the
 * cluster width and overlap percentages it gives every child the same width percent, then shifts
 * each child along x. The layout is recomputed when the renderer starts and when its state is
 * cleared. When rendering ends, each child's shift goes back to zero and each child takes the
 * parent's width percent again. The parent and every child must implement
 * IlvVariableWidthRenderer, or the casts fail.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;

import java.util.Iterator;

/**
 * Cluster layout of the children of a composite renderer.
 */
class IlvClusteredRendererConfig
    extends IlvCompositeRendererConfig
{
    /**
     * Defaults are percentages: the cluster takes 80% of the available slot and the children do
     * not overlap.
     */
    static final double defaultClusterWidth = 80;
    static final double defaultOverlap = 0;

    private double overlap = defaultOverlap;
    private double clusterWidth = defaultClusterWidth;

    IlvClusteredRendererConfig(IlvCompositeChartRenderer parent)
    {
        super(parent);
    }

    public void setOverlap(double overlap, boolean resetLayout)
    {
        // Only a real change counts; with resetLayout false the value is just stored and applied
        // at the next clearState or onRendererStart.
        if (overlap != this.overlap) {
            this.overlap = overlap;
            if (resetLayout) {
                layoutChildren();
            }
        }
    }

    public double getOverlap()
    {
        return this.overlap;
    }

    public final void setClusterWidth(double clusterWidth, 
                                      boolean resetLayout)
    {
        // Same rule as setOverlap: unchanged values are ignored, and resetLayout decides whether
        // to lay out again now.
        if (clusterWidth != this.clusterWidth) {
            this.clusterWidth = clusterWidth;
            if (resetLayout) {
                layoutChildren();
            }
        }
    }

    public final double getClusterWidth()
    {
        return this.clusterWidth;
    }

    @Override
    void clearState()
    {
        layoutChildren();
    }

    @Override
    void onRendererStart()
    {
        layoutChildren();
    }

    @Override
    void onRendererEnd()
    {
        // Undoes the per-child shift and width so that the children draw as standalone renderers
        // outside the cluster pass.
        resetChildren();
    }

    private void resetChildren()
    {
        Iterator it = getRenderer().getChildIterator();
        IlvChartRenderer child;
        IlvVariableWidthRenderer wChild;
        // The parent's own width percent is the value restored to every child.
        double width = ((IlvVariableWidthRenderer)getRenderer()).
            getWidthPercent();
        while(it.hasNext()) {
            child = (IlvChartRenderer)it.next();
            child.setXShift(0);
            wChild = (IlvVariableWidthRenderer)child;
            wChild.setWidthPercent(width);
        }
    }

    private void layoutChildren()
    {
        // Overlap and cluster width are given in percent.
        double overlap = getOverlap() / 100.0;
        // Percent values are turned into fractions, so 80 becomes 0.8.
        double clusterWidth = getClusterWidth() / 100.0;
     
        double totalWidthIncrement = 0;
        int cnt = getRenderer().getChildCount();
        // Each overlap after the first hides a fraction of a bar, so the n bars span
        // n-(n-1)·overlap bar widths; e.g. 0.8, 4 children and 50% overlap give 0.8/2.5 = 0.32,
        // i.e. 32%.
        double fullBarWidth = clusterWidth / (cnt-(cnt-1)*overlap);
        double widthIncrement = 0;
        Iterator it = getRenderer().getChildIterator();

        // Compute total width.
        IlvVariableWidthRenderer wChild = null;
        // First pass sets every width and sums the step each bar advances, because centering needs
        // the total before any shift is set.
        while(it.hasNext()) {
            wChild = (IlvVariableWidthRenderer)it.next();
            wChild.setWidthPercent(fullBarWidth*100);
            totalWidthIncrement += wChild.getWidth() * (1 - overlap);
        }

        // Shift each child so that the cluster is centered.
        it = getRenderer().getChildIterator();
        // Second pass places each bar's center at its running offset minus half the total; with
        // four equal widths w and no overlap the shifts are -1.5w, -0.5w, 0.5w and 1.5w.
        while(it.hasNext()) {
            IlvChartRenderer child = (IlvChartRenderer)it.next();
            wChild = (IlvVariableWidthRenderer)child;
            child.setXShift(widthIncrement + 
                            wChild.getWidth() * (1 - overlap) / 2 -
                            totalWidthIncrement / 2);
            // Advances the running offset by this bar's visible step, which is its width times (1
            // - overlap).
            widthIncrement += wChild.getWidth() * (1 - overlap);
        }
    }
}
