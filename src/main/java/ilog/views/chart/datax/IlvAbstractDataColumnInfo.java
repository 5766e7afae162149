/*
 * Keeps a lazily created list of column listeners and dispatches column events to them, leaving
 * the column properties themselves to subclasses. Adding and removing listeners change the list
 * under the instance lock. fireColumnEvent takes a snapshot under the same lock and then notifies
 * outside it, handing each listener to the event's type so that the type picks the callback.
 * Subclasses call fireColumnEvent after they change a property, and a clone starts with no
 * listeners.
 */
package ilog.views.chart.datax;

import ilog.views.chart.datax.event.DataColumnEvent;
import ilog.views.chart.datax.event.DataColumnListener;
import ilog.views.util.event.IlvEventType;

import javax.swing.event.EventListenerList;

/**
 * An abstract implementation of {@link IlvDataColumnInfo} for dataset columns.
 * IlvAbstractDataColumnInfo provides an implementation for sending notification of
 * a change of properties.<br>
 *
 */
public abstract class IlvAbstractDataColumnInfo
    implements IlvDataColumnInfo, Cloneable {
    
    /**
     * Stays null until the first listener is added. Because it is transient it is not written with
     * a serialized subclass, and the no-arg constructor of this non-serializable superclass leaves
     * it null on reading.
     */
    private transient EventListenerList listeners;
    
    /**
     * Notifies all listeners of the changes to a dataset column with a DataColumnEvent.
     * All listeners that have registered interest for notification on this event type
     * are informed of the event instance <code>event</code>.
     * @param event The event.
     */
    public void fireColumnEvent(DataColumnEvent event) {
        // A null event is rejected even when no listener is registered, before the lock is taken.
        if (event == null) {
            throw new IllegalArgumentException ("null event");
        }
        Object[] listeners;
        synchronized (this) {
            if (this.listeners == null) {
                return;
            }
            // The array is read under the lock but iterated after the lock is released. Listeners
            // added or removed during dispatch therefore only count for the next event, and
            // listeners run without this object's lock held.
            listeners = this.listeners.getListenerList();
        }
        int len = listeners.length;
        // The array holds class/listener pairs, so the listeners sit at odd indices. With two
        // listeners it is [class, l1, class, l2], and i visits 1 then 3, in the order the
        // listeners were added.
        for (int i = 1; i < len; i+=2) {
            ((IlvEventType) event.getType()).notify((DataColumnListener)listeners[i], event);
        }
    }

    /**
     * Adds a listener to receive notification of when DataColumnEvent occur on this dataset.
     * @param listener The listener.
     */
    @Override
    public void addDataColumnListener(DataColumnListener listener) {
        if (listener == null)
            throw new IllegalArgumentException ();
        synchronized (this) {
            // The list is created on demand, so a column that is never observed carries no list.
            if (listeners == null) {
                listeners = new EventListenerList();
            }
            listeners.add(DataColumnListener.class, listener);
        }
    }
    
    /**
     * Removes a specified listener to receive notification of when DataColumnEvent occur on this
     * dataset.
     * @param listener The listener to be removed.
     */
    @Override
    public void removeDataColumnListener(DataColumnListener listener) {
        synchronized(this) {
            if (listeners != null) {
                // A listener that is not registered is ignored, and the list object is kept even
                // after its last listener is removed.
                listeners.remove(DataColumnListener.class, listener);
            }
        }
    }

    /**
     * Initialize the listeners member.
     * This method is called from both the constructor and clone() method.
     */
    private void resetListeners() {
        listeners = null;
    }
    
    /**
     * The constructor.
     */
    public IlvAbstractDataColumnInfo() {
        resetListeners();
    }
    

    /**
     * Clones this instance of {@link IlvAbstractDataColumnInfo}.<br>
     * The clone has no registered listeners.
     *  
     *  @return A clone {@link IlvAbstractDataColumnInfo}
     */
    @Override
    public Object clone() {
        try {
            IlvAbstractDataColumnInfo result = (IlvAbstractDataColumnInfo) super.clone();
            // super.clone copied the reference to the listener list, so it is cleared here.
            // Without this, the clone and the original would share and notify the same listeners.
            result.resetListeners();
            return result;
        } catch (CloneNotSupportedException e) {
            // This is reached only if super.clone throws, which the Cloneable declaration on this
            // class rules out.
            throw new InternalError();  // Should not get here!
        }
    }
    
}
