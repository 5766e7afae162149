package ilog.views.chart.servlet;

import java.awt.Rectangle;
import java.util.Arrays;

/**
 * An area of an image map: a polygon and its attributes.
 */
public class IlvIMapArea {

    private final double[] xValues;
    private final double[] yValues;
    private final IlvIMapAttributes attributes;

    /**
     * Creates a polygonal area. The coordinates are copied: the arrays may be reused.
     * @param count The number of points.
     */
    public IlvIMapArea(double[] xs, double[] ys, int count, IlvIMapAttributes attributes) {
        xValues = Arrays.copyOf(xs, count);
        yValues = Arrays.copyOf(ys, count);
        this.attributes = attributes;
    }

    /**
     * Creates a rectangular area.
     */
    public IlvIMapArea(Rectangle rect, IlvIMapAttributes attributes) {
        this(new double[] {rect.x, rect.x + rect.width, rect.x + rect.width, rect.x},
             new double[] {rect.y, rect.y, rect.y + rect.height, rect.y + rect.height}, 4, attributes);
    }

    /** Returns the x coordinates of the polygon. */
    public double[] getXValues() {
        return xValues.clone();
    }

    /** Returns the y coordinates of the polygon. */
    public double[] getYValues() {
        return yValues.clone();
    }

    public IlvIMapAttributes getAttributes() {
        return attributes;
    }
}
