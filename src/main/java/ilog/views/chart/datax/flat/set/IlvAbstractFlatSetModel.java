package ilog.views.chart.datax.flat.set;

import ilog.views.chart.datax.flat.set.event.FlatSetModelEvent;
import ilog.views.chart.datax.flat.set.event.FlatSetModelListener;
import ilog.views.chart.datax.internal.IlvAbstractObjectModelWithColumns;

/**
 * Abstract base class for flat set model implementations. It keeps the
 * listeners and sends the events: batches of events are framed by a series
 * begin and a series end, and events of a kind that the model does not
 * support are dropped.
 * @see IlvFlatSetModel
 */
public abstract class IlvAbstractFlatSetModel
    extends IlvAbstractObjectModelWithColumns<FlatSetModelEvent, FlatSetModelListener>
    implements IlvFlatSetModel {
    /**
     * Creates a model with no listeners.
     */
    public IlvAbstractFlatSetModel() {
        super(FlatSetModelListener.class);
    }

    @Override
    protected FlatSetModelEvent createSeriesEvent(boolean begin) {
        return new FlatSetModelEvent(this, begin ? FlatSetModelEvent.Type.SERIES_BEGIN
                                                  : FlatSetModelEvent.Type.SERIES_END);
    }

    @Override
    public void addFlatSetModelListener(FlatSetModelListener listener) {
        addListener(listener);
    }

    @Override
    public void removeFlatSetModelListener(FlatSetModelListener listener) {
        removeListener(listener);
    }
}
