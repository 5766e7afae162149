package ilog.views.chart.renderer.internal;

import java.awt.Color;

/**
 * The layout of one node of a treemap: its total area and, in the data
 * space [0,1]x[0,1] of the renderer, its outer rectangle and the inner
 * rectangle, inside the margins, where its children are placed.
 */
public class IlvTreemapGraphicObject {

    private final double totalArea;

    /** The outer rectangle. */
    public double outer_xmin, outer_xmax, outer_ymin, outer_ymax;

    /** The inner rectangle. */
    public double inner_xmin, inner_xmax, inner_ymin, inner_ymax;

    /** The fill color of a leaf drawn with a constant color, else <code>null</code>. */
    public Color constantColor;

    /** Whether the node was not drawn. */
    public boolean invisible;

    /**
     * Creates the layout of a node whose area, including the areas of its
     * children, is given.
     */
    public IlvTreemapGraphicObject(double totalArea) {
        this.totalArea = totalArea;
    }

    /**
     * Returns the area of the node, including the areas of its children.
     */
    public double getTotalArea() {
        return totalArea;
    }
}
