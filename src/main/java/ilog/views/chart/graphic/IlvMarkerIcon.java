package ilog.views.chart.graphic;

import ilog.views.chart.IlvStyle;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.Icon;

/**
 * An icon that shows a marker, for buttons that choose a marker.
 */
public class IlvMarkerIcon implements Icon, Serializable {

    private IlvMarker marker;
    private int size;
    private IlvStyle style;

    /**
     * Creates an icon.
     * @param marker The marker shown.
     * @param size The size of the marker; the icon is a square of side 2*size+2.
     * @param style The style the marker is drawn with.
     */
    public IlvMarkerIcon(IlvMarker marker, int size, IlvStyle style) {
        this.marker = marker;
        this.size = size;
        this.style = style;
    }

    public final IlvMarker getMarker() {
        return marker;
    }

    public final IlvStyle getStyle() {
        return style;
    }

    /** Sets the style of the marker, for example to show a disabled button. */
    public void setStyle(IlvStyle style) {
        this.style = style;
    }

    public int getIconWidth() {
        return 2 * size + 2;
    }

    public int getIconHeight() {
        return 2 * size + 2;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (marker == null || style == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            marker.draw(g2, x + size + 1, y + size + 1, size, style);
        } finally {
            g2.dispose();
        }
    }
}
