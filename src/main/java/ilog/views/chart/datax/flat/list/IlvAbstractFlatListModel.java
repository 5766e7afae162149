package ilog.views.chart.datax.flat.list;

import ilog.views.chart.datax.flat.list.event.FlatListModelEvent;
import ilog.views.chart.datax.flat.list.event.FlatListModelListener;
import ilog.views.util.event.IlvEventType;
import javax.swing.event.EventListenerList;

/**
 * Abstract base class for flat list model implementations. It keeps the
 * listeners and sends the events: batches of events are framed by a series
 * begin and a series end, and events of a kind that the model does not
 * support are dropped.
 * @see IlvFlatListModel
 */
public abstract class IlvAbstractFlatListModel implements IlvFlatListModel, Cloneable {
    private transient EventListenerList listeners;
    private transient FlatListModelEvent seriesBeginEvent;
    private transient FlatListModelEvent seriesEndEvent;
    // The nesting of startBatch/endBatch calls, and whether the series begin
    // has been sent in the current batch.
    private transient int batchDepth;
    private transient boolean batchPending;

    /**
     * Creates a model with no listeners.
     */
    public IlvAbstractFlatListModel() {
        reset();
    }

    private void reset() {
        listeners = null;
        seriesBeginEvent = new FlatListModelEvent(this, FlatListModelEvent.Type.SERIES_BEGIN);
        seriesEndEvent = new FlatListModelEvent(this, FlatListModelEvent.Type.SERIES_END);
        batchDepth = 0;
        batchPending = false;
    }

    private void notifyListeners(FlatListModelEvent event) {
        Object[] ll;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            ll = listeners.getListenerList();
        }
        for (int i = 1; i < ll.length; i += 2) {
            ((IlvEventType) event.getType()).notify((FlatListModelListener) ll[i], event);
        }
    }

    /**
     * Starts a batch of events. Batches can be nested; a series begin is
     * sent before the first event of the outermost batch.
     * @see #endBatch
     */
    public void startBatch() {
        synchronized (this) {
            if (batchDepth++ == 0) {
                batchPending = false;
            }
        }
    }

    /**
     * Notifies the listeners of an event, unless its kind is not supported
     * by this model. Inside a batch, the series begin is sent first if it has
     * not been sent yet.
     * @param event The event.
     */
    public void fireModelEvent(FlatListModelEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("null event");
        }
        int mask = event.getType().getMask();
        if (mask != 0 && (mask & ~getSupportedEventsMask()) != 0) {
            return;
        }
        boolean needBegin = false;
        synchronized (this) {
            if (batchDepth > 0 && !batchPending) {
                batchPending = true;
                needBegin = true;
            }
        }
        if (needBegin) {
            notifyListeners(seriesBeginEvent);
        }
        notifyListeners(event);
    }

    /**
     * Ends a batch of events. A series end is sent when the outermost batch
     * ends, if a series begin was sent.
     * @see #startBatch
     */
    public void endBatch() {
        boolean needEnd = false;
        synchronized (this) {
            if (--batchDepth == 0) {
                needEnd = batchPending;
                batchPending = false;
            }
        }
        if (needEnd) {
            notifyListeners(seriesEndEvent);
        }
    }

    @Override
    public void addFlatListModelListener(FlatListModelListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        boolean sendBegin;
        synchronized (this) {
            if (listeners == null) {
                listeners = new EventListenerList();
            }
            listeners.add(FlatListModelListener.class, listener);
            sendBegin = batchPending;
        }
        // A listener added inside a series gets the series begin.
        if (sendBegin) {
            listener.eventSeriesBegin();
        }
    }

    @Override
    public void removeFlatListModelListener(FlatListModelListener listener) {
        boolean sendEnd;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            Object[] old = listeners.getListenerList();
            listeners.remove(FlatListModelListener.class, listener);
            sendEnd = old != listeners.getListenerList() && batchPending;
        }
        if (sendEnd) {
            listener.eventSeriesEnd();
        }
    }

    /**
     * Returns the mask of the optional event kinds sent by this model. This
     * implementation returns 0.
     */
    @Override
    public int getSupportedEventsMask() {
        return 0;
    }

    /**
     * Clones this model. The clone has no listeners and no pending batch.
     */
    @Override
    public Object clone() {
        try {
            IlvAbstractFlatListModel clone = (IlvAbstractFlatListModel) super.clone();
            clone.reset();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
