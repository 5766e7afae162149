package ilog.views.util.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border of etched lines (a shadow line and a highlight line) on some sides of a component.
 */
public class IlvEtchedLineBorder extends AbstractBorder {
    /** The sides, a mask of 1 (top), 2 (left), 4 (bottom) and 8 (right). */
    private final int sides;

    /** Creates a border etched on the four sides. */
    public IlvEtchedLineBorder() {
        this(15);
    }

    /**
     * Creates a border etched on some sides.
     * @param sides A mask of 1 (top), 2 (left), 4 (bottom) and 8 (right).
     */
    public IlvEtchedLineBorder(int sides) {
        this.sides = sides;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        Color bg = c.getBackground() != null ? c.getBackground() : Color.lightGray;
        Color shadow = bg.darker();
        Color light = bg.brighter();
        if ((sides & 1) != 0) {
            line(g, shadow, light, x, y, x + w - 1, y, 0, 1);
        }
        if ((sides & 2) != 0) {
            line(g, shadow, light, x, y, x, y + h - 1, 1, 0);
        }
        if ((sides & 4) != 0) {
            line(g, shadow, light, x, y + h - 2, x + w - 1, y + h - 2, 0, 1);
        }
        if ((sides & 8) != 0) {
            line(g, shadow, light, x + w - 2, y, x + w - 2, y + h - 1, 1, 0);
        }
    }

    private static void line(Graphics g, Color shadow, Color light,
                             int x1, int y1, int x2, int y2, int dx, int dy) {
        g.setColor(shadow);
        g.drawLine(x1, y1, x2, y2);
        g.setColor(light);
        g.drawLine(x1 + dx, y1 + dy, x2 + dx, y2 + dy);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets((sides & 1) != 0 ? 2 : 0, (sides & 2) != 0 ? 2 : 0,
                          (sides & 4) != 0 ? 2 : 0, (sides & 8) != 0 ? 2 : 0);
    }
}
