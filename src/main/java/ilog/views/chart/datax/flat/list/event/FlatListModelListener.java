package ilog.views.chart.datax.flat.list.event;

import java.util.EventListener;

/**
 * The listener interface for the changes of a flat list model.
 */
public interface FlatListModelListener extends EventListener {
    /** Called at the beginning of a series of events. */
    void eventSeriesBegin();

    /** Called at the end of a series of events. */
    void eventSeriesEnd();

    /**
     * The data of an object has changed.
     * @param event The event.
     */
    void dataChanged(FlatListModelEvent event);

    /**
     * The data of an object is about to change.
     * @param event The event.
     */
    void beforeDataChange(FlatListModelEvent event);

    /**
     * Objects have been added.
     * @param event The event.
     */
    void objectsAdded(FlatListModelEvent event);

    /**
     * Objects have been removed.
     * @param event The event.
     */
    void objectsRemoved(FlatListModelEvent event);

    /**
     * Objects are about to be removed.
     * @param event The event.
     */
    void beforeObjectsRemoved(FlatListModelEvent event);

    /**
     * A column has been added.
     * @param event The event.
     */
    void columnAdded(FlatListModelEvent event);

    /**
     * A column has been removed.
     * @param event The event.
     */
    void columnRemoved(FlatListModelEvent event);

    /**
     * A column is about to be removed.
     * @param event The event.
     */
    void beforeColumnRemoved(FlatListModelEvent event);

    /**
     * A property of a column has changed.
     * @param event The event.
     */
    void columnPropertyChanged(FlatListModelEvent event);
}
