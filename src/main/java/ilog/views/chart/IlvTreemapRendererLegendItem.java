package ilog.views.chart;

import java.awt.Color;

/**
 * A legend item of a treemap renderer: a label and the color of a depth
 * level, a value step or an enumerated value.
 */
public class IlvTreemapRendererLegendItem extends IlvLegendItem {

    private Color color;

    /**
     * Creates a legend item for the specified renderer.
     */
    public IlvTreemapRendererLegendItem(IlvChartRenderer renderer) {
        super(renderer);
    }

    /**
     * Returns the color of the item.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the color of the item.
     */
    public void setColor(Color color) {
        this.color = color;
    }
}
