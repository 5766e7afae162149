package ilog.views.faces.internalutil;

import javax.faces.context.FacesContext;

/**
 * Tells which JSF implementation runs the application.
 */
public class IlvJSFRuntimeUtil {

    /** Returns 1 for the reference implementation, 2 for MyFaces, 0 for another one. */
    public static int getRuntime() {
        String name = FacesContext.getCurrentInstance().getApplication().getClass().getName();
        if (name.startsWith("com.sun.faces.")) {
            return 1;
        }
        return name.startsWith("org.apache.myfaces.") ? 2 : 0;
    }
}
