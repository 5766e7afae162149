package ilog.views.applications.util.eventpanel;

import ilog.views.applications.util.eventpanel.event.SelectionEvent;
import ilog.views.applications.util.eventpanel.event.SelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected objects of an event panel.
 */
public class IlvSelectionManager {
    private final List selection = new ArrayList();
    private final List listeners = new ArrayList();

    public void addSelectionListener(SelectionListener l) {
        listeners.add(l);
    }

    public void removeSelectionListener(SelectionListener l) {
        listeners.remove(l);
    }

    /** Returns the selected objects. */
    public IlvSelectable[] getSelection() {
        return (IlvSelectable[]) selection.toArray(new IlvSelectable[selection.size()]);
    }

    /**
     * Selects an object.
     * @param multi Whether the object is added to the selection, else it replaces it.
     */
    public void select(IlvSelectable s, boolean multi) {
        if (!multi) {
            selection.clear();
        }
        selection.add(s);
        fire(selection.size() == 1 ? SelectionEvent.SELECTED : SelectionEvent.MULTIPLE, s);
    }

    /** Clears the selection. */
    public void clear() {
        selection.clear();
        fire(SelectionEvent.CLEARED, null);
    }

    private void fire(int type, IlvSelectable s) {
        SelectionEvent e = new SelectionEvent(this, type, s);
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((SelectionListener) ls[i]).selectionChanged(e);
        }
    }
}
