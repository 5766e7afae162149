package ilog.views.chart.graphic;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLabelRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * An annotation that draws the label of a data point beside it. The text is a fixed text, or
 * else the label the renderer computes for the point (<code>computeDataLabel</code>); the
 * renderer also places it (<code>computeDataLabelLocation</code>).
 */
public class IlvDataLabelAnnotation implements IlvDataAnnotation, Serializable {

    private IlvLabelRenderer labelRenderer;
    private String text;

    /** Creates a label annotation drawn by a default label renderer. */
    public IlvDataLabelAnnotation() {
        this(new IlvLabelRenderer());
    }

    /** Creates a label annotation drawn by a label renderer. */
    public IlvDataLabelAnnotation(IlvLabelRenderer labelRenderer) {
        setLabelRenderer(labelRenderer);
    }

    public final IlvLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    /**
     * Sets the label renderer that draws the labels.
     * @throws IllegalArgumentException if it is <code>null</code>.
     */
    public void setLabelRenderer(IlvLabelRenderer labelRenderer) {
        if (labelRenderer == null) {
            throw new IllegalArgumentException("null label renderer");
        }
        this.labelRenderer = labelRenderer;
    }

    /** Returns the fixed text of the labels, or <code>null</code> when each point has its own. */
    public final String getText() {
        return text;
    }

    /** Sets a fixed text for the labels; <code>null</code> labels each point with its own. */
    public void setText(String text) {
        this.text = text;
    }

    /** Returns the text of the label of a point. */
    protected String computeText(IlvDisplayPoint point) {
        return text != null ? text : point.getRenderer().computeDataLabel(point);
    }

    private static Component getComponent(IlvDisplayPoint point) {
        IlvChart chart = point.getRenderer().getChart();
        return chart != null ? chart.getChartArea() : null;
    }

    /** Returns the centre of the label of a point. */
    private Point getLocation(IlvDisplayPoint point, Component c, String label) {
        Dimension2D d = labelRenderer.getSize2D(c, label, true, true);
        Dimension size = new Dimension((int)Math.ceil(d.getWidth()),
                                       (int)Math.ceil(d.getHeight()));
        return point.getRenderer().computeDataLabelLocation(point, size);
    }

    public void draw(Graphics g, IlvDisplayPoint point) {
        String label = computeText(point);
        if (label == null) {
            return;
        }
        Component c = getComponent(point);
        Point p = getLocation(point, c, label);
        labelRenderer.paintLabel(c, null, g, label, p.x, p.y);
    }

    public Rectangle2D getBounds(IlvDisplayPoint point, Rectangle2D bounds) {
        String label = computeText(point);
        if (bounds == null) {
            bounds = new Rectangle2D.Double();
        }
        if (label == null) {
            bounds.setRect(point.getXCoord(), point.getYCoord(), 0, 0);
            return bounds;
        }
        Component c = getComponent(point);
        Point p = getLocation(point, c, label);
        return labelRenderer.getBounds(c, p.x, p.y, label, bounds);
    }
}
