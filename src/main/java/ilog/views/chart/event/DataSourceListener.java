package ilog.views.chart.event;

import java.util.EventListener;

/**
 * A listener notified when the data sets of a data source change.
 */
public interface DataSourceListener extends EventListener {

    /**
     * Called when data sets have been added to, removed from or replaced in a
     * data source.
     */
    void dataSourceChanged(DataSourceEvent event);
}
