package ilog.views.chart.event;

import java.io.Serializable;

/**
 * A list of listeners. Listeners are notified in the order they were added.
 * The array returned by {@link #getListenerList()} is a snapshot that is
 * never modified, so listeners may be added or removed while it is walked.
 */
public class IlvListenerList implements Serializable {

    private static final Object[] EMPTY = new Object[0];

    private Object[] listeners = EMPTY;

    /**
     * Adds a listener. A listener already in the list is not added twice.
     */
    public synchronized void add(Object listener) {
        if (listener == null)
            return;
        for (int i = 0; i < listeners.length; i++)
            if (listeners[i] == listener)
                return;
        Object[] l = new Object[listeners.length + 1];
        System.arraycopy(listeners, 0, l, 0, listeners.length);
        l[listeners.length] = listener;
        listeners = l;
    }

    /**
     * Removes a listener.
     */
    public synchronized void remove(Object listener) {
        for (int i = 0; i < listeners.length; i++)
            if (listeners[i] == listener) {
                Object[] l = new Object[listeners.length - 1];
                System.arraycopy(listeners, 0, l, 0, i);
                System.arraycopy(listeners, i + 1, l, i, l.length - i);
                listeners = l;
                return;
            }
    }

    /**
     * Returns the listeners, in the order they were added.
     */
    public Object[] getListenerList() {
        return listeners;
    }

    /** Returns the number of listeners. */
    public int getListenerCount() {
        return listeners.length;
    }

    /** Returns <code>true</code> if the list holds no listener. */
    public boolean isEmpty() {
        return listeners.length == 0;
    }
}
