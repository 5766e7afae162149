package ilog.views.chart.datax.flat.set.event;

import java.util.EventListener;

/**
 * The listener interface for the changes of a flat set model.
 */
public interface FlatSetModelListener extends EventListener {
    /** Called at the beginning of a series of events. */
    void eventSeriesBegin();

    /** Called at the end of a series of events. */
    void eventSeriesEnd();

    /**
     * The data of an object has changed.
     * @param event The event.
     */
    void dataChanged(FlatSetModelEvent event);

    /**
     * The data of an object is about to change.
     * @param event The event.
     */
    void beforeDataChange(FlatSetModelEvent event);

    /**
     * Objects have been added.
     * @param event The event.
     */
    void objectsAdded(FlatSetModelEvent event);

    /**
     * Objects have been removed.
     * @param event The event.
     */
    void objectsRemoved(FlatSetModelEvent event);

    /**
     * Objects are about to be removed.
     * @param event The event.
     */
    void beforeObjectsRemoved(FlatSetModelEvent event);

    /**
     * A column has been added.
     * @param event The event.
     */
    void columnAdded(FlatSetModelEvent event);

    /**
     * A column has been removed.
     * @param event The event.
     */
    void columnRemoved(FlatSetModelEvent event);

    /**
     * A column is about to be removed.
     * @param event The event.
     */
    void beforeColumnRemoved(FlatSetModelEvent event);

    /**
     * A property of a column has changed.
     * @param event The event.
     */
    void columnPropertyChanged(FlatSetModelEvent event);
}
