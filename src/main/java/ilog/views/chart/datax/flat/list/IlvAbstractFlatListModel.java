package ilog.views.chart.datax.flat.list;

import ilog.views.chart.datax.flat.list.event.FlatListModelEvent;
import ilog.views.chart.datax.flat.list.event.FlatListModelListener;
import ilog.views.chart.datax.internal.IlvAbstractObjectModelWithColumns;

/**
 * Abstract base class for flat list model implementations. It keeps the
 * listeners and sends the events: batches of events are framed by a series
 * begin and a series end, and events of a kind that the model does not
 * support are dropped.
 * @see IlvFlatListModel
 */
public abstract class IlvAbstractFlatListModel
    extends IlvAbstractObjectModelWithColumns<FlatListModelEvent, FlatListModelListener>
    implements IlvFlatListModel {
    /**
     * Creates a model with no listeners.
     */
    public IlvAbstractFlatListModel() {
        super(FlatListModelListener.class);
    }

    @Override
    protected FlatListModelEvent createSeriesEvent(boolean begin) {
        return new FlatListModelEvent(this, begin ? FlatListModelEvent.Type.SERIES_BEGIN
                                                  : FlatListModelEvent.Type.SERIES_END);
    }

    @Override
    public void addFlatListModelListener(FlatListModelListener listener) {
        addListener(listener);
    }

    @Override
    public void removeFlatListModelListener(FlatListModelListener listener) {
        removeListener(listener);
    }
}
