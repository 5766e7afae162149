package ilog.views.chart;

import ilog.views.chart.util.IlvGraphicUtil;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * A label drawn on a scale at a given value, in the place of the scale's own labels. Its text
 * is the label the scale gives for the value unless one is set.
 */
public class IlvScaleAnnotation implements Serializable {

    private double value;
    private String text;
    private IlvScale scale;
    private IlvLabelRenderer labelRenderer = new IlvLabelRenderer();

    public IlvScaleAnnotation(double value) {
        this(value, null);
    }

    public IlvScaleAnnotation(double value, String text) {
        this.value = value;
        this.text = text;
    }

    public final double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
        if (scale != null) {
            scale.repaint();
        }
    }

    /** Returns the text set, or the label of the value on the scale. */
    public String getText() {
        if (text != null || scale == null) {
            return text;
        }
        return scale.computeLabel(value);
    }

    public void setText(String text) {
        this.text = text;
        if (scale != null) {
            scale.repaint();
        }
    }

    public final IlvScale getScale() {
        return scale;
    }

    void setScale(IlvScale scale) {
        this.scale = scale;
    }

    public final IlvLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    /**
     * Returns the bounds of the annotation in the chart area, or an empty rectangle when it is
     * not on a visible scale of a chart.
     * @param bounds A rectangle to reuse, or <code>null</code>.
     */
    public Rectangle2D getBounds(Rectangle2D bounds) {
        if (bounds == null) {
            bounds = new Rectangle2D.Double();
        }
        IlvAxis axis = scale != null ? scale.getAxis() : null;
        if (axis == null || !(scale.getConfiguration() instanceof IlvRectangularScaleConfiguration)
            || value < axis.getVisibleMin() || value > axis.getVisibleMax()) {
            bounds.setRect(0, 0, 0, 0);
            return bounds;
        }
        IlvRectangularScaleConfiguration config =
            (IlvRectangularScaleConfiguration)scale.getConfiguration();
        bounds.setRect(config.getLabelBounds(labelRenderer, getText(), value));
        return bounds;
    }

    /** Draws the annotation; called by its scale. */
    public void draw(Graphics g) {
        Rectangle2D b = getBounds(null);
        if (b.isEmpty()) {
            return;
        }
        labelRenderer.paintLabel(scale.getChart(), scale.getForeground(), g, getText(),
                                 IlvGraphicUtil.toInt(b.getCenterX()),
                                 IlvGraphicUtil.toInt(b.getCenterY()));
    }
}
