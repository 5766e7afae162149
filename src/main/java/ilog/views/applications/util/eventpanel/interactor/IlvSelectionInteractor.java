package ilog.views.applications.util.eventpanel.interactor;

import ilog.views.applications.util.eventpanel.IlvEventPanel;
import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.applications.util.eventpanel.IlvSelectionManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.MouseInputListener;

/**
 * An interactor that selects the objects under the mouse in an event panel. The selected
 * object is then edited by the interactor that the factory registered for its selectable
 * class creates (for example to drag it).
 */
public abstract class IlvSelectionInteractor {

    /** Creates the interactors that edit selected objects of a selectable class. */
    public interface Factory {
        /** Returns the mouse interactor that edits a selected object. */
        MouseInputListener createInteractor(IlvSelectable selectable, IlvEventPanel panel);
    }

    private static final Map factories = new HashMap();

    private final IlvSelectionManager selectionManager = new IlvSelectionManager();
    private IlvEventPanel eventPanel;
    private MouseInputListener editor;

    /** Registers the factory of the interactors of a selectable class. */
    public static void setInteractorFactory(Class selectableClass, Factory factory) {
        factories.put(selectableClass, factory);
    }

    public IlvSelectionManager getSelectionManager() {
        return selectionManager;
    }

    /** Called when the interactor is pushed on an event panel. */
    public void setEventPanel(IlvEventPanel panel) {
        eventPanel = panel;
    }

    public IlvEventPanel getEventPanel() {
        return eventPanel;
    }

    /** Drops the interactor editing the former selection. */
    public void resetInteractor() {
        editor = null;
    }

    /**
     * Selects an object.
     * @param multi Whether the object is added to the selection.
     */
    public void select(Object target, boolean multi) {
        IlvSelectable s = createSelectable(target);
        if (s != null) {
            selectionManager.select(s, multi);
        }
    }

    /** Returns the selectable of an object, or <code>null</code> if it cannot be selected. */
    protected abstract IlvSelectable createSelectable(Object target);

    /** Returns the object at a point of the component, or <code>null</code>. */
    protected abstract Object pick(Point p);

    /** Handles the mouse events trapped by the event panel. */
    public void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            Object target = pick(e.getPoint());
            resetInteractor();
            if (target == null || createSelectable(target) == null) {
                selectionManager.clear();
            } else {
                select(target, false);
                IlvSelectable[] sel = selectionManager.getSelection();
                Factory f = sel.length > 0 ? (Factory) factories.get(sel[0].getClass()) : null;
                if (f != null) {
                    editor = f.createInteractor(sel[0], eventPanel);
                    editor.mousePressed(e);
                }
            }
            break;
        case MouseEvent.MOUSE_DRAGGED:
            if (editor != null) {
                editor.mouseDragged(e);
            }
            break;
        case MouseEvent.MOUSE_RELEASED:
            if (editor != null) {
                editor.mouseReleased(e);
            }
            break;
        default:
            break;
        }
        if (eventPanel != null) {
            eventPanel.repaint();
        }
    }

    /** Draws the bounds of the selected objects. */
    public void paintSelection(Graphics g) {
        IlvSelectable[] sel = selectionManager.getSelection();
        g.setColor(Color.blue);
        for (int i = 0; i < sel.length; i++) {
            Rectangle r = sel[i].getBounds();
            if (r != null) {
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
                g.fillRect(r.x - 2, r.y - 2, 5, 5);
                g.fillRect(r.x + r.width - 3, r.y + r.height - 3, 5, 5);
            }
        }
    }
}
