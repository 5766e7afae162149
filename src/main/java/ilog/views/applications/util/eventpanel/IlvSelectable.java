package ilog.views.applications.util.eventpanel;

import java.awt.Rectangle;

/**
 * An object that can be selected in an event panel.
 */
public interface IlvSelectable {
    /** Returns the object this selectable stands for. */
    Object getTarget();

    /** Returns the bounds of the object in the event panel's component, or <code>null</code>. */
    Rectangle getBounds();
}
