package ilog.views.chart.faces.dhtml.renderkit;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.renderkit.internal.IlvFacesChartScriptDescriptor;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLDecoder;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;
import ilog.views.faces.dhtml.renderkit.IlvObjectSelectInteractorRenderer;
import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;
import ilog.views.faces.internalutil.IlvRendererUtil;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * A renderer for a specific region selection interactor. Use this renderer
 * only with an {@link ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView}
 * chart component.
 * <p>
 * This interactor allows to select different kind of objects.
 * Configure the interactor according to the component of the chart that
 * must be selected by the end-user.
 */
public class IlvChartSelectInteractorRenderer
    extends IlvObjectSelectInteractorRenderer 
    implements IlvChartConstants {

    public IlvScriptDescriptor getScriptDescriptor() {
	return IlvFacesChartScriptDescriptor.instance;
    }
    
    public static String getRendererType() {
	return IlvChartSelectInteractorRenderer.class.getName();
    }

    // Emit JS creation state
    protected void emitJSCreation(FacesContext context,
				  UIComponent component)
	throws IOException
    {
	IlvDHTMLResponseWriter responseWriter = 
	    new IlvDHTMLResponseWriter(context, component);
	responseWriter
	    .writeJSProxyCreation("IlvChartSelectInteractorProxy",
				  new Object[]{
				      IlvRendererUtil.getFormClientId(context, component)});
    }

    // Emit properties
    protected void emitJSSetProperties(FacesContext context,
				       UIComponent component)
	throws IOException {
	super.emitJSSetProperties(context, component);
	IlvDHTMLResponseWriter writer = 
	    new IlvDHTMLResponseWriter(context, component);
	writer.writeJSStringProperty("mode");
    }

    public void decode(FacesContext context,
		       UIComponent component) {
	super.decode(context, component);
	IlvDHTMLDecoder decoder =
	    new IlvDHTMLDecoder(getParameterMap(context, component), component);
	decoder.decodeStringProperty("mode");
    }
}
