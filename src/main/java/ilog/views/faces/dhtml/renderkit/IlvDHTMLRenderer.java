package ilog.views.faces.dhtml.renderkit;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

/**
 * The base of the renderers of the DHTML components. A component renders as a script
 * element that creates its proxy and sets its properties; the scripts of the proxies are
 * written into the page once, before the first component that needs them.
 */
public abstract class IlvDHTMLRenderer extends Renderer {

    private static final String LOADED = IlvDHTMLRenderer.class.getName() + ".loaded";

    /** Returns the scripts that the proxy needs, or <code>null</code>. */
    public abstract IlvScriptDescriptor getScriptDescriptor();

    /** Writes the creation of the proxy. */
    protected abstract void emitJSCreation(FacesContext context, UIComponent component)
        throws IOException;

    /** Writes the properties of the proxy. */
    protected void emitJSSetProperties(FacesContext context, UIComponent component)
        throws IOException {
    }

    /** Ties the proxy to the proxies of the components it refers to. */
    protected void resolveDependencies(UIComponent component, IlvDependencyManager manager) {
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        emitScriptsLoad(writer);
        writer.startElement("script", component);
        writer.writeAttribute("type", "text/javascript", null);
        writer.write("\n");
        emitJSCreation(context, component);
        emitJSSetProperties(context, component);
        IlvDependencyManager manager = IlvDependencyManager.getInstance(context);
        resolveDependencies(component, manager);
        manager.setRendered(component, writer);
        writer.endElement("script");
    }

    /**
     * Writes the scripts of the descriptor of this renderer into the page, unless they are
     * there already.
     */
    protected void emitScriptsLoad(ResponseWriter writer) throws IOException {
        IlvScriptDescriptor descriptor = getScriptDescriptor();
        if (descriptor == null) {
            return;
        }
        FacesContext context = FacesContext.getCurrentInstance();
        Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
        String[] scripts = descriptor.getScripts();
        for (int i = 0; i < scripts.length; i++) {
            if (requestMap.put(LOADED + scripts[i], Boolean.TRUE) != null) {
                continue;
            }
            InputStream in = IlvDHTMLRenderer.class.getResourceAsStream(scripts[i]);
            if (in == null) {
                throw new IOException("Missing script " + scripts[i]);
            }
            try {
                writer.startElement("script", null);
                writer.writeAttribute("type", "text/javascript", null);
                writer.write("\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (i == 0) {
                    writer.write("IlvDHTMLProxy.contextPath = " + IlvDHTMLUtil.toJSString(
                        context.getExternalContext().getRequestContextPath()) + ";\n");
                }
                writer.endElement("script");
            } finally {
                in.close();
            }
        }
    }

    /**
     * Returns the parameters that the proxy of a component sent: the request parameters
     * named <code>&lt;jsRef&gt;_&lt;property&gt;</code>, by property.
     */
    protected Map<String, String> getParameterMap(FacesContext context,
                                                  UIComponent component) {
        String prefix = IlvDHTMLUtil.getJSRef(component) + "_";
        Map<String, String> result = new HashMap<String, String>();
        Iterator<Map.Entry<String, String>> it =
            context.getExternalContext().getRequestParameterMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey().startsWith(prefix)) {
                result.put(e.getKey().substring(prefix.length()), e.getValue());
            }
        }
        return result;
    }
}
