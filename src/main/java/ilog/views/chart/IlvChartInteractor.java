package ilog.views.chart;

import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Handles the mouse events of the chart area. The chart hands each event to its enabled
 * interactors, highest priority first, until one consumes it.
 */
public abstract class IlvChartInteractor implements Serializable {

    private IlvChart chart;
    private int priority;
    private boolean enabled = true;
    private int yAxisIndex;

    public final IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        IlvChart old = this.chart;
        this.chart = chart;
        chartConnected(old, chart);
    }

    /** Called when the interactor is added to a chart, or removed (the new chart is null). */
    protected void chartConnected(IlvChart oldChart, IlvChart newChart) {
    }

    public final int getPriority() {
        return priority;
    }

    /** Sets the priority; an interactor of higher priority gets the events first. */
    public void setPriority(int priority) {
        this.priority = priority;
        if (chart != null) {
            chart.sortInteractors();
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final int getYAxisIndex() {
        return yAxisIndex;
    }

    public void setYAxisIndex(int index) {
        yAxisIndex = index;
    }

    public IlvAxis getXAxis() {
        return chart.getXAxis();
    }

    public IlvAxis getYAxis() {
        return chart.getYAxis(yAxisIndex);
    }

    public IlvCoordinateSystem getCoordinateSystem() {
        return chart.getCoordinateSystem(yAxisIndex);
    }

    /** Handles a mouse event (press, release, click, enter, exit); the default ignores it. */
    public void processMouseEvent(MouseEvent event) {
    }

    /** Handles a mouse motion event (move, drag); the default ignores it. */
    public void processMouseMotionEvent(MouseEvent event) {
    }
}
