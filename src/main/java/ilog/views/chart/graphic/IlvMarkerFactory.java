package ilog.views.chart.graphic;

import ilog.views.chart.IlvStyle;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Gives the predefined markers. Each marker is a single shared instance, so markers can be
 * compared with <code>==</code>.
 */
public final class IlvMarkerFactory {

    private static final int NONE = 0;
    private static final int SQUARE = 1;
    private static final int DIAMOND = 2;
    private static final int CIRCLE = 3;
    private static final int CROSS = 4;
    private static final int PLUS = 5;
    private static final int TRIANGLE = 6;

    private static final ShapeMarker[] MARKERS = new ShapeMarker[] {
        new ShapeMarker(NONE), new ShapeMarker(SQUARE), new ShapeMarker(DIAMOND),
        new ShapeMarker(CIRCLE), new ShapeMarker(CROSS), new ShapeMarker(PLUS),
        new ShapeMarker(TRIANGLE)
    };

    private IlvMarkerFactory() {
    }

    /**
     * Returns the marker that draws nothing.
     */
    public static IlvMarker getNoneMarker() {
        return MARKERS[NONE];
    }

    /**
     * Returns a square marker.
     */
    public static IlvMarker getSquareMarker() {
        return MARKERS[SQUARE];
    }

    /**
     * Returns a diamond marker: a square turned by 45 degrees.
     */
    public static IlvMarker getDiamondMarker() {
        return MARKERS[DIAMOND];
    }

    /**
     * Returns a circle marker.
     */
    public static IlvMarker getCircleMarker() {
        return MARKERS[CIRCLE];
    }

    /**
     * Returns a cross marker, drawn as the two diagonals of its box.
     */
    public static IlvMarker getCrossMarker() {
        return MARKERS[CROSS];
    }

    /**
     * Returns a plus marker, drawn as a horizontal and a vertical line.
     */
    public static IlvMarker getPlusMarker() {
        return MARKERS[PLUS];
    }

    /**
     * Returns a triangle marker, pointing up.
     */
    public static IlvMarker getTriangleMarker() {
        return MARKERS[TRIANGLE];
    }

    /**
     * The predefined markers. Square, diamond, circle and triangle are areas, filled and
     * stroked as the style says; cross and plus are lines, drawn with the stroke paint, or the
     * fill paint when the style has no stroke.
     */
    private static final class ShapeMarker implements IlvMarker, Serializable {

        private final int type;

        ShapeMarker(int type) {
            this.type = type;
        }

        private boolean isLine() {
            return type == CROSS || type == PLUS;
        }

        private Shape createShape(int x, int y, int size) {
            switch (type) {
            case SQUARE:
                return new Rectangle2D.Double(x - size, y - size, 2*size, 2*size);
            case CIRCLE:
                return new Ellipse2D.Double(x - size, y - size, 2*size, 2*size);
            default:
                break;
            }
            GeneralPath p = new GeneralPath();
            switch (type) {
            case DIAMOND:
                p.moveTo(x, y - size);
                p.lineTo(x + size, y);
                p.lineTo(x, y + size);
                p.lineTo(x - size, y);
                p.closePath();
                break;
            case TRIANGLE:
                p.moveTo(x, y - size);
                p.lineTo(x + size, y + size);
                p.lineTo(x - size, y + size);
                p.closePath();
                break;
            case CROSS:
                p.moveTo(x - size, y - size);
                p.lineTo(x + size, y + size);
                p.moveTo(x - size, y + size);
                p.lineTo(x + size, y - size);
                break;
            default:
                p.moveTo(x - size, y);
                p.lineTo(x + size, y);
                p.moveTo(x, y - size);
                p.lineTo(x, y + size);
                break;
            }
            return p;
        }

        private static IlvStyle lineStyle(IlvStyle style) {
            if (!style.isStrokeOn() && style.isFillOn()) {
                IlvStyle s = IlvStyle.createStroked(style.getFillPaint());
                return (style.getStroke() == null) ? s : s.setStroke(style.getStroke());
            }
            return style;
        }

        public void draw(Graphics g, int x, int y, int size, IlvStyle style) {
            if (type == NONE || style == null) {
                return;
            }
            Shape s = createShape(x, y, size);
            if (isLine()) {
                lineStyle(style).draw(g, s);
            } else {
                style.renderShape(g, s);
            }
        }

        public boolean hitTest(int x, int y, int size, IlvStyle style, double px, double py) {
            if (type == NONE) {
                return false;
            }
            // Markers are small: any point of the box, widened by the stroke, picks them.
            return getBounds(x, y, size, style, null).contains(px, py);
        }

        public Rectangle2D getBounds(int x, int y, int size, IlvStyle style,
                                     Rectangle2D bounds) {
            if (bounds == null) {
                bounds = new Rectangle2D.Double();
            }
            if (type == NONE) {
                bounds.setRect(x, y, 0, 0);
                return bounds;
            }
            bounds.setRect(x - size, y - size, 2*size, 2*size);
            if (style != null) {
                (isLine() ? lineStyle(style) : style).expand(bounds);
            }
            return bounds;
        }

        private Object readResolve() throws ObjectStreamException {
            return MARKERS[type];
        }
    }
}
