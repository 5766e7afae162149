package ilog.views.chart.faces.dhtml.renderkit;

import java.beans.Beans;
import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * A specific XML data source renderer. Use this class with an 
 * {@link ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView}
 * chart component.
 * <p>
 * This class is responsible for updating a data source
 * display chart's data.
 */
public class IlvXMLDataSourceRenderer
    extends IlvDataSourceRenderer {

    public IlvXMLDataSourceRenderer() {
	super();
    }

    public static String getRendererType() {
	return IlvXMLDataSourceRenderer.class.getName();
    }

    // Emit the component HTML objects
    public void encodeEnd(FacesContext context,
			  UIComponent component) 
	throws IOException {
	if (! Beans.isDesignTime()) {
	    component.getAttributes().
		put("filename",
		    component.getAttributes().get("filename"));
	}
	super.encodeEnd(context, component);
    }

}
