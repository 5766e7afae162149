package ilog.views.chart;

import java.awt.Graphics;

/**
 * An object that the chart area draws: a grid, a scale or a decoration.
 */
public interface IlvChartDrawable {

    boolean isVisible();

    /** Tells whether the object can be drawn in a 3D chart. */
    boolean has3DSupport();

    void draw(Graphics g);
}
