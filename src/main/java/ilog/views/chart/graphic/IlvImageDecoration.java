package ilog.views.chart.graphic;

import ilog.views.chart.IlvChartDecoration;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

/**
 * A decoration that draws an image in the plotting rectangle of a chart: once, at an anchor
 * (a <code>SwingConstants</code> position: <code>CENTER</code>, <code>NORTH</code>,
 * <code>NORTH_EAST</code>...), or tiled over the whole rectangle. It is drawn under the
 * renderers by default (draw order -1).
 */
public class IlvImageDecoration extends IlvChartDecoration {

    /** The mode that draws the image once, at its anchor. */
    public static final int ANCHORED = 0;

    /** The mode that repeats the image over the plotting rectangle. */
    public static final int TILED = 1;

    private transient Image image;
    private URL imageURL;
    private int mode = ANCHORED;
    private int anchor = SwingConstants.CENTER;

    /** Creates a decoration without image. */
    public IlvImageDecoration() {
        this(null, ANCHORED, SwingConstants.CENTER);
    }

    /**
     * Creates a decoration.
     * @param image The image, or <code>null</code>.
     * @param mode <code>ANCHORED</code> or <code>TILED</code>.
     * @param anchor The position of an anchored image.
     */
    public IlvImageDecoration(Image image, int mode, int anchor) {
        this.image = image;
        this.mode = mode;
        this.anchor = anchor;
        setDrawOrder(-1);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    public URL getImageURL() {
        return imageURL;
    }

    /**
     * Reads the image from a URL.
     * @throws IllegalArgumentException if the image cannot be read.
     */
    public void setImageURL(URL imageURL) {
        Image read;
        try {
            read = imageURL == null ? null : ImageIO.read(imageURL);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the image " + imageURL, e);
        }
        if (read == null && imageURL != null) {
            throw new IllegalArgumentException("Not an image: " + imageURL);
        }
        setImage(read);
        this.imageURL = imageURL;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        repaint();
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
        repaint();
    }

    @Override
    public void draw(Graphics g) {
        if (image == null || getChart() == null) {
            return;
        }
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        Rectangle plot = getChart().getChartArea().getPlotRect();
        if (w <= 0 || h <= 0 || plot.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            g2.clipRect(plot.x, plot.y, plot.width, plot.height);
            if (mode == TILED) {
                for (int y = plot.y; y < plot.y + plot.height; y += h) {
                    for (int x = plot.x; x < plot.x + plot.width; x += w) {
                        g2.drawImage(image, x, y, null);
                    }
                }
                return;
            }
            int x = plot.x + (plot.width - w) / 2;
            int y = plot.y + (plot.height - h) / 2;
            if (anchor == SwingConstants.WEST || anchor == SwingConstants.NORTH_WEST
                || anchor == SwingConstants.SOUTH_WEST) {
                x = plot.x;
            } else if (anchor == SwingConstants.EAST || anchor == SwingConstants.NORTH_EAST
                       || anchor == SwingConstants.SOUTH_EAST) {
                x = plot.x + plot.width - w;
            }
            if (anchor == SwingConstants.NORTH || anchor == SwingConstants.NORTH_WEST
                || anchor == SwingConstants.NORTH_EAST) {
                y = plot.y;
            } else if (anchor == SwingConstants.SOUTH || anchor == SwingConstants.SOUTH_WEST
                       || anchor == SwingConstants.SOUTH_EAST) {
                y = plot.y + plot.height - h;
            }
            g2.drawImage(image, x, y, null);
        } finally {
            g2.dispose();
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (imageURL != null) {
            try {
                image = ImageIO.read(imageURL);
            } catch (IOException e) {
                image = null;
            }
        }
    }
}
