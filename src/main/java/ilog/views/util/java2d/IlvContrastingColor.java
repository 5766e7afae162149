package ilog.views.util.java2d;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A paint whose color contrasts with the background it is drawn on.
 * <p>
 * The background is told through the rendering hint {@link #KNOWN_BACKGROUND_COLOR} of the
 * graphics: when it is set, this paint draws in its dark color on a light background and in
 * its light color on a dark one; when it is not set, it draws in its default color.
 */
public class IlvContrastingColor implements Paint {

    /**
     * The rendering hint that tells the color of the background being drawn on. Its value is
     * a <code>Color</code>, or <code>null</code> when the background is not known.
     */
    public static final RenderingHints.Key KNOWN_BACKGROUND_COLOR = new RenderingHints.Key(7301) {
            public boolean isCompatibleValue(Object value) {
                return value == null || value instanceof Color;
            }
            public String toString() {
                return "Known background color";
            }
        };

    private final Color defaultColor;
    private final Color darkColor;
    private final Color lightColor;

    /**
     * Creates a contrasting paint that draws in black or white.
     * @param defaultColor The color used when the background is not known.
     */
    public IlvContrastingColor(Color defaultColor) {
        this(defaultColor, Color.black, Color.white);
    }

    /**
     * Creates a contrasting paint.
     * @param defaultColor The color used when the background is not known.
     * @param darkColor The color used on light backgrounds.
     * @param lightColor The color used on dark backgrounds.
     */
    public IlvContrastingColor(Color defaultColor, Color darkColor, Color lightColor) {
        this.defaultColor = defaultColor;
        this.darkColor = darkColor;
        this.lightColor = lightColor;
    }

    public final Color getDefaultColor() {
        return defaultColor;
    }

    /**
     * Returns the color this paint uses on the specified background.
     */
    public Color getColor(Color background) {
        if (background == null) {
            return defaultColor;
        }
        // Perceived brightness, from 0 to 255.
        double y = 0.299*background.getRed() + 0.587*background.getGreen()
            + 0.114*background.getBlue();
        return (y >= 128) ? darkColor : lightColor;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                      Rectangle2D userBounds, AffineTransform xform,
                                      RenderingHints hints) {
        Object bg = (hints == null) ? null : hints.get(KNOWN_BACKGROUND_COLOR);
        Color c = getColor((bg instanceof Color) ? (Color)bg : null);
        return c.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency() {
        int t = Math.max(defaultColor.getTransparency(), darkColor.getTransparency());
        return Math.max(t, lightColor.getTransparency());
    }
}
