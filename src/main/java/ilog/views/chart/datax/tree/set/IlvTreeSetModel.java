package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.tree.IlvTreeModelWithColumns;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;

/**
 * A tree set model: a tree whose children are unordered collections, each
 * object with a value in each column. Changes are notified to
 * {@link TreeSetModelListener}s.
 */
public interface IlvTreeSetModel extends IlvTreeModelWithColumns {
    /**
     * Adds a listener notified of the changes of this model.
     * @param listener The listener.
     */
    void addTreeSetModelListener(TreeSetModelListener listener);

    /**
     * Removes a listener.
     * @param listener The listener.
     */
    void removeTreeSetModelListener(TreeSetModelListener listener);
}
