/*
 * STAND-IN for outside code (the licence manager), which is not served with this project.
 * It always refuses: it grants no licence, and a registered listener is never told of one.
 */
package ilog.jlm;

import java.util.Date;

/**
 * Stand-in for the licence manager. Only the members that the library calls are present.
 */
public final class Jlm {

    private Jlm() {
    }

    /**
     * Registers the product for licence changes of a module. This stand-in records nothing and
     * never reports a licence.
     */
    public static void addPropertyChangeListener(String module, Class<?> product,
                                                 Date releaseDate) {
    }

    /**
     * Tells whether other listeners are registered for the module. This stand-in has none.
     */
    public static boolean hasSecondaryListeners(String module, Class<?> product,
                                                Date releaseDate) {
        return false;
    }
}
