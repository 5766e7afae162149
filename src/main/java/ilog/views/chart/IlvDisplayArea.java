/*
 * Extends a display point with an interactive shape, such as a bar or slice outline. Setting the
 * shape moves the point's display coordinates to the centre of the shape's bounds. Equality adds
 * the shape to the inherited checks.
 */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Use an IlvDataSetPoint to represent a data point as well as display point.
 */
public class IlvDisplayArea extends IlvDisplayPoint {

    /**
     * The point's coordinates are derived from this shape, not set on their own.
     */
    private Shape shape;

    /**
     * Gets the shape representing the area used to interact with the chart
     * @return The shape representing the interactive area.
     */
    public Shape getShape() {
        return shape;
    }

    /**
     * Sets the shape representing the area used to interact with the chart.
     * @param shape The shape representing the interactive area.
     */
    public void setShape(Shape shape) {
        // Coordinates are recomputed only for a new non-null shape; setting null keeps the
        // previous centre. For bounds (10, 20, 40, 60) the centre becomes (30, 50).
        if (shape != this.shape) {
            this.shape = shape;
            if (this.shape != null) {
                Rectangle2D rect = shape.getBounds2D();
                this.xCoord = rect.getCenterX();
                this.yCoord = rect.getCenterY();
            }
        }
    }

    public IlvDisplayArea() {
    }

    public IlvDisplayArea(IlvChartRenderer r, IlvDataSet ds, int ptindex) {
        // The coordinates start at (0, 0) until a shape is set.
        super(r, ds, ptindex, 0, 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IlvDisplayArea) || !super.equals(obj)) {
            return false;
        }
        IlvDisplayArea point = (IlvDisplayArea)obj;
        // Two areas are equal only if the inherited point fields match and the shapes are equal or
        // both null.
        return (shape != null ? shape.equals(point.shape) : 
            point.shape == null);
    }
    
    @Override
    public String toString() {
        return "Point#" + index +
            (getShape() != null ? " (" + getShape() + ")" : "");
    }

}
