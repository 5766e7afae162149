package ilog.views.chart.datax.tree.list.event;

import java.util.EventListener;

/**
 * The listener interface for the changes of a tree list model.
 */
public interface TreeListModelListener extends EventListener {
    /** Called at the beginning of a series of events. */
    void eventSeriesBegin();

    /** Called at the end of a series of events. */
    void eventSeriesEnd();

    /**
     * The data of an object has changed.
     * @param event The event.
     */
    void dataChanged(TreeListModelEvent event);

    /**
     * The data of an object is about to change.
     * @param event The event.
     */
    void beforeDataChange(TreeListModelEvent event);

    /**
     * Children of a parent have been replaced: removed, added or both.
     * @param event The event.
     */
    void objectsChanged(TreeListModelEvent event);

    /**
     * Children are about to be removed.
     * @param event The event.
     */
    void beforeObjectsRemoved(TreeListModelEvent event);

    /**
     * Children are being removed: they are still in the model, but their source may have dropped them.
     * @param event The event.
     */
    void duringObjectsRemoved(TreeListModelEvent event);

    /**
     * A column has been added.
     * @param event The event.
     */
    void columnAdded(TreeListModelEvent event);

    /**
     * A column has been removed.
     * @param event The event.
     */
    void columnRemoved(TreeListModelEvent event);

    /**
     * A column is about to be removed.
     * @param event The event.
     */
    void beforeColumnRemoved(TreeListModelEvent event);

    /**
     * A property of a column has changed.
     * @param event The event.
     */
    void columnPropertyChanged(TreeListModelEvent event);
}
