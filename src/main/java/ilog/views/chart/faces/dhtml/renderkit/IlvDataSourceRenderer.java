/*
 * Keeps a chart data source component's value in the session between requests and does not render
 * it as a proxy. decode restores the value stored under the component's JS reference, or sets
 * refreshData when nothing is stored. encodeEnd writes the script loads and, when refreshData is
 * true, stores the current value in the session for the next decode. The creation and dependency
 * steps do nothing.
 */
package ilog.views.chart.faces.dhtml.renderkit;

import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.component.data.IlvFacesDataSource;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLRenderer;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLUtil;
import ilog.views.faces.dhtml.renderkit.IlvDependencyManager;
import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;

import java.beans.Beans;
import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * A generic data source renderer. Use this class with an 
 * {@link ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView}
 * chart component.
 * <p>
 * This class is responsible for updating a data source
 * display chart's data.
 */
public class IlvDataSourceRenderer
    extends IlvDHTMLRenderer
    implements IlvChartConstants {

    public IlvDataSourceRenderer() {
	super();
    }

    public static String getRendererType() {
	return IlvDataSourceRenderer.class.getName();
    }

    /**
     * Empty, because the chart renderer resolves its own dependency on this component.
     */
    protected void resolveDependencies(UIComponent component,
				       IlvDependencyManager manager) {
    }

    protected void emitJSCreation(FacesContext context, UIComponent component)
	throws IOException {
    };

    public IlvScriptDescriptor getScriptDescriptor() {
	return null;
    }

    public void decode(FacesContext context,
		       UIComponent component) {
	IlvFacesDataSource dataRoot = (IlvFacesDataSource) component;
	IlvDataSource session = (IlvDataSource)
	    IlvFacesUtil.getSessionAttribute(IlvDHTMLUtil.getJSRef(component));
	// When nothing is stored yet, refreshData is set to TRUE. When a value is stored, the flag is
	// not touched here, so it keeps whatever value the component already had.
	if (null == session) {
	    component.getAttributes().put("refreshData", Boolean.TRUE);
	} else {
	    dataRoot.setValue(session);
	}
    }

    // Emit the component HTML objects
    public void encodeEnd(FacesContext context, UIComponent component) 
      throws IOException {
      super.encodeEnd(context, component);
      // refreshData must hold a Boolean by this point, because booleanValue is called on it
      // outside design time.
      Boolean refresh = (Boolean) component.getAttributes().get("refreshData");
      if (! Beans.isDesignTime()) {
	  ResponseWriter responseWriter = context.getResponseWriter();
	  emitScriptsLoad(responseWriter);
	  if (refresh.booleanValue()) {
	      IlvFacesDataSource dataRoot = (IlvFacesDataSource)  component;
	      // The value is stored under the same key that decode reads, so the next postback
	      // restores it instead of refreshing.
	      IlvFacesUtil.setSessionAttribute(IlvDHTMLUtil.getJSRef(component),
					       dataRoot.getValue());
	  }
      }
    }
}
