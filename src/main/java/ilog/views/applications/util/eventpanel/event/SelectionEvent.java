package ilog.views.applications.util.eventpanel.event;

import ilog.views.applications.util.eventpanel.IlvSelectable;

import java.util.EventObject;

/**
 * A change of selection: {@link #CLEARED} (nothing is selected), {@link #SELECTED} (one
 * object is selected) or {@link #MULTIPLE} (several objects are selected).
 */
public class SelectionEvent extends EventObject {
    public static final int CLEARED = 0;
    public static final int SELECTED = 1;
    public static final int MULTIPLE = 2;

    private final int type;
    private final IlvSelectable selectable;

    public SelectionEvent(Object source, int type, IlvSelectable selectable) {
        super(source);
        this.type = type;
        this.selectable = selectable;
    }

    /** Returns the type of the change. */
    public int getType() {
        return type;
    }

    /** Returns the selectable selected last, or <code>null</code>. */
    public IlvSelectable getSelectable() {
        return selectable;
    }
}
