package ilog.views.chart.graphic;

import ilog.views.chart.IlvDisplayPoint;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * A graphic drawn beside a data point, such as its label.
 */
public interface IlvDataAnnotation {

    /** Draws the annotation of a display point. */
    void draw(Graphics g, IlvDisplayPoint point);

    /**
     * Returns the bounds of the annotation of a display point.
     * @param bounds A rectangle to reuse, or <code>null</code>.
     */
    Rectangle2D getBounds(IlvDisplayPoint point, Rectangle2D bounds);
}
