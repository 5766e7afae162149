package ilog.views.faces.internalutil;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.FacesContext;

/**
 * Helpers of the renderers.
 */
public class IlvRendererUtil {

    /**
     * Returns the client id of the form that holds a component, or <code>null</code> when it
     * is in no form.
     */
    public static String getFormClientId(FacesContext context, UIComponent component) {
        for (UIComponent c = component; c != null; c = c.getParent()) {
            if (c instanceof UIForm) {
                return c.getClientId(context);
            }
        }
        return null;
    }
}
