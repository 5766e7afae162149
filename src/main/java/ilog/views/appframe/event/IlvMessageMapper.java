package ilog.views.appframe.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the messages (action commands) of an application to the listeners that handle them.
 */
public class IlvMessageMapper implements ActionListener {
    private final Map mappings = new HashMap();

    /** Maps a message to a listener, replacing the former one. */
    public void addMapping(String message, ActionListener l) {
        mappings.put(message, l);
    }

    /** Sends a message to its listener; returns false when no listener handles it. */
    public boolean sendMessage(Object source, String message) {
        ActionListener l = (ActionListener) mappings.get(message);
        if (l == null) {
            return false;
        }
        l.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, message));
        return true;
    }

    /** Sends the command of an action event as a message. */
    public void actionPerformed(ActionEvent e) {
        sendMessage(e.getSource(), e.getActionCommand());
    }
}
