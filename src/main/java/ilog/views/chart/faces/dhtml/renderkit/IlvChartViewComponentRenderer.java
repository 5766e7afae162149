package ilog.views.chart.faces.dhtml.renderkit;

import ilog.views.chart.faces.dhtml.component.IlvChartDHTMLViewComponent;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLDecoder;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLViewRenderer;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * An abstract base renderer class for DHTML view components.
 * This renderer takes care of synchronizing global chart properties between
 * the client and the server side. To do that, it replicates properties
 * in the generated HTML and reads their values at decoding time.
 */
public abstract class IlvChartViewComponentRenderer 
    extends IlvDHTMLViewRenderer {

    // Write JS properties
    protected void emitJSSetProperties(FacesContext context,
				       UIComponent component)
	throws IOException {
	super.emitJSSetProperties(context, component);
	IlvDHTMLResponseWriter writer = 
	    new IlvDHTMLResponseWriter(context, component);
	writer.writeJSColorPropertyWithoutPrefix("backgroundColor");
	writer.writeJSPrimitiveProperty("generateImageMap", Boolean.FALSE);
	writer.writeJSPrimitiveProperty("imageMapVisible", Boolean.FALSE);
	writer.writeJSStringProperty("errorMessage");
	writer.writeJSHandlerProperty("onCapabilitiesLoaded");
	writer.writeJSHandlerProperty("onImageLoaded");
	writer.writeJSPrimitiveProperty("resizable", 
				        IlvChartDHTMLViewComponent.RESIZABLE_DEFAULT_VALUE);
	writer.writeJSClassNameOrValueBindingRef("imageMapGenerator", "imageMapGeneratorClass");
    }

    public void decode(FacesContext context,
		       UIComponent component) {
	super.decode(context, component);
	IlvDHTMLDecoder decoder =
	    new IlvDHTMLDecoder(getParameterMap(context, component), component);
	decoder.decodeColorProperty("backgroundColor");
	decoder.decodeBooleanProperty("generateImageMap");
	decoder.decodeBooleanProperty("imageMapVisible");
	decoder.decodeStringProperty("errorMessage");
	decoder.decodeBooleanProperty("resizable");
	decoder.decodeClassNameOrValueBindingRef("imageMapGenerator", "imageMapGeneratorClass");
    }
}
