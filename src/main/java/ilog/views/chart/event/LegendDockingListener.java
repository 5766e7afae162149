package ilog.views.chart.event;

import java.util.EventListener;

/**
 * The listener interface for receiving the docking changes of a legend.
 */
public interface LegendDockingListener extends EventListener {

    /**
     * Called when the legend has been moved to another position of its chart.
     */
    void dockingChanged(LegendDockingEvent event);
}
