package ilog.views.util;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Loads images that are stored as resources beside a class.
 */
public final class IlvImageUtil {

    private static final Map<String, Image> cache = new HashMap<String, Image>();

    private IlvImageUtil() {
    }

    /**
     * Loads an image resource.
     * @param c The class whose package the file name is relative to.
     * @param fileName The file name, relative to the package of <code>c</code> (or absolute
     * when it starts with <code>'/'</code>).
     * @return The image, fully loaded.
     * @throws IOException If the resource does not exist or cannot be read as an image.
     */
    public static Image loadImageFromFile(Class<?> c, String fileName) throws IOException {
        InputStream in = c.getResourceAsStream(fileName);
        if (in == null) {
            throw new IOException("Image resource not found: " + fileName
                                  + " (relative to " + c.getName() + ")");
        }
        try {
            Image image = ImageIO.read(in);
            if (image == null) {
                throw new IOException("Not a readable image: " + fileName);
            }
            return image;
        } finally {
            in.close();
        }
    }

    /**
     * Returns an image resource, loading it on first use and sharing it afterwards.
     * @see #loadImageFromFile
     */
    public static Image getImageFromFile(Class<?> c, String fileName) throws IOException {
        String key = c.getName() + ":" + fileName;
        synchronized (cache) {
            Image image = cache.get(key);
            if (image == null) {
                image = loadImageFromFile(c, fileName);
                cache.put(key, image);
            }
            return image;
        }
    }
}
