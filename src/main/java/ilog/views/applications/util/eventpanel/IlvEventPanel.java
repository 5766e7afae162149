package ilog.views.applications.util.eventpanel;

import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that shows a component and, while it traps the events, passes the mouse events to
 * its interactors instead of the component: a transparent layer over the component takes
 * them and shows the selection.
 */
public class IlvEventPanel extends JPanel {
    private JComponent component;
    private final List interactors = new ArrayList();
    private final Layer layer = new Layer();

    /**
     * Creates an event panel.
     * @param component The component to show, or <code>null</code>.
     */
    public IlvEventPanel(JComponent component) {
        super(new FillLayout());
        add(layer);
        setComponent(component);
    }

    /** Sets the component that the panel shows. */
    public void setComponent(JComponent component) {
        if (this.component != null) {
            remove(this.component);
        }
        this.component = component;
        if (component != null) {
            add(component);
        }
        revalidate();
        repaint();
    }

    public JComponent getComponent() {
        return component;
    }

    /** Pushes an interactor: it gets the trapped events until it is popped. */
    public void pushInteractor(IlvSelectionInteractor interactor) {
        interactors.add(interactor);
        interactor.setEventPanel(this);
    }

    /** Returns the interactor that gets the trapped events, or <code>null</code>. */
    public IlvSelectionInteractor getInteractor() {
        return interactors.isEmpty() ? null
            : (IlvSelectionInteractor) interactors.get(interactors.size() - 1);
    }

    /** Tells whether the panel traps the mouse events. */
    public boolean isTrappingEvents() {
        return layer.isVisible();
    }

    /** Traps the mouse events, or lets them through to the component. */
    public void trapEvent(boolean trap) {
        layer.setVisible(trap);
        repaint();
    }

    /** The transparent layer over the component. */
    private final class Layer extends JComponent {
        Layer() {
            enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        protected void processMouseEvent(MouseEvent e) {
            super.processMouseEvent(e);
            if (getInteractor() != null) {
                getInteractor().processMouseEvent(e);
            }
        }

        protected void processMouseMotionEvent(MouseEvent e) {
            super.processMouseMotionEvent(e);
            if (getInteractor() != null) {
                getInteractor().processMouseEvent(e);
            }
        }

        protected void paintComponent(Graphics g) {
            if (getInteractor() != null) {
                getInteractor().paintSelection(g);
            }
        }
    }

    /** Gives every child the inside of the panel; the first child is on top. */
    private static final class FillLayout implements LayoutManager {
        public void layoutContainer(Container parent) {
            Insets in = parent.getInsets();
            for (int i = 0; i < parent.getComponentCount(); i++) {
                parent.getComponent(i).setBounds(in.left, in.top,
                                                 parent.getWidth() - in.left - in.right,
                                                 parent.getHeight() - in.top - in.bottom);
            }
        }

        public Dimension preferredLayoutSize(Container parent) {
            Insets in = parent.getInsets();
            Dimension d = new Dimension();
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                Dimension p = c.getPreferredSize();
                d.width = Math.max(d.width, p.width);
                d.height = Math.max(d.height, p.height);
            }
            d.width += in.left + in.right;
            d.height += in.top + in.bottom;
            return d;
        }

        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension();
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }
    }
}
