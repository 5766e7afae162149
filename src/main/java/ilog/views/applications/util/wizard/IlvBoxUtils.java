package ilog.views.applications.util.wizard;

import ilog.views.util.swing.SwingFactories;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Helpers to lay out components in boxes.
 */
public final class IlvBoxUtils {
    /** The plain variant of the label font. */
    public static final Font plainFont = plain(UIManager.getFont("Label.font"));

    private IlvBoxUtils() {
    }

    private static Font plain(Font f) {
        return f != null ? f.deriveFont(Font.PLAIN) : new Font("Dialog", Font.PLAIN, 12);
    }

    /** Centers a container and its components horizontally in their boxes. */
    public static void alignCenter(Container c) {
        alignX(c, Component.CENTER_ALIGNMENT);
    }

    /** Aligns a container and its components on the left of their boxes. */
    public static void alignLeft(Container c) {
        alignX(c, Component.LEFT_ALIGNMENT);
    }

    /** Centers a container and its components vertically in their boxes. */
    public static void alignCenterY(Container c) {
        setAlignment(c, -1, Component.CENTER_ALIGNMENT);
        for (int i = 0; i < c.getComponentCount(); i++) {
            setAlignment(c.getComponent(i), -1, Component.CENTER_ALIGNMENT);
        }
    }

    private static void alignX(Container c, float a) {
        setAlignment(c, a, -1);
        for (int i = 0; i < c.getComponentCount(); i++) {
            setAlignment(c.getComponent(i), a, -1);
        }
    }

    private static void setAlignment(Component c, float x, float y) {
        if (c instanceof JComponent) {
            if (x >= 0) {
                ((JComponent) c).setAlignmentX(x);
            }
            if (y >= 0) {
                ((JComponent) c).setAlignmentY(y);
            }
        }
    }

    /**
     * Returns a horizontal box holding a label and a component.
     * @param label The text of the label.
     * @param comp The component.
     * @param gap The space between the label and the component.
     * @param labelWidth The width of the label, or -1 for its preferred width.
     */
    public static Box createLabeledComp(String label, Component comp, int gap, int labelWidth) {
        Box box = SwingFactories.createHorizontalBox();
        JLabel l = new JLabel(label);
        if (labelWidth >= 0) {
            Dimension d = new Dimension(labelWidth, l.getPreferredSize().height);
            l.setPreferredSize(d);
            l.setMinimumSize(d);
            l.setMaximumSize(d);
        }
        l.setLabelFor(comp);
        box.add(l);
        box.add(Box.createHorizontalStrut(gap));
        box.add(comp);
        alignCenterY(box);
        return box;
    }
}
