package ilog.views.chart.datax.flat.table.event;

import java.util.EventListener;

/**
 * The listener interface for the changes of a flat table model.
 */
public interface FlatTableModelListener extends EventListener {
    /** Called at the beginning of a series of events. */
    void eventSeriesBegin();

    /** Called at the end of a series of events. */
    void eventSeriesEnd();

    /**
     * The data of rows has changed.
     * @param event The event.
     */
    void dataChanged(FlatTableModelEvent event);

    /**
     * The data of rows is about to change.
     * @param event The event.
     */
    void beforeDataChange(FlatTableModelEvent event);

    /**
     * Rows have been added.
     * @param event The event.
     */
    void rowsAdded(FlatTableModelEvent event);

    /**
     * Rows have been removed.
     * @param event The event.
     */
    void rowsRemoved(FlatTableModelEvent event);

    /**
     * Rows are about to be removed.
     * @param event The event.
     */
    void beforeRowsRemoved(FlatTableModelEvent event);

    /**
     * A column has been added.
     * @param event The event.
     */
    void columnAdded(FlatTableModelEvent event);

    /**
     * A column has been removed.
     * @param event The event.
     */
    void columnRemoved(FlatTableModelEvent event);

    /**
     * A column is about to be removed.
     * @param event The event.
     */
    void beforeColumnRemoved(FlatTableModelEvent event);

    /**
     * A property of a column has changed.
     * @param event The event.
     */
    void columnPropertyChanged(FlatTableModelEvent event);
}
