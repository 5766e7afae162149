package ilog.views.chart.internal;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws one line of text, possibly rotated, centred on a point.
 * <p>
 * The rotation angle is in degrees and follows the screen coordinate system, whose y axis
 * points down: a positive angle turns the text clockwise, a negative one counterclockwise.
 */
public class IlvTextRenderer {

    private static final FontRenderContext DEFAULT_FRC =
        new FontRenderContext(null, true, true);

    private String text;
    private double angle;
    private Font font;
    private TextLayout layout;

    /**
     * Creates a renderer for the specified text and rotation angle in degrees.
     */
    public IlvTextRenderer(String text, double angle) {
        this.text = text;
        this.angle = angle;
    }

    /**
     * Creates a renderer for unrotated text.
     */
    public IlvTextRenderer(String text) {
        this(text, 0);
    }

    public final String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        layout = null;
    }

    public final double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public final Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
        layout = null;
    }

    private Font getUsedFont() {
        return (font != null) ? font : new Font("Dialog", Font.PLAIN, 12);
    }

    private TextLayout getLayout() {
        if (layout == null && text != null && text.length() > 0) {
            layout = new TextLayout(text, getUsedFont(), DEFAULT_FRC);
        }
        return layout;
    }

    /**
     * Returns the bounds of the text centred on (0,0).
     * @param rotated If <code>true</code>, the bounds of the rotated text; otherwise the bounds
     * of the text before rotation.
     */
    public Rectangle2D getBounds(boolean rotated) {
        TextLayout tl = getLayout();
        if (tl == null) {
            return new Rectangle2D.Double();
        }
        double w = tl.getAdvance();
        double h = tl.getAscent() + tl.getDescent();
        Rectangle2D r = new Rectangle2D.Double(-w/2, -h/2, w, h);
        if (rotated && angle != 0) {
            AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians(angle));
            return t.createTransformedShape(r).getBounds2D();
        }
        return r;
    }

    /**
     * Draws the text centred on (x,y), rotated by the angle.
     * @param g The graphics.
     * @param color The text color, or <code>null</code> to keep the color of the graphics.
     * @param background The color that fills the text box first, or <code>null</code> for none.
     * @param x The x coordinate of the centre.
     * @param y The y coordinate of the centre.
     */
    public void draw(Graphics g, Color color, Color background, double x, double y) {
        TextLayout tl = getLayout();
        if (tl == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.translate(x, y);
            if (angle != 0) {
                g2.rotate(Math.toRadians(angle));
            }
            Rectangle2D r = getBounds(false);
            if (background != null) {
                g2.setColor(background);
                g2.fill(r);
            }
            if (color != null) {
                g2.setColor(color);
            }
            tl.draw(g2, (float)r.getX(), (float)(r.getY() + tl.getAscent()));
        } finally {
            g2.dispose();
        }
    }
}
