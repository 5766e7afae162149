package ilog.views.chart.event;

import java.util.EventListener;

/**
 * The listener interface for receiving the changes of an axis: its ranges and its other
 * properties.
 */
public interface AxisListener extends EventListener {

    /**
     * Called before and after the data range or the visible range of the axis changes.
     */
    void axisRangeChanged(AxisRangeEvent event);

    /**
     * Called when a property of the axis other than its ranges changes.
     */
    void axisChanged(AxisChangeEvent event);
}
