package ilog.views.faces.dhtml.renderkit;

import java.awt.Color;
import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

/**
 * Writes, inside the script element of a component, the creation of its script proxy and
 * the properties set on it. Each property is set by <code>proxy.set(name, value)</code>.
 */
public class IlvDHTMLResponseWriter {

    private final FacesContext context;
    private final UIComponent component;
    private final ResponseWriter writer;
    private final String ref;

    /** Creates a writer of the proxy of a component. */
    public IlvDHTMLResponseWriter(FacesContext context, UIComponent component) {
        this.context = context;
        this.component = component;
        this.writer = context.getResponseWriter();
        this.ref = IlvDHTMLUtil.getJSRef(component);
    }

    /**
     * Writes the creation of the proxy: <code>var ref = new className(args...)</code>, each
     * argument a string.
     */
    public void writeJSProxyCreation(String className, Object[] args) throws IOException {
        StringBuilder b = new StringBuilder("var ").append(ref).append(" = new ")
            .append(className).append('(');
        for (int i = 0; i < args.length; i++) {
            b.append(i == 0 ? "" : ", ").append(IlvDHTMLUtil.toJSString(args[i]));
        }
        writer.write(b.append(");\n").toString());
    }

    private void writeProperty(String name, String jsValue) throws IOException {
        writer.write(ref + ".set(" + IlvDHTMLUtil.toJSString(name) + ", " + jsValue + ");\n");
    }

    /** Writes a string property of the component, when it has a value. */
    public void writeJSStringProperty(String name) throws IOException {
        Object value = component.getAttributes().get(name);
        if (value != null) {
            writeProperty(name, IlvDHTMLUtil.toJSString(value));
        }
    }

    /** Writes a string property with a value. */
    public void writeJSStringProperty(String name, String value) throws IOException {
        writeProperty(name, IlvDHTMLUtil.toJSString(value));
    }

    /**
     * Writes a boolean or number property of the component, or its default value when it has
     * none.
     */
    public void writeJSPrimitiveProperty(String name, Object defaultValue) throws IOException {
        Object value = component.getAttributes().get(name);
        if (value == null) {
            value = defaultValue;
        }
        if (value != null) {
            writeProperty(name, (value instanceof Boolean || value instanceof Number)
                          ? value.toString() : IlvDHTMLUtil.toJSString(value));
        }
    }

    /**
     * Writes a property that refers to the proxy of another component, named by the
     * <code>&lt;name&gt;Id</code> attribute, when that component is rendered already. The
     * renderer resolves the other case (see
     * {@link IlvDHTMLViewRenderer#resolveDependency}).
     */
    public void writeJSDependencyProperty(String name) throws IOException {
        Object id = component.getAttributes().get(name + "Id");
        UIComponent dep = id == null ? null : component.findComponent(id.toString());
        IlvDependencyManager manager = IlvDependencyManager.getInstance(context);
        if (dep != null && manager.isRendered(dep) && manager.markWritten(component, name)) {
            writeProperty(name, "window['" + IlvDHTMLUtil.getJSRef(dep) + "']");
        }
    }

    /**
     * Writes a handler property: the script code of the attribute becomes the body of a
     * function of the event.
     */
    public void writeJSHandlerProperty(String name) throws IOException {
        Object code = component.getAttributes().get(name);
        if (code != null) {
            writeProperty(name, "function(event) {" + code + "}");
        }
    }

    /**
     * Writes a string property whose value names an object kept in the session, such as the
     * id of a data source component.
     */
    public void writeJSSessionAttributeStringProperty(String name) throws IOException {
        Object value = component.getAttributes().get(name);
        if (value != null) {
            writeProperty(name, IlvDHTMLUtil.toJSString(IlvDHTMLUtil.toJSRef(value.toString())));
        }
    }

    /**
     * Writes a color property as six hexadecimal digits, without the <code>#</code>.
     */
    public void writeJSColorPropertyWithoutPrefix(String name) throws IOException {
        Object value = component.getAttributes().get(name);
        if (value instanceof Color) {
            value = String.format("%06x", ((Color) value).getRGB() & 0xffffff);
        } else if (value != null && value.toString().startsWith("#")) {
            value = value.toString().substring(1);
        }
        if (value != null) {
            writeProperty(name, IlvDHTMLUtil.toJSString(value));
        }
    }

    /**
     * Writes a property given either by a value binding (its expression is written) or by a
     * class name in another attribute.
     */
    public void writeJSClassNameOrValueBindingRef(String name, String classAttribute)
        throws IOException {
        ValueBinding vb = component.getValueBinding(name);
        Object value = vb != null ? vb.getExpressionString()
            : component.getAttributes().get(classAttribute);
        if (value != null) {
            writeProperty(vb != null ? name : classAttribute, IlvDHTMLUtil.toJSString(value));
        }
    }
}
