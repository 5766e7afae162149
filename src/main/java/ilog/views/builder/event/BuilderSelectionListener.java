package ilog.views.builder.event;

import java.util.EventListener;

/**
 * Listens to the rule selection of a builder document.
 */
public interface BuilderSelectionListener extends EventListener {
    void selectionChanged(BuilderSelectionEvent event);
}
