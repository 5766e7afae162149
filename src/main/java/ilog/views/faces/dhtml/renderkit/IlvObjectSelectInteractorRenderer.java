package ilog.views.faces.dhtml.renderkit;

import ilog.views.faces.IlvFacesUtil;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * The base of the renderers of the select interactors. The proxy sends, with the point
 * clicked, the method binding of the value change listener, the finder of the selected
 * object and the binding of the value change listeners, or <code>none</code> for each one
 * missing.
 */
public abstract class IlvObjectSelectInteractorRenderer extends IlvDHTMLRenderer {

    @Override
    protected void emitJSSetProperties(FacesContext context, UIComponent component)
        throws IOException {
        IlvDHTMLResponseWriter writer = new IlvDHTMLResponseWriter(context, component);
        writer.writeJSStringProperty("valueChangeListener", expression(component,
                                                                       "valueChangeListener"));
        writer.writeJSStringProperty("objectFinder", expression(component, "objectFinder"));
        writer.writeJSStringProperty("valueChangeListeners",
                                     expression(component, "valueChangeListeners"));
    }

    private static String expression(UIComponent component, String name) {
        Object value = component.getAttributes().get(name + "Expression");
        if (value == null) {
            return "none";
        }
        IlvFacesUtil.addRenderedBinding(value.toString());
        return value.toString();
    }
}
