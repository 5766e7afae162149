package ilog.views.chart.datax.operator;

import ilog.views.chart.datax.operator.event.OperatorEvent;
import ilog.views.chart.datax.operator.event.OperatorListener;
import javax.swing.event.EventListenerList;

/**
 * Abstract base class for operators: it keeps the listeners notified of the
 * changes of the operator value.
 */
public abstract class IlvAbstractOperator implements IlvOperator {
    private EventListenerList listeners;

    /**
     * Adds a listener notified when the operator value changes.
     * @param listener The listener.
     */
    public synchronized void addOperatorListener(OperatorListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(OperatorListener.class, listener);
    }

    /**
     * Removes a listener.
     * @param listener The listener.
     */
    public synchronized void removeOperatorListener(OperatorListener listener) {
        if (listeners != null) {
            listeners.remove(OperatorListener.class, listener);
        }
    }

    /**
     * Notifies the listeners of a change of the operator value.
     * @param event The event.
     */
    protected void fireEvent(OperatorEvent event) {
        Object[] ll;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            ll = listeners.getListenerList();
        }
        for (int i = 1; i < ll.length; i += 2) {
            ((OperatorListener) ll[i]).operatorValueChanged(event);
        }
    }
}
