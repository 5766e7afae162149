package ilog.views.chart.servlet;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import javax.swing.tree.TreePath;

/**
 * What an image map of a chart holds and how its areas are placed.
 */
public interface IlvIMapDefinition {

    /**
     * Tells whether the coordinates of the areas start at the origin of the chart, rather than
     * at that of the chart area.
     */
    boolean isChartOrigin();

    /**
     * Returns the attributes of the area of a node of a tree model, or <code>null</code> if
     * the node has no area.
     */
    IlvIMapAttributes getAttributes(IlvTreeListModel model, TreePath path);
}
