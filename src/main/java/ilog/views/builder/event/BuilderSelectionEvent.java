package ilog.views.builder.event;

import java.util.EventObject;

/**
 * A change of the rule selection of a builder document.
 */
public class BuilderSelectionEvent extends EventObject {
    private final Object newSelection;

    public BuilderSelectionEvent(Object source, Object newSelection) {
        super(source);
        this.newSelection = newSelection;
    }

    /** Returns the selected object (a rule), or <code>null</code>. */
    public Object getNewSelection() {
        return newSelection;
    }
}
