package ilog.views.chart.datax.internal;

import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.event.ModelWithColumnsEvent;
import java.util.EventListener;
import javax.swing.event.EventListenerList;

/**
 * Abstract base class of the flat models of objects that keep their
 * listeners and send their events: batches of events are framed by a series
 * begin and a series end, and events of a kind that the model does not
 * support are dropped. Subclasses add the listener methods of their kind of
 * model, which call {@link #addListener} and {@link #removeListener}.
 * @param <E> The class of the events of the model.
 * @param <L> The class of the listeners of the model.
 */
public abstract class IlvAbstractObjectModelWithColumns<E extends ModelWithColumnsEvent, L extends EventListener>
    implements IlvObjectModelWithColumns, Cloneable {
    private final Class<L> listenerClass;
    private transient EventListenerList listeners;
    private transient E seriesBeginEvent;
    private transient E seriesEndEvent;
    // The nesting of startBatch/endBatch calls, and whether the series begin
    // has been sent in the current batch.
    private transient int batchDepth;
    private transient boolean batchPending;

    /**
     * Creates a model with no listeners.
     * @param listenerClass The class of the listeners of the model.
     */
    protected IlvAbstractObjectModelWithColumns(Class<L> listenerClass) {
        this.listenerClass = listenerClass;
        reset();
    }

    /**
     * Creates the series begin or series end event of this model. It is
     * called by the constructor and by {@link #clone}, and must only use
     * this model as the source of the event.
     * @param begin <code>true</code> for the series begin,
     * <code>false</code> for the series end.
     */
    protected abstract E createSeriesEvent(boolean begin);

    private void reset() {
        listeners = null;
        seriesBeginEvent = createSeriesEvent(true);
        seriesEndEvent = createSeriesEvent(false);
        batchDepth = 0;
        batchPending = false;
    }

    private void notifyListeners(E event) {
        Object[] ll;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            ll = listeners.getListenerList();
        }
        IlvModelEvents.notifyListeners(ll, event.getType(), event);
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
    public void fireModelEvent(E event) {
        if (event == null) {
            throw new IllegalArgumentException("null event");
        }
        if (!IlvModelEvents.isSent(event.getType(), getSupportedEventsMask())) {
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

    /**
     * Adds a listener. A listener added inside a series gets the series
     * begin.
     * @param listener The listener.
     */
    protected void addListener(L listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        boolean sendBegin;
        synchronized (this) {
            if (listeners == null) {
                listeners = new EventListenerList();
            }
            listeners.add(listenerClass, listener);
            sendBegin = batchPending;
        }
        if (sendBegin) {
            seriesBeginEvent.getType().notify(listener, seriesBeginEvent);
        }
    }

    /**
     * Removes a listener. A listener removed inside a series gets the series
     * end.
     * @param listener The listener.
     */
    protected void removeListener(L listener) {
        boolean sendEnd;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            Object[] old = listeners.getListenerList();
            listeners.remove(listenerClass, listener);
            sendEnd = old != listeners.getListenerList() && batchPending;
        }
        if (sendEnd) {
            seriesEndEvent.getType().notify(listener, seriesEndEvent);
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
            IlvAbstractObjectModelWithColumns clone = (IlvAbstractObjectModelWithColumns) super.clone();
            clone.reset();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
