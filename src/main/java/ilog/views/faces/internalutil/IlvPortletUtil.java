package ilog.views.faces.internalutil;

import javax.faces.context.FacesContext;

/**
 * Tells whether the current faces request comes from a portlet.
 */
public class IlvPortletUtil {

    /** Returns whether the request of the current faces context is a portlet request. */
    public static boolean isPortletEnabled() {
        FacesContext context = FacesContext.getCurrentInstance();
        Object request = context == null ? null : context.getExternalContext().getRequest();
        for (Class c = request == null ? null : request.getClass(); c != null;
             c = c.getSuperclass()) {
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i].getName().startsWith("javax.portlet.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
