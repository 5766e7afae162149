package ilog.views.chart.util;

import ilog.views.chart.IlvStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the marks that show a selected chart object: a highlighted outline and small square
 * handles.
 */
public final class IlvSelectionUtil {

    /** The half size of a selection handle, in pixels. */
    public static final int HANDLE_SIZE = 3;

    private static final Color SELECTION_COLOR = new Color(0, 120, 215);

    private static final IlvStyle selectionStyle =
        new IlvStyle(new BasicStroke(2.0f), SELECTION_COLOR);

    private static final IlvStyle handleStyle = new IlvStyle(Color.black, SELECTION_COLOR);

    private IlvSelectionUtil() {
    }

    /**
     * Returns the style used to outline selected objects.
     */
    public static IlvStyle getSelectionStyle() {
        return selectionStyle;
    }

    /**
     * Draws a selection handle centred on (x,y).
     */
    public static void drawSelectionHandle(Graphics g, int x, int y) {
        handleStyle.fillRect(g, x - HANDLE_SIZE, y - HANDLE_SIZE,
                             2*HANDLE_SIZE + 1, 2*HANDLE_SIZE + 1);
        handleStyle.drawRect(g, x - HANDLE_SIZE, y - HANDLE_SIZE,
                             2*HANDLE_SIZE, 2*HANDLE_SIZE);
    }
}
