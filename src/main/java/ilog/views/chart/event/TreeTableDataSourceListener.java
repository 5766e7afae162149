package ilog.views.chart.event;

import java.util.EventListener;

/**
 * The listener of the changes of a tree-table data source.
 * @see ilog.views.chart.data.IlvTreeTableDataSource
 */
public interface TreeTableDataSourceListener extends EventListener {

    /**
     * Called when the models of the data source have changed.
     */
    void dataSourceChanged(TreeTableDataSourceEvent event);
}
