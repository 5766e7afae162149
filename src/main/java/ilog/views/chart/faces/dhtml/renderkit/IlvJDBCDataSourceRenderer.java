package ilog.views.chart.faces.dhtml.renderkit;

import ilog.views.chart.data.IlvAbstractTableDataSource;
import ilog.views.chart.data.IlvJDBCDataSource;
import ilog.views.chart.faces.component.data.IlvFacesJDBCMapping;

import java.beans.Beans;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * A specific JDBC data source renderer. Use this class with a
 * JDBC data source component.
 * <p>
 * This class is responsible for updating a JDBC data source
 * display chart's data.
 */
public class IlvJDBCDataSourceRenderer
    extends IlvDataSourceRenderer {

    public IlvJDBCDataSourceRenderer() {
	super();
    }

    public static String getRendererType() {
	return IlvJDBCDataSourceRenderer.class.getName();
    }

    public void decode(FacesContext context,
		       UIComponent component) {
	super.decode(context, component);
    }

    // Emit the component HTML objects
    public void encodeEnd(FacesContext context,
			  UIComponent component) 
	throws IOException
    {
	Boolean refresh = (Boolean) component.getAttributes().get("refreshData");
	if ((! Beans.isDesignTime()) &&
	    refresh.booleanValue()) {
	    IlvJDBCDataSource jdbc = (IlvJDBCDataSource) 
		component.getAttributes().get("value");
	    ResultSet rs = (ResultSet) component.getAttributes().get("resultSet");
	    if (null == rs) {
		// No result set is available, we create a new one
		// using the attributes of the data source component
		String user = (String) component.getAttributes().get("user");
		String password = (String) component.getAttributes().get("password");
		String url = (String) component.getAttributes().get("url");
		String driver = (String) component.getAttributes().get("driver");
		String query = (String) component.getAttributes().get("query");
		IlvJDBCDataSource value = new IlvJDBCDataSource(url, user, password, 
								driver, query, -1, -1);
		value.setMapping(getMappings(component));
		try {
		    value.executeQuery();
		    value.endConnection();		
		} catch (SQLException e) {
		    reportError(context, component, e);
		}
		component.getAttributes().put("value", value);
	    } else {
		// A result set is available, we feed the data source
		// from it
		try {
		    jdbc.setResultSet(rs, -1, -1);
		    jdbc.setMapping(getMappings(component));
		    jdbc.endConnection();		
		} catch (SQLException e) {
		    reportError(context, component, e);
		}
	    }
	}
	super.encodeEnd(context, component);
    }

    // A database error leaves the chart empty, as other data that cannot be had does, and
    // is logged and shown in the messages of the page.
    private void reportError(FacesContext context, UIComponent component, SQLException e) {
	context.getExternalContext().log("JDBC data source " + component.getId() + ": "
					 + e.getMessage(), e);
	context.addMessage(component.getClientId(context),
			   new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null));
    }

    //
    // This method returns an array of IlvAbstractTableDataSource.Mapping
    // from a set of JDBC mappings.
    // @param component The JDBC data source component containing the 
    //                   JDBC mappings
    //
    protected IlvAbstractTableDataSource.Mapping[] getMappings(UIComponent component) {
	ArrayList tmp = new ArrayList();
	IlvAbstractTableDataSource.Mapping[] res = null;
	Iterator children = component.getChildren().iterator();
	int idx = 0;
	while (children.hasNext()) {
	    Object o = children.next();
	    if (o instanceof IlvFacesJDBCMapping) {
		idx++;
		IlvFacesJDBCMapping m = (IlvFacesJDBCMapping) o;
		tmp.add(new IlvAbstractTableDataSource.
			Mapping(m.getXColumn(),
				m.getLabelColumn(),
				new String[]{m.getYColumn()}));
	    }
	}
	if (idx > 0) {
	    res = new IlvAbstractTableDataSource.Mapping[idx];
	    for (int i = 0; i < idx; i++) {
		res[i] = (IlvAbstractTableDataSource.Mapping) tmp.get(i);
	    }
	}
	return res;
    }
}
