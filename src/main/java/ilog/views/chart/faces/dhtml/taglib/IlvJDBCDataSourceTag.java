package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.component.data.IlvFacesJDBCDataSource;
import ilog.views.chart.faces.dhtml.renderkit.IlvJDBCDataSourceRenderer;

import javax.faces.component.UIComponent;

/**
 * This class corresponds to the tag <strong>jdbcDataSource</strong> &lt;f:jdbcDataSource&gt;, 
 * which defines a JDBC datasource for the chart.
 * <p>
 * The definition of <strong>jdbcDataSource</strong> is optional if
 * &lt;f:workingStorage&gt; is specified. If you specify both
 * &lt;f:jdbcDataSource&gt; and &lt;f:workingStorage&gt;, the values from
 * &lt;f:jdbcDataSource&gt; will override the values of
 * &lt;f:workingStorage&gt;.
 * <p>
 * <b>jdbcDataSource</b> can be nested inside one a following tags:
 * <ul>
 * <li> &lt;f:lineChart&gt;</li>
 * <li> &lt;f:barChart&gt;</li>
 * <li> &lt;f:areaChart&gt;</li>
 * <li> &lt;f:scatterChart&gt;</li>
 * </ul>
 */
public class IlvJDBCDataSourceTag extends IlvDataSourceTag {

    private String resultSet;
    private String user;
    private String password;
    private String driver;
    private String url;
    private String query;

    public String getRendererType() {
        return IlvJDBCDataSourceRenderer.getRendererType();
    }
    
    public String getComponentType() {
        return IlvFacesJDBCDataSource.getComponentType();
    }

    protected void setProperties(UIComponent uiComponent) {
        super.setProperties(uiComponent);
        setVBProperty(uiComponent, "resultSet", getResultSet());
        setProperty(uiComponent, "url", getUrl());
        setProperty(uiComponent, "user", getUser());
        setProperty(uiComponent, "query", getQuery());
        setProperty(uiComponent, "driver", getDriver());
        setProperty(uiComponent, "password", getPassword());
    }

    public String getResultSet() { return resultSet; }
    public void setResultSet(String i) { resultSet = i; }

    /**
     * Sets the name of the JDBC driver that will be used to access the database.
     * @param driver The driver name.
     */
    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * Returns the name of the JDBC driver that will be used to access the database.
     * @return The driver name.
     */
    public String getDriver() { return driver; }


    /**
     * Sets the password used to access the database.
     * @param password The password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the password used to access the database.
     * @return The driver password.
     */
    public String getPassword() { return password; }


    /**
     * Sets the query that should be executed to retrieve points. The query can reference
     * JSF variables defined in EL expressions as #{..}.
     * @param query The query that should be executed.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Returns the query that should be executed to retrieve points.
     * @return The query that should be executed.
     */
    public String getQuery() { return query; }


    /**
     * Sets the connection URL.
     * @param url The connection URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the connection URL.
     * @return The connection URL.
     */
    public String getUrl() { return url; }


    /**
     * Sets an optional user name used to connect to the database.
     * @param user The user name.
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns the user name used to connect to the database.
     * @return The user name.
     */
    public String getUser() { return user; }


}
