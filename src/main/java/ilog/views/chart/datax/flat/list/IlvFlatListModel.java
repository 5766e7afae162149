package ilog.views.chart.datax.flat.list;

import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.flat.list.event.FlatListModelListener;
import java.util.List;

/**
 * A flat list model: an ordered list of objects, each with a value in each
 * column. Changes are notified to {@link FlatListModelListener}s.
 */
public interface IlvFlatListModel extends IlvObjectModelWithColumns {
    /**
     * Returns the objects of the model, in order. The list must not be
     * modified by the caller.
     */
    List getObjects();

    /**
     * Adds a listener notified of the changes of this model.
     * @param listener The listener.
     */
    void addFlatListModelListener(FlatListModelListener listener);

    /**
     * Removes a listener.
     * @param listener The listener.
     */
    void removeFlatListModelListener(FlatListModelListener listener);
}
