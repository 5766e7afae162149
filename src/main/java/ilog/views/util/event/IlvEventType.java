package ilog.views.util.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * The base class of the event types. An event type has a name and a mask
 * bit; a type whose mask is not zero denotes an optional kind of event that
 * a model sends only when it supports it. The type also knows which
 * callback of a listener handles events of its kind.
 */
public abstract class IlvEventType {
    private final String name;
    private final int mask;

    /**
     * Creates an event type.
     * @param name The name of the type.
     * @param mask The mask bit of the type, or 0 for a type that is always
     * supported.
     */
    protected IlvEventType(String name, int mask) {
        this.name = name;
        this.mask = mask;
    }

    /**
     * Returns the name of this type.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the mask bit of this type, or 0 if events of this type are
     * always supported.
     */
    public int getMask() {
        return mask;
    }

    /**
     * Calls the callback of <code>listener</code> that handles events of this
     * type.
     * @param listener The listener to notify.
     * @param event The event.
     */
    public abstract void notify(EventListener listener, EventObject event);

    @Override
    public String toString() {
        return name;
    }
}
