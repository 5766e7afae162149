package ilog.views.util.internal;

import ilog.views.util.IlvResourceUtil;

/**
 * Reads the texts of the <code>messages</code> bundles that sit next to the classes.
 */
public final class IlvResourceBundleUtil {

    private IlvResourceBundleUtil() {
    }

    /**
     * Returns a text of the <code>messages</code> bundle of the package of a class, in the
     * default locale.
     * @param key The key of the text.
     * @param c The class whose package holds the bundle.
     * @throws java.util.MissingResourceException If the bundle or the key is missing.
     */
    public static String getString(String key, Class c) {
        return IlvResourceUtil.getBundle("messages", c).getString(key);
    }
}
