package ilog.views.chart;

import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Draws a scale in the geometry of a chart type, and hit-tests it. The chart configuration
 * gives each scale its configuration.
 */
public abstract class IlvScaleConfiguration implements Serializable {

    /** The scale drawn by this configuration. */
    protected IlvScale scale;

    public final IlvScale getScale() {
        return scale;
    }

    void setScale(IlvScale scale) {
        this.scale = scale;
    }

    /** Creates the steps object of the scale. */
    protected IlvScale.Steps createSteps() {
        return scale.new Steps();
    }

    /** Makes sure that the steps of the scale are computed. */
    protected void ensureUpToDate() {
        scale.getSteps();
    }

    /** Returns the width of the band around the axis line where a pick hits the scale. */
    protected double getPickWidth() {
        return scale.getPickWidth();
    }

    /** Draws the scale. */
    public abstract void draw(Graphics g);

    /** Draws the scale as selected. */
    public abstract void drawSelection(Graphics g);

    /** Tells whether a point of the chart area hits the scale. */
    public abstract boolean contains(Point2D p);

    /** Returns the space the scale takes beyond its axis line, in pixels. */
    abstract int getThickness();
}
