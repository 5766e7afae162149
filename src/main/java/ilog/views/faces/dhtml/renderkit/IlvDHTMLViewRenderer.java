package ilog.views.faces.dhtml.renderkit;

import ilog.views.faces.IlvFacesUtil;

import java.io.IOException;
import java.io.Writer;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

/**
 * The base of the renderers of the views. A view renders as a <code>div</code> element of
 * its width and height, which its proxy fills, followed by the script of the proxy.
 */
public abstract class IlvDHTMLViewRenderer extends IlvDHTMLRenderer {

    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("div", component);
        writer.writeAttribute("id", getReferenceNodeRef(context, component), null);
        Object style = component.getAttributes().get("style");
        writer.writeAttribute("style", "position:relative;width:"
                              + component.getAttributes().get("width") + "px;height:"
                              + component.getAttributes().get("height") + "px;"
                              + (style == null ? "" : style), null);
        writer.endElement("div");
    }

    /** Returns the id of the element that the proxy fills. */
    protected String getReferenceNodeRef(FacesContext context, UIComponent component) {
        return IlvDHTMLUtil.getJSRef(component) + "_div";
    }

    /**
     * Writes the id of the view, which its proxy sends to the servlet, and what its popup
     * menus need: the session bean that builds them and the finder of the object under the
     * mouse (a value binding expression).
     */
    @Override
    protected void emitJSSetProperties(FacesContext context, UIComponent component)
        throws IOException {
        IlvDHTMLResponseWriter writer = new IlvDHTMLResponseWriter(context, component);
        writer.writeJSStringProperty("id", IlvDHTMLUtil.getJSRef(component));
        writer.writeJSStringProperty("popupMenuFactory");
        ValueBinding finder = component.getValueBinding("popupFinder");
        if (finder != null) {
            IlvFacesUtil.addRenderedBinding(finder.getExpressionString());
            writer.writeJSStringProperty("popupFinder", finder.getExpressionString());
        } else {
            Object written = component.getAttributes().get("popupFinder");
            if (written != null) {
                IlvFacesUtil.addRenderedBinding(written.toString());
            }
            writer.writeJSStringProperty("popupFinder");
        }
    }

    @Override
    public void decode(FacesContext context, UIComponent component) {
    }

    /**
     * Takes the id of a component that a property refers to from the value binding of that
     * property, if it gives a component.
     * @param name The property bound to a component.
     * @param idName The attribute that receives the id.
     */
    protected void resolveVBDependency(UIComponent component, String name, String idName,
                                       IlvDependencyManager manager) {
        Object value = IlvDHTMLUtil.getObjectFromModel(FacesContext.getCurrentInstance(),
                                                       component, name);
        if (value instanceof UIComponent) {
            component.getAttributes().put(idName, ((UIComponent) value).getId());
        }
    }

    /**
     * Ties the proxy of a component to the proxy of the component of an id, now if that one
     * is rendered, else once it is.
     * @param name The property that refers to the other proxy.
     * @param id The id of the other component, or <code>null</code>.
     */
    protected void resolveDependency(UIComponent component, String name, String id,
                                     IlvDependencyManager manager) {
        UIComponent dep = id == null ? null : component.findComponent(id);
        if (dep == null || !manager.markWritten(component, name)) {
            return;
        }
        ComponentCreationListener listener = new ComponentCreationListener(component, null,
                                                                           name) {
                public void onComponentCreated(Writer writer, UIComponent created)
                    throws IOException {
                    writer.write(IlvDHTMLUtil.getJSRef(getComponent()) + ".set('"
                                 + getProperty() + "', window['"
                                 + IlvDHTMLUtil.getJSRef(created) + "']);\n");
                }
            };
        if (manager.isRendered(dep)) {
            try {
                listener.onComponentCreated(FacesContext.getCurrentInstance()
                                            .getResponseWriter(), dep);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            manager.addDependencyListener(component, dep, listener);
        }
    }
}
