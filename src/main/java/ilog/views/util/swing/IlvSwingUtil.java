package ilog.views.util.swing;

import java.awt.EventQueue;
import java.util.Locale;
import javax.swing.JComponent;

/**
 * Swing helpers.
 */
public final class IlvSwingUtil {

    private IlvSwingUtil() {
    }

    /**
     * Tells whether the current thread is the event dispatch thread.
     */
    public static boolean isDispatchThread() {
        return EventQueue.isDispatchThread();
    }

    /**
     * Returns the locale that new Swing components take.
     */
    public static Locale getDefaultLocale() {
        return JComponent.getDefaultLocale();
    }
}
