package ilog.views.chart.datax.internal;

import ilog.views.util.event.IlvEventType;
import java.util.EventListener;
import java.util.EventObject;

/**
 * Static utilities shared by the models that send events: the filtering of
 * the optional kinds of events, and the notification of the listeners.
 */
public final class IlvModelEvents {
    /**
     * Returns whether a model sends events of a type: a type with a mask of 0
     * is always sent, an optional type only if all its bits are set in the
     * supported events mask of the model.
     * @param type The type of the events.
     * @param supportedEventsMask The supported events mask of the model.
     */
    public static boolean isSent(IlvEventType type, int supportedEventsMask) {
        int mask = type.getMask();
        return mask == 0 || (mask & ~supportedEventsMask) == 0;
    }

    /**
     * Notifies listeners of an event, each through the callback that the
     * type of the event selects.
     * @param listenerList The listeners, as (class, listener) pairs, as
     * returned by {@link javax.swing.event.EventListenerList#getListenerList}.
     * @param type The type of the event.
     * @param event The event.
     */
    public static void notifyListeners(Object[] listenerList, IlvEventType type, EventObject event) {
        for (int i = 1; i < listenerList.length; i += 2) {
            type.notify((EventListener) listenerList[i], event);
        }
    }

    private IlvModelEvents() {
    }
}
