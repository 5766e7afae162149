package ilog.views.util.java2d;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.Serializable;

/**
 * A paint that repeats a small two-color pattern: lines, a grid or dots in the foreground
 * color over the background color. A <code>null</code> background leaves the gaps
 * transparent.
 */
public class IlvPattern implements Paint, Serializable {

    /** Horizontal lines. */
    public static final int HORIZONTAL = 0;
    /** Vertical lines. */
    public static final int VERTICAL = 1;
    /** Lines rising from left to right. */
    public static final int DIAGONAL = 2;
    /** Lines falling from left to right. */
    public static final int BACK_DIAGONAL = 3;
    /** Horizontal and vertical lines. */
    public static final int GRID = 4;
    /** Crossed diagonal lines. */
    public static final int DIAGONAL_GRID = 5;
    /** Sparse dots. */
    public static final int DOTS = 6;
    /** A checkerboard of single pixels. */
    public static final int CHECKER = 7;

    private static final int TILE = 8;

    private final int type;
    private final Color foreground;
    private final Color background;
    private transient TexturePaint texture;

    /**
     * Creates a pattern.
     * @param type One of the type constants of this class.
     * @param foreground The color of the pattern.
     * @param background The color of the gaps, or <code>null</code> for transparent gaps.
     */
    public IlvPattern(int type, Color foreground, Color background) {
        if (type < HORIZONTAL || type > CHECKER) {
            throw new IllegalArgumentException("Unknown pattern type: " + type);
        }
        this.type = type;
        this.foreground = (foreground == null) ? Color.black : foreground;
        this.background = background;
    }

    public final int getType() {
        return type;
    }

    public final Color getForeground() {
        return foreground;
    }

    public final Color getBackground() {
        return background;
    }

    private boolean isSet(int x, int y) {
        switch (type) {
        case HORIZONTAL:
            return y == 0;
        case VERTICAL:
            return x == 0;
        case DIAGONAL:
            return x + y == TILE - 1;
        case BACK_DIAGONAL:
            return x == y;
        case GRID:
            return x == 0 || y == 0;
        case DIAGONAL_GRID:
            return x == y || x + y == TILE - 1;
        case DOTS:
            return (x == 0 && y == 0) || (x == TILE/2 && y == TILE/2);
        default:
            return ((x + y) & 1) == 0;
        }
    }

    private synchronized TexturePaint getTexture() {
        if (texture == null) {
            BufferedImage img = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
            int fg = foreground.getRGB();
            int bg = (background == null) ? 0 : background.getRGB();
            for (int y = 0; y < TILE; y++) {
                for (int x = 0; x < TILE; x++) {
                    img.setRGB(x, y, isSet(x, y) ? fg : bg);
                }
            }
            texture = new TexturePaint(img, new Rectangle(0, 0, TILE, TILE));
        }
        return texture;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                      Rectangle2D userBounds, AffineTransform xform,
                                      RenderingHints hints) {
        return getTexture().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency() {
        if (background == null || background.getAlpha() != 255
            || foreground.getAlpha() != 255) {
            return TRANSLUCENT;
        }
        return OPAQUE;
    }

    public boolean equals(Object o) {
        if (!(o instanceof IlvPattern)) {
            return false;
        }
        IlvPattern p = (IlvPattern)o;
        return type == p.type && foreground.equals(p.foreground)
            && (background == null ? p.background == null : background.equals(p.background));
    }

    public int hashCode() {
        return 31*(31*type + foreground.hashCode())
            + (background == null ? 0 : background.hashCode());
    }
}
