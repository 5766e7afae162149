package ilog.views.faces.dhtml.renderkit;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Helpers of the DHTML renderers.
 */
public class IlvDHTMLUtil {

    /**
     * Returns the value of the value binding of a component property, or <code>null</code>.
     */
    public static Object getObjectFromModel(FacesContext context, UIComponent component,
                                            String name) {
        ValueBinding vb = component.getValueBinding(name);
        return vb == null ? null : vb.getValue(context);
    }

    /**
     * Returns the name of the script variable of a component, which also keys its objects
     * in the session: its id, as a script identifier.
     */
    public static String getJSRef(UIComponent component) {
        return toJSRef(component.getId());
    }

    /** Returns the script variable name of a component id. */
    public static String toJSRef(String id) {
        StringBuilder b = new StringBuilder(id.length());
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            b.append(Character.isLetterOrDigit(c) ? c : '_');
        }
        return b.toString();
    }

    /** Returns a name in the namespace of the page (of the portlet, if any). */
    public static String encodeNamespace(FacesContext context, String name) {
        return context.getExternalContext().encodeNamespace(name);
    }

    /** Returns a string as a script string literal. */
    public static String toJSString(Object value) {
        if (value == null) {
            return "null";
        }
        String s = value.toString();
        StringBuilder b = new StringBuilder(s.length() + 2).append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n') {
                b.append("\\n");
            } else if (c == '<' || c == '\r') {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('\'').toString();
    }
}
