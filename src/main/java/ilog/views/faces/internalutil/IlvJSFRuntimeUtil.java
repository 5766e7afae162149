package ilog.views.faces.internalutil;

/**
 * Tells which level of the JSF specification runs the application.
 */
public class IlvJSFRuntimeUtil {

    /**
     * Returns 1 for JSF 1.1 (without the unified expression language), 2 for JSF 1.2 and
     * later.
     */
    public static int getRuntime() {
        try {
            Class.forName("javax.el.ELContext", false, IlvJSFRuntimeUtil.class.getClassLoader());
            return 2;
        } catch (ClassNotFoundException e) {
            return 1;
        }
    }
}
