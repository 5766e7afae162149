package ilog.views.faces.internalutil;

/**
 * Debugging switches of the JSF components, read from system properties.
 */
public class IlvFacesConfig {

    /**
     * Whether the faces charts log the events posted to the event queue, and drop all but
     * the invocation events (system property <code>ilog.views.faces.checkNewThread</code>).
     */
    public static boolean checkNewThread = Boolean.getBoolean("ilog.views.faces.checkNewThread");
}
