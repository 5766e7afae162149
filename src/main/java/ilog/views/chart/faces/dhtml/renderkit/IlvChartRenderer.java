/*
 * Renders a chart view component as a client-side JavaScript proxy and keeps the server-side chart
 * in step with the component's data. On encode, emitJSCreation builds the proxy from the reference
 * node, the width, the height and any client state. emitJSSetProperties first takes a chart bound
 * in the model, then runs updateChartData, which compares the view's data with the value
 * remembered in the session and applies it only when it changed. The result of that comparison
 * decides whether the data source id and project are also sent to the client. On decode, posted
 * properties are read back onto the component, and a posted data source id or project replaces the
 * data attribute when one is set.
 */
package ilog.views.chart.faces.dhtml.renderkit;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.xml.IlvXMLDataSource;
import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.component.IlvChartView;
import ilog.views.chart.faces.component.data.IlvFacesDataSource;
import ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView;
import ilog.views.chart.faces.dhtml.renderkit.internal.IlvFacesChartScriptDescriptor;
import ilog.views.chart.faces.servlet.IlvFacesChart;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.component.IlvBasicView;
import ilog.views.faces.dhtml.renderkit.ComponentCreationListener;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLDecoder;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLUtil;
import ilog.views.faces.dhtml.renderkit.IlvDependencyManager;
import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;
import ilog.views.faces.internalutil.IlvPortletUtil;
import ilog.views.faces.internalutil.IlvResourceUtil;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * A specific renderer for the 
 * {@link ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView} component.
 */
public class IlvChartRenderer
    extends IlvChartViewComponentRenderer
    implements IlvChartConstants {

    public IlvScriptDescriptor getScriptDescriptor() {
	return IlvFacesChartScriptDescriptor.instance;
    }

    public static String getRendererType() {
	return IlvChartRenderer.class.getName();
    }

    protected void emitJSCreation(FacesContext context, UIComponent component)
	throws IOException {
	IlvChartDHTMLView cmp = (IlvChartDHTMLView) component; 
	cmp.maybeStoreChartInSession();
	IlvDHTMLResponseWriter responseWriter = 
	    new IlvDHTMLResponseWriter(context, component);
	// Unless the component asks to keep its visible window, the chart's default visible window is
	// restored on every render.
	if (false == cmp.isKeepVisibleWindow()) {
	    cmp.setDefaultChartVisibleWindow();
	}
	
	// The width and height attributes must be present, since toString is called on them directly;
	// a missing client state is sent as an empty string.
	responseWriter
	    .writeJSProxyCreation("IlvChartViewProxy",
				  new String[]{
				      getReferenceNodeRef(context, component),
				      component.getAttributes().
				      get("width").toString(),
				      component.getAttributes().
				      get("height").toString(),
				      (((IlvChartView)cmp).getClientState() == null ? "":((IlvChartView)cmp).getClientState())});
    }

    // Write JS properties
    protected void emitJSSetProperties(FacesContext context,
				       UIComponent component)
	throws IOException {
	IlvChartDHTMLView cmp = (IlvChartDHTMLView) component;
	// A chart bound in the model replaces the one held by the component and is stored in the
	// session again.
	IlvChart chart = (IlvChart) IlvDHTMLUtil.
	    getObjectFromModel(context, component, "chart");
	if (chart != null) {
	    cmp.setChart(chart);
	    cmp.maybeStoreChartInSession();
	}
	// Data must be applied before the properties are written, because the result decides below
	// whether dataSourceId and project are sent.
	boolean mustPreserveSessionData = updateChartData(context, cmp);
	super.emitJSSetProperties(context, component);
	IlvDHTMLResponseWriter writer = 
	    new IlvDHTMLResponseWriter(context, component);
	// In a portlet, the encoded namespace prefix is passed to the client.
	if (IlvPortletUtil.isPortletEnabled()) {
	    writer.writeJSStringProperty("namespace",
					 IlvDHTMLUtil.encodeNamespace(context, ""));
	}
	writer.writeJSDependencyProperty("interactor");
	writer.writeJSPrimitiveProperty("XZoomFactor", new Double(2.0));
	writer.writeJSPrimitiveProperty("YZoomFactor", new Double(2.0));
	writer.writeJSPrimitiveProperty("updateInterval", new Integer(0));
	writer.writeJSStringProperty("styleSheets");
	writer.writeJSStringProperty("styleSheet");
	writer.writeJSStringProperty("type");
	writer.writeJSStringProperty("component");
        writer.writeJSHandlerProperty("beforeSessionExpirationHandler");
	// The data was not applied on the server side: let the client know it
	if (!mustPreserveSessionData) {
	    // Reached for null data, a plain id string, an XML path that does not resolve, an
	    // unrecognized data type, or any exception raised while applying.
	    writer.writeJSSessionAttributeStringProperty("dataSourceId");
	    writer.writeJSStringProperty("project");
	}
    }

    /**
     * Returns the component's chart, creating a server-side chart and storing it in the session on
     * first use so that later calls reuse the same chart.
     */
    protected IlvChart getOrCreateChart(IlvChartDHTMLView cmp) {
	IlvChart res = cmp.getChart();
	if (null == res) {
	    res = new IlvFacesChart();
	    cmp.setChart(res);
	    cmp.maybeStoreChartInSession();
	}
	return res;
    }

    private void storeSessionData(UIComponent component, Object value) {
	String jsRef = IlvDHTMLUtil.getJSRef(component);
	// The key is built from the component's JS reference, so each chart component keeps its own
	// remembered data; for a reference chart1 the key is ILOGCharts_chart1_data.
	IlvFacesUtil.setSessionAttribute("ILOGCharts_" + jsRef + "_data", value);
    }

    private Object getSessionData(UIComponent component) {
	String jsRef = IlvDHTMLUtil.getJSRef(component);
	return IlvFacesUtil.getSessionAttribute("ILOGCharts_" + jsRef + "_data");
    }

    /**
     * Turns on automatic visible range for the x axis and for each y axis from 0 to
     * getYAxisCount() - 1, so the new data sets the visible window.
     */
    private void enableAutoVisibleRanges(IlvChart chart) {
	chart.getXAxis().setAutoVisibleRange(true);
	for (int i = 0; i < chart.getYAxisCount(); i++) {
	    chart.getYAxis(i).setAutoVisibleRange(true);
	}
    }

    /**
     * Returns true when the data is handled on the server. When both values are null it does
     * nothing and returns false. Session data with no view data clears the chart's data source and
     * forgets it. View data with no session data, or view data not equal to the session data, is
     * applied. Equal data returns true without touching the chart. Any exception is printed, and
     * the method then returns false.
     */
    private boolean updateChartData(FacesContext context, UIComponent component) {
	boolean mustPreserveSessionData = false;
	IlvChartDHTMLView cmp = (IlvChartDHTMLView) component;
	Object viewData = ((IlvBasicView) cmp).getData();
	Object sessionData = getSessionData(cmp);
	try {
	    if (null == viewData) {
		if (null == sessionData) {
		} else {
		    // Remove the data from the chart 
		    getOrCreateChart(cmp).setDataSource(null);
		    storeSessionData(cmp, null);
		}
	    } else { // viewData != null 
		if (null == sessionData) {
		    // No previous info is available
		    mustPreserveSessionData = applyDataObject(context, cmp, viewData);
		} else { // sessionData != null
		    // Equality uses the data object's equals, so two distinct objects that compare equal
		    // count as unchanged.
		    if (viewData.equals(sessionData)) {
			// We have the same data in view and session
			mustPreserveSessionData = true;
		    } else {
			// We have different data object in the view and session
			mustPreserveSessionData = applyDataObject(context, cmp, viewData);
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return mustPreserveSessionData;
    }

    /**
     * Applies one data object to the chart according to its type and returns whether the server
     * now holds it. A string ending in .icpr is loaded as a project, one ending in .xml becomes an
     * XML data source, and any other string is taken as a data source id and returns false. An
     * IlvDataSource is set directly and an IlvFacesDataSource is set through its value, and both
     * return true. Any other type changes nothing and returns false.
     */
    private boolean applyDataObject(FacesContext context, IlvChartDHTMLView cmp, Object viewData) 
	throws Exception {
	boolean mustPreserveSessionData = false;
	if (viewData instanceof String) {
	    // A project file, an XML file or the id of a data source
	    String url = (String) viewData;
	    // The suffix check is case-sensitive, so sales.ICPR falls through to the data source id
	    // branch.
	    if (url.endsWith(".icpr")) {
		// new URL throws on a malformed result, and updateChartData catches the exception.
		URL turl = new URL(IlvResourceUtil.getAbsoluteURL(url));
		if (turl != null) { 
		    IlvChart chart = getOrCreateChart(cmp);
		    // Check the already applied project
		    URL projectUrl = chart.getProject();
		    // The project is set again only when it differs from the one already on the chart, so
		    // the same project is not reloaded and its visible ranges are not reset.
		    if ((projectUrl == null) ||
			(projectUrl != null) && 
			(! projectUrl.equals(turl)))  {
			// Changed project: reset visible ranges 
			if (false == cmp.isKeepVisibleWindow()) {
			    enableAutoVisibleRanges(chart);
			}
			// Update project
			chart.setProject(turl);
		    }
		    // The session keeps the original string, not the resolved URL, so the next render
		    // compares it with the view data as a string.
		    storeSessionData(cmp, viewData);		
		    mustPreserveSessionData = true;
		}
	    } else if (url.endsWith(".xml")) {
		// Simple XML file
		String urlxml = IlvResourceUtil.getAbsoluteURL(url);
		// When the absolute URL cannot be resolved, nothing is applied and false is returned.
		if (urlxml != null) {
		    IlvDataSource dataSource = new IlvXMLDataSource();
		    ((IlvXMLDataSource) dataSource).setFilename(urlxml);
		    IlvChart chart = getOrCreateChart(cmp);
		    if (false == cmp.isKeepVisibleWindow()) {
			// Reset visible ranges 
			enableAutoVisibleRanges(chart);
		    }
		    // A new XML data source is created on each call; this branch only runs when the view
		    // data differs from the session value, so an unchanged path is not reloaded.
		    chart.setDataSource(dataSource);
		    storeSessionData(cmp, viewData);		
		    mustPreserveSessionData = true;
		}
	    } else {
		// Store the Id of a data source
		((IlvChartView) cmp).setDataSourceId(url);
		// The id is only recorded here; the false result makes emitJSSetProperties send it to the
		// client.
		storeSessionData(cmp, viewData);
		mustPreserveSessionData = false;
	    }
	} else if (viewData instanceof IlvDataSource) { 
	    IlvChart chart = getOrCreateChart(cmp);
	    IlvDataSource prev = chart.getDataSource();
	    IlvDataSource dataSource = (IlvDataSource) viewData;
	    // Only a data source not already on the chart replaces the current one and is remembered;
	    // true is returned either way.
	    if ((prev == null) || 
		((prev != null) &&
		 (! prev.equals(viewData)))) {
		// Changed data, reset visible ranges 
		if (false == cmp.isKeepVisibleWindow()) {
		    enableAutoVisibleRanges(chart);
		}
		chart.setDataSource(dataSource);
		storeSessionData(cmp, viewData);		
	    }
	    mustPreserveSessionData = true;
	} else if (viewData instanceof IlvFacesDataSource) {
	    // Apply a JSF data source
	    IlvFacesDataSource facesDS = (IlvFacesDataSource) viewData;
	    // The comparison uses the wrapped value, while the session remembers the wrapper itself.
	    IlvDataSource prev = getOrCreateChart(cmp).getDataSource();
	    IlvDataSource value = facesDS.getValue();
	    if ((prev == null) || 
		((prev != null) &&
		 (! prev.equals(value)))) {
		// Unlike the other branches, this one leaves the visible ranges as they are.
		getOrCreateChart(cmp).setDataSource(value);
		storeSessionData(cmp, viewData);		
	    }
	    mustPreserveSessionData = true;
	}
	return mustPreserveSessionData;
    }

    // Resolve dependencies
    protected void resolveDependencies(UIComponent component,
				       IlvDependencyManager manager) {
	// If the dataSource attribute names a component that is already rendered, its id is copied to
	// dataSourceId at once. Otherwise the listener writes a setDataSourceId call for the chart
	// proxy when that component is created.
	super.resolveDependencies(component, manager);
	final IlvChartView cmp = (IlvChartDHTMLView) component;
	resolveVBDependency(component, "interactor", "interactorId", manager);
	ComponentCreationListener l = new ComponentCreationListener(component,
								    null,
								    "dataSourceId")
	    {
		public void onComponentCreated(Writer writer,
					       UIComponent component)
		    throws IOException
		{
		    String leftRef =
			IlvDHTMLUtil.getJSRef(getComponent());
		    // For a chart reference cv and a data source id ds, the written script is
		    // cv.setDataSourceId('ds');
		    writer.write(leftRef + ".setDataSourceId('" +
				 component.getId() + "');");
		}
	    };

	UIComponent dsc = (UIComponent) component.getAttributes().get("dataSource");
	if (dsc != null) {
	    if (manager.isRendered(dsc)) {
		component.getAttributes().put("dataSourceId", dsc.getId());
	    } else {
		manager.addDependencyListener(component, dsc, l);
	    }
	}
	resolveDependency(cmp, "interactor",  cmp.getInteractorId(), manager);
	// Resolve data source if any
	resolveDependency(cmp, "dataSource",  cmp.getDataSourceId(), manager);

    }

    public void decode(FacesContext context,
		       UIComponent component) {
	// Before the posted properties are decoded, a chart bound in the model replaces the
	// component's chart.
	super.decode(context, component);
	IlvChartDHTMLView cmp = (IlvChartDHTMLView) component; 
	IlvChart chart = (IlvChart) 
	    IlvDHTMLUtil.getObjectFromModel(context, component, "chart");
	if (null != chart) {
	    cmp.setChart(chart);
	}
	IlvDHTMLDecoder decoder =
	    new IlvDHTMLDecoder(getParameterMap(context, component),
				component);
	decoder.decodeDependencyProperty("interactorId");
	decoder.decodeStringProperty("styleSheets");
	decoder.decodeStringProperty("styleSheet");
	decoder.decodeStringProperty("dataSourceId");
	// When the client posted a new data source id and the component has data set, the data
	// attribute takes that id, so the next render compares it with the session value.
	if ((decoder.getUpdateData("dataSourceId") != null) &&
	    (component.getAttributes().get("data") != null))
	    component.getAttributes().put("data", component.getAttributes().get("dataSourceId"));
	decoder.decodeStringProperty("component");
	decoder.decodeDoubleProperty("XZoomFactor");
	decoder.decodeDoubleProperty("YZoomFactor");
	decoder.decodeIntegerProperty("updateInterval");
	decoder.decodeStringProperty("type");
	decoder.decodeStringProperty("project");
	// When both an id and a project are posted, the project wins, because it is written last.
	if ((decoder.getUpdateData("project") != null) &&
	    (component.getAttributes().get("data") != null))
	    component.getAttributes().put("data", component.getAttributes().get("project"));

	// A posted stateURL is kept as the client state, which emitJSCreation passes back to the proxy
	// on the next render.
	String stateURL = getParameterMap(context, component).
	    get("stateURL");

	if (stateURL != null) {
	    cmp.setDecodedProperty("stateURL");
	    ((IlvChartView)cmp).setClientState(stateURL);
	}

    }
}
