package ilog.views.chart.print;

import ilog.views.util.IlvResourceUtil;

import java.util.ResourceBundle;

/**
 * Gives the localized messages of the <code>ilog.views.chart.print</code> package, read from
 * its <code>messages</code> bundle.
 */
public final class IlvChartMessagesSupport {

    private static ResourceBundle bundle;

    private IlvChartMessagesSupport() {
    }

    private static synchronized ResourceBundle getBundle() {
        if (bundle == null) {
            bundle = IlvResourceUtil.getBundle("messages", IlvChartMessagesSupport.class);
        }
        return bundle;
    }

    /**
     * Returns the message of the specified key.
     * @throws java.util.MissingResourceException If the bundle has no such key.
     */
    public static String getMessage(String key) {
        return getBundle().getString(key);
    }

    /**
     * Returns the mnemonic of the specified key: the first character of the message of
     * <code>key + ".Mnemonic"</code>.
     */
    public static char getMnemonic(String key) {
        return getMessage(key + ".Mnemonic").charAt(0);
    }
}
