package ilog.views.chart.datax.flat.set;

import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.flat.set.event.FlatSetModelListener;
import java.util.Collection;

/**
 * A flat set model: an unordered collection of objects, each with a value in
 * each column. Changes are notified to {@link FlatSetModelListener}s.
 */
public interface IlvFlatSetModel extends IlvObjectModelWithColumns {
    /**
     * Returns the objects of the model. The collection must not be modified
     * by the caller.
     */
    Collection getObjects();

    /**
     * Adds a listener notified of the changes of this model.
     * @param listener The listener.
     */
    void addFlatSetModelListener(FlatSetModelListener listener);

    /**
     * Removes a listener.
     * @param listener The listener.
     */
    void removeFlatSetModelListener(FlatSetModelListener listener);
}
