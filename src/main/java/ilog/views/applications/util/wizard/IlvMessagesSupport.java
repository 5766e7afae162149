package ilog.views.applications.util.wizard;

import ilog.views.util.swing.IlvSwingUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the messages of a resource bundle, in the default locale of Swing components.
 */
public class IlvMessagesSupport {
    private final String bundleName;
    private ResourceBundle bundle;

    /**
     * Creates a message support on a resource bundle.
     * @param bundleName The base name of the bundle, as for <code>ResourceBundle.getBundle</code>.
     */
    public IlvMessagesSupport(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Returns the message of a key; the key itself when the bundle does not hold it.
     */
    public String getMessage(String key) {
        try {
            if (bundle == null) {
                bundle = ResourceBundle.getBundle(bundleName, IlvSwingUtil.getDefaultLocale());
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
