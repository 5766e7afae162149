package ilog.views.chart.event;

import java.util.EventListener;

/**
 * The listener interface for receiving the changes of the plotting area of a chart.
 */
public interface ChartListener extends EventListener {

    /**
     * Called when the plotting rectangle of the chart area has moved or been resized.
     */
    void chartAreaChanged(ChartAreaEvent event);
}
