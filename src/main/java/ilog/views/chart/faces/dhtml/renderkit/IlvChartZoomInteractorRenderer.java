/*
 * Renders a chart zoom interactor as a client-side proxy and reads its settings back from the
 * request. The proxy is created with the action name. The zoom flags for each axis are written on
 * render, and on postback they are decoded together with the action name.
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
 * A renderer for a specific region selection interactor. Use this renderer
 * only with an {@link ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView}
 * chart component.
 * <p>
 * This interactor allows to zoom into a region selected inside the chart's
 * plotting area.
 */
public class IlvChartZoomInteractorRenderer
    extends IlvDragRectInteractorRenderer 
    implements IlvChartConstants {

    public IlvScriptDescriptor getScriptDescriptor() {
	return IlvFacesChartScriptDescriptor.instance;
    }

    public void decode(FacesContext context,
		       UIComponent component) {
	super.decode(context, component);
	IlvDHTMLDecoder decoder = 
	    new IlvDHTMLDecoder(getParameterMap(context, component), 
				component);
	// Each flag and the action name are decoded from the posted parameters, so a change made on
	// the client is kept on the component.
	decoder.decodeBooleanProperty("XZoomAllowed");
	decoder.decodeBooleanProperty("YZoomAllowed");
	decoder.decodeStringProperty("actionName");
    }

    // Emit JS creation state
    protected void emitJSCreation(FacesContext context,
				  UIComponent component)
	throws IOException
    {
	IlvDHTMLResponseWriter responseWriter = 
	    new IlvDHTMLResponseWriter(context, component);
	// The actionName attribute must be set, because toString is called on it without a null check;
	// it is the only argument of the proxy.
	responseWriter
	    .writeJSProxyCreation("IlvChartZoomInteractorProxy",
				  new String[]{
				      component.getAttributes().
				      get("actionName").toString()});
    }

    // Emit JS properties
    protected void emitJSSetProperties(FacesContext context,
				       UIComponent component)
	throws IOException {
	super.emitJSSetProperties(context, component);
	IlvDHTMLResponseWriter responseWriter = 
	    new IlvDHTMLResponseWriter(context, component);
        responseWriter.writeJSPrimitiveProperty("XZoomAllowed", Boolean.TRUE);
        responseWriter.writeJSPrimitiveProperty("YZoomAllowed", Boolean.FALSE);
    }

    /**
     * The renderer type is the class's full name.
     */
    public static String getRendererType() {
	return IlvChartZoomInteractorRenderer.class.getName();
    }
}
