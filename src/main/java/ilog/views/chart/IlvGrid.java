package ilog.views.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * The grid of an axis: lines across the plot at the steps (major lines) and sub-steps (minor
 * lines) of the scale of the axis.
 */
public class IlvGrid implements IlvChartDrawable, Serializable {

    private static final Color DEFAULT_GRID_COLOR = new Color(200, 200, 200);

    private IlvChart chart;
    private int axisIndex = -1;
    private boolean visible = true;
    private IlvStyle majorStyle;
    private IlvStyle minorStyle;
    private boolean minorLineVisible;
    private boolean majorLineVisible = true;
    private int drawOrder;

    public IlvGrid() {
        this(getDefaultGridColor(), getDefaultGridColor());
    }

    public IlvGrid(Paint majorPaint, Paint minorPaint) {
        majorStyle = new IlvStyle(majorPaint);
        minorStyle = new IlvStyle(minorPaint);
    }

    public static Color getDefaultGridColor() {
        return DEFAULT_GRID_COLOR;
    }

    public final IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart, int axisIndex) {
        this.chart = chart;
        this.axisIndex = axisIndex;
    }

    /** Returns the axis of this grid, or <code>null</code>. */
    public final IlvAxis getAxis() {
        if (chart == null) {
            return null;
        }
        return axisIndex < 0 ? chart.getXAxis() : chart.getYAxis(axisIndex);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    /** Returns <code>true</code>: in 3D, the grid lines run on the walls of the chart. */
    public boolean has3DSupport() {
        return true;
    }

    public final IlvStyle getMajorStyle() {
        return majorStyle;
    }

    public void setMajorStyle(IlvStyle style) {
        majorStyle = style;
        repaint();
    }

    public Paint getMajorPaint() {
        return majorStyle.getStrokePaint();
    }

    public void setMajorPaint(Paint paint) {
        setMajorStyle(majorStyle.setStrokePaint(paint));
    }

    public final IlvStyle getMinorStyle() {
        return minorStyle;
    }

    public void setMinorStyle(IlvStyle style) {
        minorStyle = style;
        repaint();
    }

    public Paint getMinorPaint() {
        return minorStyle.getStrokePaint();
    }

    public void setMinorPaint(Paint paint) {
        setMinorStyle(minorStyle.setStrokePaint(paint));
    }

    public final boolean isMinorLineVisible() {
        return minorLineVisible;
    }

    public void setMinorLineVisible(boolean b) {
        minorLineVisible = b;
        repaint();
    }

    public final boolean isMajorLineVisible() {
        return majorLineVisible;
    }

    /** Sets whether the lines at the steps are drawn. */
    public void setMajorLineVisible(boolean b) {
        majorLineVisible = b;
        repaint();
    }

    public Stroke getMajorStroke() {
        return majorStyle.getStroke();
    }

    public void setMajorStroke(Stroke stroke) {
        setMajorStyle(majorStyle.setStroke(stroke));
    }

    public Stroke getMinorStroke() {
        return minorStyle.getStroke();
    }

    public void setMinorStroke(Stroke stroke) {
        setMinorStyle(minorStyle.setStroke(stroke));
    }

    /** Returns the draw order of the grid, kept for the tools that style it. */
    public final int getDrawOrder() {
        return drawOrder;
    }

    public void setDrawOrder(int drawOrder) {
        this.drawOrder = drawOrder;
        repaint();
    }

    private void repaint() {
        if (chart != null) {
            chart.getChartArea().repaint();
        }
    }

    /** Draws the grid lines at the steps of the scale of the axis. */
    public void draw(Graphics g) {
        IlvScale scale = axisIndex < 0 ? chart.getXScale() : chart.getYScale(axisIndex);
        IlvScale.Steps steps = scale != null ? scale.getSteps() : null;
        if (steps == null) {
            return;
        }
        Rectangle plot = chart.getChartArea().getPlotRect();
        IlvCoordinateSystem cs = chart.getCoordinateSystem(Math.max(axisIndex, 0));
        IlvChartProjector projector = chart.getProjector();
        int orientation = axisIndex < 0 ? IlvAxis.X_AXIS : IlvAxis.Y_AXIS;
        if (minorLineVisible && minorStyle != null) {
            for (int i = 0; i < steps.getSubStepCount(); i++) {
                minorStyle.draw(g, projector.getShape(steps.getSubStepValue(i), orientation,
                                                      plot, cs));
            }
        }
        if (majorLineVisible && majorStyle != null) {
            for (int i = 0; i < steps.getStepCount(); i++) {
                majorStyle.draw(g, projector.getShape(steps.getStepValue(i), orientation,
                                                      plot, cs));
            }
        }
    }
}
