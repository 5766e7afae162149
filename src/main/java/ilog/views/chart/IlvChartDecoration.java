package ilog.views.chart;

import java.awt.Graphics;
import java.io.Serializable;

/**
 * A graphic object drawn by the chart area over or under the renderers.
 */
public abstract class IlvChartDecoration implements IlvChartDrawable, Serializable {

    private IlvChart chart;
    private boolean visible = true;
    private int drawOrder = 1;

    public final IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        IlvChart old = this.chart;
        this.chart = chart;
        chartConnected(old, chart);
    }

    /** Called when the decoration is added to a chart, or removed (the new chart is null). */
    protected void chartConnected(IlvChart oldChart, IlvChart newChart) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    /**
     * Returns the draw order: the chart draws the decorations of negative order under the
     * renderers and the others over them, each in increasing order. The default is 1.
     */
    public final int getDrawOrder() {
        return drawOrder;
    }

    public void setDrawOrder(int drawOrder) {
        this.drawOrder = drawOrder;
        repaint();
    }

    public boolean has3DSupport() {
        return false;
    }

    /** Repaints the chart area. */
    public void repaint() {
        if (chart != null) {
            chart.getChartArea().repaint();
        }
    }

    /** Called before the decoration is drawn; the default does nothing. */
    public void beforeDraw(Graphics g) {
    }

    /** Called after the decoration is drawn; the default does nothing. */
    public void afterDraw(Graphics g) {
    }

    public abstract void draw(Graphics g);
}
