package ilog.views.chart.graphic;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvCoordinateSystem;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.util.IlvGraphicUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A decoration that shows a value, a range or a data window of a chart: a line at the value,
 * a band over the range or a rectangle over the window, drawn with a style and labelled with
 * a text.
 * <p>
 * The type of the indicator tells what it shows: 0 a value on the x axis, 1 a value on a y
 * axis, 2 a range on the x axis, 3 a range on a y axis, 4 a data window.
 */
public class IlvDataIndicator extends IlvChartDecoration {

    private static final Color DEFAULT_FILL = new Color(128, 128, 128, 64);

    private int type;
    private int axisIndex;
    private IlvDataWindow window = new IlvDataWindow(-Double.MAX_VALUE, Double.MAX_VALUE,
                                                     -Double.MAX_VALUE, Double.MAX_VALUE);
    private String text;
    private IlvStyle style;
    private IlvLabelRenderer labelRenderer = new IlvLabelRenderer();

    /**
     * Creates an indicator of a value.
     * @param axisIndex The index of the y axis that holds the value, or -1 for the x axis.
     * @param value The value.
     * @param text The label, or <code>null</code>.
     */
    public IlvDataIndicator(int axisIndex, double value, String text) {
        this(axisIndex, axisIndex == -1 ? 0 : 1, text);
        setRangeInternal(value, value);
    }

    /**
     * Creates an indicator of a range.
     * @param axisIndex The index of the y axis that holds the range, or -1 for the x axis.
     * @param range The range.
     * @param text The label, or <code>null</code>.
     */
    public IlvDataIndicator(int axisIndex, IlvDataInterval range, String text) {
        this(axisIndex, axisIndex == -1 ? 2 : 3, text);
        setRangeInternal(range.getMin(), range.getMax());
    }

    /**
     * Creates an indicator of a data window.
     * @param axisIndex The index of the y axis of the window.
     * @param window The data window.
     * @param text The label, or <code>null</code>.
     */
    public IlvDataIndicator(int axisIndex, IlvDataWindow window, String text) {
        this(axisIndex, 4, text);
        this.window = new IlvDataWindow(window);
    }

    private IlvDataIndicator(int axisIndex, int type, String text) {
        this.axisIndex = axisIndex;
        this.type = type;
        this.text = text;
    }

    /** Returns the type: 0 x value, 1 y value, 2 x range, 3 y range, 4 data window. */
    public final int getType() {
        return type;
    }

    /** Returns the index of the y axis of the indicator, or -1 for the x axis. */
    public final int getAxisIndex() {
        return axisIndex;
    }

    /** Returns the value of a value indicator (the lower bound of its range otherwise). */
    public double getValue() {
        return getRange().getMin();
    }

    /** Sets the value of a value indicator. */
    public void setValue(double value) {
        setRangeInternal(value, value);
    }

    /** Returns a copy of the range of the indicator on its axis. */
    public IlvDataInterval getRange() {
        return new IlvDataInterval(axisIndex == -1 ? window.xRange : window.yRange);
    }

    /** Sets the range of a range indicator. */
    public void setRange(IlvDataInterval range) {
        setRangeInternal(range.getMin(), range.getMax());
    }

    private void setRangeInternal(double min, double max) {
        (axisIndex == -1 ? window.xRange : window.yRange).set(min, max);
        repaint();
    }

    /** Returns a copy of the data window of the indicator. */
    public IlvDataWindow getDataWindow() {
        return new IlvDataWindow(window);
    }

    /** Sets the data window of a window indicator. */
    public void setDataWindow(double xmin, double xmax, double ymin, double ymax) {
        window.set(xmin, xmax, ymin, ymax);
        repaint();
    }

    /** Sets the data window of a window indicator. */
    public void setDataWindow(IlvDataWindow w) {
        setDataWindow(w.getXMin(), w.getXMax(), w.getYMin(), w.getYMax());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    /** Returns the style set, or <code>null</code> when the default one is used. */
    public IlvStyle getStyle() {
        return style;
    }

    public void setStyle(IlvStyle style) {
        this.style = style;
        repaint();
    }

    /**
     * Returns the style the indicator is drawn with: the style set, or else a line in the
     * foreground of the chart, with a light translucent fill for a range or a window.
     */
    public IlvStyle getDrawStyle() {
        if (style != null) {
            return style;
        }
        Color fg = getChart() != null ? getChart().getForeground() : Color.black;
        return type < 2 ? new IlvStyle(fg) : new IlvStyle(fg, DEFAULT_FILL);
    }

    /** Returns the renderer of the label. */
    public IlvLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    /**
     * Returns the shape of the indicator in the chart area, or <code>null</code> when it is
     * not in a chart.
     */
    public Shape getShape() {
        IlvChart chart = getChart();
        if (chart == null) {
            return null;
        }
        IlvChartProjector projector = chart.getProjector();
        Rectangle plot = chart.getChartArea().getPlotRect();
        IlvCoordinateSystem cs = chart.getCoordinateSystem(Math.max(axisIndex, 0));
        if (type < 2) {
            return projector.getShape(getValue(), type == 0 ? IlvAxis.X_AXIS : IlvAxis.Y_AXIS,
                                      plot, cs);
        }
        IlvDataWindow w = new IlvDataWindow(window);
        w.xRange.intersection(cs.getXAxis().getVisibleRange());
        w.yRange.intersection(cs.getYAxis().getVisibleRange());
        return w.isEmpty() ? null : projector.getShape(w, plot, cs);
    }

    /** Draws the shape of the indicator in the plot, then its text at the shape's centre. */
    @Override
    public void draw(Graphics g) {
        Shape shape = getShape();
        if (shape == null) {
            return;
        }
        Rectangle plot = getChart().getChartArea().getPlotRect();
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.clipRect(plot.x, plot.y, plot.width + 1, plot.height + 1);
            getDrawStyle().renderShape(g2, shape);
            Rectangle2D b = shape.getBounds2D().createIntersection(plot);
            if (text != null && b.getWidth() >= 0 && b.getHeight() >= 0) {
                labelRenderer.paintLabel(getChart().getChartArea(), null, g2, text,
                                         IlvGraphicUtil.toInt(b.getCenterX()),
                                         IlvGraphicUtil.toInt(b.getCenterY()));
            }
        } finally {
            g2.dispose();
        }
    }
}
