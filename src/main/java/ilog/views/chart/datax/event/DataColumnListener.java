package ilog.views.chart.datax.event;

import java.util.EventListener;

/**
 * The listener interface for the changes of the properties of a column.
 */
public interface DataColumnListener extends EventListener {
    /**
     * Called when a property of the column has changed. The type of the
     * event tells which property, and the event holds the old and new values.
     * @param event The event.
     */
    void columnPropertyChanged(DataColumnEvent event);
}
