package ilog.views.applications.util.eventpanel.event;

import java.util.EventListener;

/**
 * Listens to the changes of a selection manager.
 */
public interface SelectionListener extends EventListener {
    void selectionChanged(SelectionEvent event);
}
