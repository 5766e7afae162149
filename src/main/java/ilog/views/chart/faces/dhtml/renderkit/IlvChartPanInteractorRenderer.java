/*
 * Renders a chart pan interactor as a client-side proxy. emitJSCreation creates the proxy with the
 * component's actionName, emitJSSetProperties sets the directions it may pan in, and decode reads
 * those same three properties back from the request. The shared chart script descriptor supplies
 * the scripts the proxy needs.
 */
package ilog.views.chart.faces.dhtml.renderkit;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.renderkit.internal.IlvFacesChartScriptDescriptor;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLDecoder;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;
import ilog.views.faces.dhtml.renderkit.IlvDragRectInteractorRenderer;
import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * The renderer of the pan interactor of a chart view: dragging the image moves the visible
 * window of the chart (<code>panAction</code>).
 */
public class IlvChartPanInteractorRenderer
    extends IlvDragRectInteractorRenderer
    implements IlvChartConstants {

    public IlvScriptDescriptor getScriptDescriptor() {
        return IlvFacesChartScriptDescriptor.instance;
    }

    public static String getRendererType() {
        return IlvChartPanInteractorRenderer.class.getName();
    }

    protected void emitJSCreation(FacesContext context, UIComponent component)
        throws IOException {
        // The action name is the only creation argument; it is whatever the component's attributes
        // hold, possibly null.
        new IlvDHTMLResponseWriter(context, component)
            .writeJSProxyCreation("IlvChartPanInteractorProxy",
                                  new Object[] {component.getAttributes().get("actionName")});
    }

    protected void emitJSSetProperties(FacesContext context, UIComponent component)
        throws IOException {
        IlvDHTMLResponseWriter writer = new IlvDHTMLResponseWriter(context, component);
        // The proxy always starts with horizontal panning on and vertical panning off.
        writer.writeJSPrimitiveProperty("XPanAllowed", Boolean.TRUE);
        writer.writeJSPrimitiveProperty("YPanAllowed", Boolean.FALSE);
    }

    /**
     * The decoded names match those written to the proxy, so a value changed on the client comes
     * back under the same property name.
     */
    public void decode(FacesContext context, UIComponent component) {
        IlvDHTMLDecoder decoder =
            new IlvDHTMLDecoder(getParameterMap(context, component), component);
        decoder.decodeBooleanProperty("XPanAllowed");
        decoder.decodeBooleanProperty("YPanAllowed");
        decoder.decodeStringProperty("actionName");
    }
}
