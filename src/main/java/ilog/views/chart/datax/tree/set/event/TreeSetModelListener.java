package ilog.views.chart.datax.tree.set.event;

import java.util.EventListener;

/**
 * The listener interface for the changes of a tree set model.
 */
public interface TreeSetModelListener extends EventListener {
    /** Called at the beginning of a series of events. */
    void eventSeriesBegin();

    /** Called at the end of a series of events. */
    void eventSeriesEnd();

    /**
     * The data of an object has changed.
     * @param event The event.
     */
    void dataChanged(TreeSetModelEvent event);

    /**
     * The data of an object is about to change.
     * @param event The event.
     */
    void beforeDataChange(TreeSetModelEvent event);

    /**
     * Children have been added.
     * @param event The event.
     */
    void objectsAdded(TreeSetModelEvent event);

    /**
     * Children have been removed.
     * @param event The event.
     */
    void objectsRemoved(TreeSetModelEvent event);

    /**
     * Children are about to be removed.
     * @param event The event.
     */
    void beforeObjectsRemoved(TreeSetModelEvent event);

    /**
     * Children are being removed: they are still in the model, but their source may have dropped them.
     * @param event The event.
     */
    void duringObjectsRemoved(TreeSetModelEvent event);

    /**
     * A column has been added.
     * @param event The event.
     */
    void columnAdded(TreeSetModelEvent event);

    /**
     * A column has been removed.
     * @param event The event.
     */
    void columnRemoved(TreeSetModelEvent event);

    /**
     * A column is about to be removed.
     * @param event The event.
     */
    void beforeColumnRemoved(TreeSetModelEvent event);

    /**
     * A property of a column has changed.
     * @param event The event.
     */
    void columnPropertyChanged(TreeSetModelEvent event);
}
