package ilog.views.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.BasicStroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import javax.swing.border.Border;

/**
 * Draws text labels: scale labels, annotations and data labels.
 * <p>
 * A label is one or more lines of text (lines are separated by <code>'\n'</code>) centred on a
 * point, in a box made of the text, the insets and the border. The box can be filled with a
 * background paint (when the renderer is opaque), the text can be drawn with an outline, and
 * the whole label can be rotated by an angle in degrees (positive turns clockwise on screen).
 * When no font or color is set, those of the component the label is drawn for are used.
 */
public class IlvLabelRenderer implements Serializable {

    private static final FontRenderContext DEFAULT_FRC =
        new FontRenderContext(null, true, true);

    private Color color;
    private Font font;
    private Paint backgroundPaint;
    private boolean opaque;
    private boolean outline;
    private Color outlineColor;
    private Border border;
    private Insets insets = new Insets(1, 2, 1, 2);
    private double rotation;

    /**
     * Creates a label renderer with the font and color of the component it draws for.
     */
    public IlvLabelRenderer() {
    }

    /**
     * Creates a label renderer with the specified color and font.
     */
    public IlvLabelRenderer(Color color, Font font) {
        this.color = color;
        this.font = font;
    }

    // --------------------------------------------------------------------
    // Properties

    public final Color getColor() {
        return color;
    }

    /**
     * Sets the text color; <code>null</code> means the foreground of the component.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public final Font getFont() {
        return font;
    }

    /**
     * Sets the font; <code>null</code> means the font of the component.
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Returns the background paint if it is a color, otherwise <code>null</code>.
     */
    public Color getBackground() {
        return (backgroundPaint instanceof Color) ? (Color)backgroundPaint : null;
    }

    /**
     * Sets the background color. A non-<code>null</code> background makes the renderer
     * opaque.
     */
    public void setBackground(Color background) {
        setBackgroundPaint(background);
    }

    public final Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    /**
     * Sets the background paint. A non-<code>null</code> paint makes the renderer opaque.
     */
    public void setBackgroundPaint(Paint paint) {
        this.backgroundPaint = paint;
        if (paint != null) {
            opaque = true;
        }
    }

    /**
     * Tells whether the label box is filled with the background paint.
     */
    public final boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    /**
     * Tells whether the text is drawn with an outline.
     */
    public final boolean isOutline() {
        return outline;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
    }

    /**
     * Returns the outline color; <code>null</code> means a color that contrasts with the text.
     */
    public final Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public final Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    /**
     * Returns the space between the text and the border.
     */
    public final Insets getInsets() {
        return (Insets)insets.clone();
    }

    public void setInsets(Insets insets) {
        this.insets = (insets == null) ? new Insets(0, 0, 0, 0) : (Insets)insets.clone();
    }

    /**
     * Returns the rotation of labels, in degrees.
     */
    public final double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    // --------------------------------------------------------------------
    // Measuring

    /**
     * Returns the font used to draw for the specified component.
     */
    public Font getUsedFont(Component c) {
        if (font != null) {
            return font;
        }
        if (c != null && c.getFont() != null) {
            return c.getFont();
        }
        return new Font("Dialog", Font.PLAIN, 12);
    }

    private static String[] lines(String text) {
        if (text == null) {
            return new String[0];
        }
        return text.split("\n", -1);
    }

    /**
     * Returns the size of the text alone, before rotation.
     */
    private Rectangle2D.Double textSize(Font f, String[] lines) {
        double w = 0;
        double h = 0;
        for (int i = 0; i < lines.length; i++) {
            Rectangle2D b = f.getStringBounds(lines[i], DEFAULT_FRC);
            w = Math.max(w, b.getWidth());
            h += f.getLineMetrics(lines[i], DEFAULT_FRC).getHeight();
        }
        return new Rectangle2D.Double(0, 0, w, h);
    }

    private Insets getBoxInsets(Component c) {
        Insets in = new Insets(insets.top, insets.left, insets.bottom, insets.right);
        if (border != null) {
            Insets b = border.getBorderInsets(c);
            in.top += b.top;
            in.left += b.left;
            in.bottom += b.bottom;
            in.right += b.right;
        }
        return in;
    }

    /**
     * Returns the size of a label.
     * @param c The component the label is drawn for (gives the default font).
     * @param text The text.
     * @param withBox If <code>true</code>, the size includes the insets and the border.
     * @param rotated If <code>true</code>, the size is that of the rotated label.
     */
    public Dimension2D getSize2D(Component c, String text, boolean withBox, boolean rotated) {
        Rectangle2D.Double r = textSize(getUsedFont(c), lines(text));
        if (withBox) {
            Insets in = getBoxInsets(c);
            r.width += in.left + in.right;
            r.height += in.top + in.bottom;
        }
        if (rotated && rotation != 0) {
            r.x = -r.width/2;
            r.y = -r.height/2;
            Rectangle2D b = AffineTransform.getRotateInstance(Math.toRadians(rotation))
                .createTransformedShape(r).getBounds2D();
            r.width = b.getWidth();
            r.height = b.getHeight();
        }
        final double w = r.width;
        final double h = r.height;
        Dimension2D d = new Dimension2D() {
                private double width = w;
                private double height = h;
                public double getWidth() {
                    return width;
                }
                public double getHeight() {
                    return height;
                }
                public void setSize(double width, double height) {
                    this.width = width;
                    this.height = height;
                }
            };
        return d;
    }

    /**
     * Returns the bounds of a label centred on (x,y), box and rotation included.
     * @param r A rectangle to reuse, or <code>null</code>.
     */
    public Rectangle2D getBounds(Component c, double x, double y, String text, Rectangle2D r) {
        Dimension2D d = getSize2D(c, text, true, true);
        if (r == null) {
            r = new Rectangle2D.Double();
        }
        r.setRect(x - d.getWidth()/2, y - d.getHeight()/2, d.getWidth(), d.getHeight());
        return r;
    }

    // --------------------------------------------------------------------
    // Drawing

    /**
     * Draws a label centred on (x,y).
     * @param c The component the label is drawn for (gives the default font and color).
     * @param defaultColor The color used when this renderer has none, or <code>null</code> for
     * the foreground of the component.
     * @param g The graphics.
     * @param text The text.
     * @param x The x coordinate of the centre.
     * @param y The y coordinate of the centre.
     */
    public void paintLabel(Component c, Color defaultColor, Graphics g, String text,
                           int x, int y) {
        if (text == null) {
            return;
        }
        Font f = getUsedFont(c);
        String[] lines = lines(text);
        Rectangle2D.Double ts = textSize(f, lines);
        Insets in = getBoxInsets(c);
        int bw = (int)Math.ceil(ts.width) + in.left + in.right;
        int bh = (int)Math.ceil(ts.height) + in.top + in.bottom;
        Color textColor = color;
        if (textColor == null) {
            textColor = defaultColor;
        }
        if (textColor == null) {
            textColor = (c != null && c.getForeground() != null)
                ? c.getForeground() : Color.black;
        }
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.translate(x, y);
            if (rotation != 0) {
                g2.rotate(Math.toRadians(rotation));
            }
            int bx = -bw/2;
            int by = -bh/2;
            if (opaque && backgroundPaint != null) {
                g2.setPaint(backgroundPaint);
                g2.fillRect(bx, by, bw, bh);
            }
            if (border != null) {
                border.paintBorder(c, g2, bx, by, bw, bh);
            }
            g2.setFont(f);
            float ty = by + in.top;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() == 0) {
                    ty += f.getLineMetrics(" ", DEFAULT_FRC).getHeight();
                    continue;
                }
                TextLayout tl = new TextLayout(lines[i], f, g2.getFontRenderContext());
                float tx = (float)(bx + in.left + (ts.width - tl.getAdvance())/2);
                float base = ty + tl.getAscent();
                if (outline) {
                    Shape s = tl.getOutline(AffineTransform.getTranslateInstance(tx, base));
                    Color oc = outlineColor;
                    if (oc == null) {
                        oc = (textColor.getRed() + textColor.getGreen() + textColor.getBlue()
                              > 382) ? Color.black : Color.white;
                    }
                    Stroke old = g2.getStroke();
                    g2.setColor(oc);
                    g2.setStroke(new BasicStroke(2f));
                    g2.draw(s);
                    g2.setStroke(old);
                    g2.setColor(textColor);
                    g2.fill(s);
                } else {
                    g2.setColor(textColor);
                    tl.draw(g2, tx, base);
                }
                ty += tl.getAscent() + tl.getDescent() + tl.getLeading();
            }
        } finally {
            g2.dispose();
        }
    }
}
