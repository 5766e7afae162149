package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

import java.awt.Graphics;
import java.io.Serializable;

/**
 * An entry of a legend: a symbol drawn by a renderer, and a label.
 */
public class IlvLegendItem implements Serializable {

    private IlvChartRenderer renderer;
    private IlvDataSet dataSet;
    private String label;

    public IlvLegendItem(IlvChartRenderer renderer) {
        this(renderer, null);
    }

    /** Creates the item of a data set drawn by a renderer. */
    public IlvLegendItem(IlvChartRenderer renderer, IlvDataSet dataSet) {
        this.renderer = renderer;
        this.dataSet = dataSet;
    }

    public final IlvChartRenderer getRenderer() {
        return renderer;
    }

    /** Returns the data set of the item, or <code>null</code>. */
    public final IlvDataSet getDataSet() {
        return dataSet;
    }

    /** Returns the label set, or the legend text that the renderer gives. */
    public String getLabel() {
        return label != null ? label : renderer.getLegendText(this);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Draws the symbol of the item in a rectangle. */
    public void drawSymbol(Graphics g, int x, int y, int w, int h) {
        renderer.drawLegendSymbol(this, g, x, y, w, h);
    }
}
