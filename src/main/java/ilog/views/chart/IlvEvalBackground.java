/*
 * Paints a watermark of two text lines, a title above a subtitle, rotated by a fixed angle and
 * repeated over a drawing area. The default constructor loads the localized text and inserts the
 * days-left count into the subtitle. createImage renders both lines once into a cached transparent
 * image for a given colour. draw derives a contrasting colour, clips to the visible area and
 * either tiles the image across a staggered rotated grid or draws one centred tile. drawTile maps
 * a grid cell back to device pixels.
 */
package ilog.views.chart;

import ilog.jlm.JlmUtilities;
import ilog.views.chart.internal.IlvTextRenderer;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.internal.IlvMathUtil;
import ilog.views.util.IlvResourceUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An object used to paint the 'Evaluation' background in evaluation mode.
 */
class IlvEvalBackground {

    private String title;
    private Font titleFont;
    private String subtitle;
    private Font subtitleFont;
    /**
     * The angle is in degrees; its sine and cosine are computed once and used by every rotation
     * below.
     */
    private double angle;
    private double sine;
    private double cosine;
    private IlvTextRenderer titleRenderer;
    private IlvTextRenderer subtitleRenderer;
    private Color color;
    private Image image;
    // offset between the logical (0,0) coordinates of the
    // rotated text image and the physical upper left point
    private int offsetX;
    private int offsetY;
    /**
     * The unrotated tile size in grid space; it is set only by createImage, which draw calls
     * before any tile maths.
     */
    private double tileWidth;
    private double tileHeight;

    public IlvEvalBackground() {
        // The default tilt is 25 degrees.
        this(defaultTitle(), new Font("Helvetica", Font.PLAIN, 40), // NLS-1
             subtitleText(), 
             new Font("Helvetica", Font.PLAIN, 24), // NLS-2
             25.0);
    }

    public IlvEvalBackground(String s1, Font f1, 
                             String s2, Font f2,
                             double angle) {
        this.title = s1;
        this.titleFont = f1;
        this.subtitle = s2;
        this.subtitleFont = f2;
        this.angle = angle;
        this.sine = Math.sin(Math.toRadians(this.angle));
        this.cosine = Math.cos(Math.toRadians(this.angle));

        // The text renderers rotate by the negative angle, which matches the rotation used to
        // place tiles.
        this.titleRenderer = new IlvTextRenderer(this.title, -this.angle);
        this.titleRenderer.setFont(f1);
        this.subtitleRenderer = new IlvTextRenderer(this.subtitle, -this.angle);
        this.subtitleRenderer.setFont(f2);
    }

    private Image createImage(Color c, GraphicsConfiguration gc) {
        // The image is rebuilt only when none exists or the colour changes; texts and fonts are
        // fixed when the object is constructed.
        if (image == null || !c.equals(color)) {
            if (image != null) {
                image.flush();
            }
            image = null;
            double pad1 = 30.0;
            double pad2 = 30.0;
            double pad3 = 20.0;
            double pad4 = 20.0;
            double vpad = 10.0;

            Rectangle2D b1 = titleRenderer.getBounds(false);
            Rectangle2D b2 = subtitleRenderer.getBounds(false);
            // The tile size comes from the larger text width and both heights plus padding; a
            // 200x50 title and 150x30 subtitle give a tile of 30+200+30=260 by 20+50+10+30+20=130.
            tileWidth = pad1 + Math.max(b1.getWidth(), b2.getWidth()) + pad2;
            tileHeight = pad3 + b1.getHeight() + vpad + b2.getHeight() + pad4;
            Rectangle2D r = new Rectangle2D.Double(0, 0, tileWidth, tileHeight);
            double x1 = tileWidth * 0.5;
            double y1 = pad3 + b1.getHeight() * 0.5;
            double x2 = tileWidth * 0.5;
            double y2 = pad3 + b1.getHeight() + vpad + b2.getHeight() * 0.5;
            Rectangle2D r2 = 
                IlvGraphicUtil.transform(r, AffineTransform
                                         .getRotateInstance(IlvMathUtil
                                                            .toRadians(-angle)));

            // Floor and ceiling give the smallest integer pixel box that covers the rotated tile;
            // the offsets record where the tile origin falls inside it.
            offsetX = (int)Math.floor(r2.getX());
            offsetY = (int)Math.floor(r2.getY());
            int w = (int)Math.ceil(r2.getMaxX()) - offsetX;
            int h = (int)Math.ceil(r2.getMaxY()) - offsetY;
            // The image is cleared to fully transparent so that only the text pixels cover the
            // chart.
            BufferedImage bi = gc.createCompatibleImage(w, h, Transparency.BITMASK);
            Graphics g = bi.getGraphics();
            g.setColor(new Color(0,0,0,0));
            g.fillRect(0, 0, w, h);
            // Each line's centre in tile space is rotated the same way as the tile and then
            // shifted by the offsets into image pixels.
            titleRenderer.draw(g, c, null,
                               x1 * cosine + y1 * sine - offsetX, 
                               -x1 * sine + y1 * cosine - offsetY);
            subtitleRenderer.draw(g, c, null, 
                                  x2 * cosine + y2 * sine - offsetX, 
                                  -x2 * sine + y2 * cosine - offsetY);
            g.dispose();
            color = c;
            image = bi;
        }
        return image;
    }

    public void draw(Graphics g, Rectangle drawArea, Color c, boolean sticked) {
        if (c == null) {
            c = Color.black;
        }
        Color c2;
        // Bright colours are darkened to 90%, and near-black ones are raised by 30 and scaled by
        // 1.1; black becomes (33, 33, 33) and (100, 100, 100) becomes (90, 90, 90).
        if (c.getRed() + c.getGreen() + c.getBlue() >= 30) {
            c2 = new Color(Math.max((int)(c.getRed()*0.9), 0), Math.max((int)(c.getGreen()*0.9), 0), Math
                           .max((int)(c.getBlue()*0.9), 0));
        } else {
            c2 = new Color(Math.max((int)((c.getRed() + 30)*1.1), 0), Math
                           .max((int)((c.getGreen() + 30)*1.1), 0), Math
                           .max((int)((c.getBlue() + 30)*1.1), 0));
        }
        Shape clip = g.getClip();
        Rectangle drawArea2;
        if (clip != null) {
            drawArea2 = clip.getBounds().intersection(drawArea);
        } else {
            drawArea2 = drawArea;
        }
        // Nothing is drawn when the area has no width or height.
        if (drawArea2.width == 0 || drawArea2.height == 0) {
            return;
        }
        try {
            // clipRect narrows the existing clip, and the finally block puts the caller's clip
            // back.
            g.clipRect(drawArea2.x, drawArea2.y, drawArea2.width, drawArea2.height);
            g.setColor(c2);
            Image image = createImage(c2, ((Graphics2D)g).getDeviceConfiguration());
            // The translation is always zero in this code.
            double tx = 0;
            double ty = 0;
            if (!sticked) {
                double x1 = drawArea2.x - tx;
                double y1 = drawArea2.y - ty;
                double x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, y7, x8, y8;
                x2 = x1 + drawArea2.width;
                y2 = y1;
                x3 = x1;
                y3 = y1 + drawArea2.height;
                x4 = x1 + drawArea2.width;
                y4 = y1 + drawArea2.height;

                // The four corners are rotated into tile-grid space, and their bounding box gives
                // the range of grid cells that can reach the area.
                x5 = x1 * cosine - y1 * sine;
                y5 = x1 * sine + y1 * cosine;
                x6 = x2 * cosine - y2 * sine;
                y6 = x2 * sine + y2 * cosine;
                x7 = x3 * cosine - y3 * sine;
                y7 = x3 * sine + y3 * cosine;
                x8 = x4 * cosine - y4 * sine;
                y8 = x4 * sine + y4 * cosine;

                double minX = Math.min(Math.min(x5, x7), Math.min(x6, x8));
                double minY = Math.min(Math.min(y5, y7), Math.min(y6, y8));
                double maxX = Math.max(Math.max(x5, x7), Math.max(x6, x8));
                double maxY = Math.max(Math.max(y5, y7), Math.max(y6, y8));

                // compute the coordinates of all tiles that want
                // to be drawn
                long startY = (long)Math.floor(minY/tileHeight);
                long endY = (long)Math.ceil(maxY/tileHeight);
                long startX = (long)Math.floor(minX/tileWidth);
                long endX = (long)Math.ceil(maxX/tileWidth);
                long evenStartX = (long)Math.floor(minX/tileWidth - 0.5);
                long evenEndX = (long)Math.ceil(maxX/tileWidth - 0.5);
                for (long y = startY; y <= endY; y++) {
                    long xmin, xmax;
                    // In two's complement, (y & 1) is also 1 for negative odd rows, so the stagger
                    // stays the same across zero.
                    if ((y & 1) != 0) {
                        xmin = evenStartX;
                        xmax = evenEndX;
                    } else {
                        xmin = startX;
                        xmax = endX;
                    } 
                    for (long x = xmin; x <= xmax; x++) {
                        drawTile(g, image, tx, ty, x, y);
                    }
                }
            } else {
                // A single tile is centred on the whole draw area, not the clipped one, then
                // snapped to its nearest grid cell so that it lands where tiling would put it.
                double x1 = drawArea.x + 0.5*(drawArea.width - tileWidth);
                double y1 = drawArea.y + 0.5*(drawArea.height - tileHeight);
                double x2 = x1 * cosine - y1 * sine;
                double y2 = x1 * sine + y1 * cosine;
                long x, y;
                y = Math.round(y2 / tileHeight);
                x = Math.round((x2 - ((y & 1) != 0 ? tileWidth*0.5 : 0)) / tileWidth);
                drawTile(g, image, tx, ty, x, y);
            }
        } finally {
            g.setClip(clip);
        }
    }

    private void drawTile(Graphics g, Image tile, double tx, double ty, long x, long y) {
        // The cell's grid position, with odd rows shifted half a tile, is rotated back to device
        // space and moved by the image offset.
        double x1 = x * tileWidth + ((y & 1) != 0 ? tileWidth*0.5 : 0);
        double y1 = y * tileHeight;
        double x2 = x1 * cosine + y1 * sine;
        double y2 = -x1 * sine + y1 * cosine;
        double x3 = x2 + tx + offsetX;
        double y3 = y2 + ty + offsetY;
        // Tiles whose corner does not fit in an int are skipped, because drawImage takes int
        // coordinates.
        if (!(x3 >= -2.147483647E9 && x3 <= 2.14748E9 &&
              y3 >= -2.147483647E9 && y3 <= 2.14748E9)) {
            // If we end up here, the tile won't render at all on the
            // graphics: the coordinates of its upper left corner may 
            // not be casted to integers
            return;
        }
        g.drawImage(tile, (int)x3, (int)y3, null, null);
    }

    private static String defaultTitle() {
        String s = getLocalizedString("IlvEvalBackground.default", // NLS-1
                "Evaluation"); // NLS-2
        // A blank localized title falls back to the built-in text.
        if (s.trim().length() == 0) {
            s = "Evaluation";
        }
        return s;
    }

    private static String subtitleText() {
        String pattern = getLocalizedString("IlvEvalBackground.left", "{0} days left"); // NLS-2 // NLS-1
        // The {0} in the pattern is replaced by the days-left count from JlmUtilities.
        return MessageFormat.format(pattern, new Object[] {
                                    new Integer(JlmUtilities.getEvalDaysLeft())});
    }

    private static String getLocalizedString(String key, String defaultValue) {
        // Both a missing key and a null value give the caller's default.
        try {
            String s = getResourceBundle().getString(key);
            if (s == null) {
                return defaultValue;
            }
            return s;
        } catch (MissingResourceException ex) {
            return defaultValue;
        }
    }

    /**
     * The bundle is loaded on first use and then reused.
     */
    private static ResourceBundle resourceBundle = null;

    private static ResourceBundle getResourceBundle() {
        if (resourceBundle == null) {
            resourceBundle = 
                IlvResourceUtil.getBundle("messages", // NLS-1
                                          IlvEvalBackground.class); // NLS-1
        }
        return resourceBundle;
    }

}
