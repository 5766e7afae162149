package ilog.views.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads resource bundles that sit beside a class.
 */
public final class IlvResourceUtil {

    private IlvResourceUtil() {
    }

    /**
     * Returns the bundle of the specified base name in the package of a class, for the default
     * locale.
     * @param name The base name, relative to the package of <code>c</code>, such as
     * <code>"messages"</code>.
     * @param c The class whose package and class loader are used.
     * @throws java.util.MissingResourceException If no such bundle exists.
     */
    public static ResourceBundle getBundle(String name, Class<?> c) {
        return getBundle(name, c, Locale.getDefault());
    }

    /**
     * Returns the bundle of the specified base name in the package of a class, for a locale.
     * @throws java.util.MissingResourceException If no such bundle exists.
     */
    public static ResourceBundle getBundle(String name, Class<?> c, Locale locale) {
        String pkg = c.getPackage() != null ? c.getPackage().getName() : "";
        String baseName = (pkg.length() == 0) ? name : pkg + "." + name;
        ClassLoader loader = c.getClassLoader();
        if (loader == null) {
            loader = ClassLoader.getSystemClassLoader();
        }
        return ResourceBundle.getBundle(baseName, locale, loader);
    }
}
