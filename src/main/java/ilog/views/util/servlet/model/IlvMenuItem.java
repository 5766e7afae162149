package ilog.views.util.servlet.model;

import ilog.views.util.servlet.event.ServletActionEvent;

import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of a popup menu served to a browser: a label, and the listeners called on the
 * server when the user chooses it.
 */
public class IlvMenuItem implements Serializable {

    private String label;
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();

    /** Creates an item with a label. */
    public IlvMenuItem(String label) {
        this.label = label;
    }

    /** Returns the label of the item. */
    public String getLabel() {
        return label;
    }

    /** Adds a listener called when the item is chosen. */
    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /** Calls the listeners of the item. */
    public void fireActionPerformed(ServletActionEvent event) throws Exception {
        ActionListener[] list = listeners.toArray(new ActionListener[listeners.size()]);
        for (int i = 0; i < list.length; i++) {
            list[i].actionPerformed(event);
        }
    }
}
