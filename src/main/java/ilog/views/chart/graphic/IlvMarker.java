package ilog.views.chart.graphic;

import ilog.views.chart.IlvStyle;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * A symbol drawn at a point, such as the markers of a polyline or scatter chart.
 * <p>
 * A marker is centred on the point; its size is the distance from the centre to the edge of
 * its box, so a marker of size <i>s</i> fits in a square of side 2<i>s</i>.
 * @see IlvMarkerFactory
 */
public interface IlvMarker {

    /**
     * Draws the marker centred on (x,y) with the specified style.
     */
    void draw(Graphics g, int x, int y, int size, IlvStyle style);

    /**
     * Tells whether the point (px,py) lies on the marker centred on (x,y), as drawn with the
     * specified style.
     */
    boolean hitTest(int x, int y, int size, IlvStyle style, double px, double py);

    /**
     * Returns the bounds of the marker centred on (x,y).
     * @param style The style, whose stroke widens the bounds; may be <code>null</code>.
     * @param bounds A rectangle to reuse, or <code>null</code>.
     */
    Rectangle2D getBounds(int x, int y, int size, IlvStyle style, Rectangle2D bounds);
}
