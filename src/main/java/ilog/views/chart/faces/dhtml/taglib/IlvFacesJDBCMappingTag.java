package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.component.data.IlvFacesJDBCMapping;
import ilog.views.faces.taglib.IlvBaseTag;

import javax.faces.component.UIComponent;

/**
 * This class corresponds to the tag <strong>jdbcMapping</strong> &lt;f:jdbcMapping&gt;,
 * which defines a JDBC mapping for the &lt;f:datasource&gt; tag. 
 * The JDBC datasource must itself be declared with the JDBC data source tag: the
 * inner <strong>jdbcMapping</strong> tag only defines a mapping between the name of
 * the database column and the point properties.
 * <p>
 * The nested JDBC datasource tag must have the following body (Tags are prefixed with the
 * standard "f" prefix):
 * <pre>
 *    &lt;f:jdbcMapping xColumn="ndhostip" yColumn="cpu"/&gt;
 * </pre>     
 * <b>jdbcMapping</b> can be nested inside one a following tags:
 * <ul>
 * <li> &lt;f:lineChart&gt;</li>
 * <li> &lt;f:barChart&gt;</li>
 * <li> &lt;f:areaChart&gt;</li>
 * <li> &lt;f:scatterChart&gt;</li>
 * <li> &lt;f:multiChart&gt;</li>
 * <li> &lt;f:lineSeries&gt;</li>
 * <li> &lt;f:areaSeries&gt;</li>
 * <li> &lt;f:barSeries&gt;</li>
 * <li> &lt;f:scatterSeries&gt;</li>
 * </ul>
 */
public class IlvFacesJDBCMappingTag extends IlvBaseTag implements IlvChartConstants {

    private String xColumn;
    private String yColumn;
    private String labelColumn;

    public String getComponentType() {
        return IlvFacesJDBCMapping.getComponentType();
    }

    public String getRendererType() {
        return null;
    }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        setProperty(component, "xColumn", getXColumn());
        setProperty(component, "yColumn", getYColumn());
        setProperty(component, "labelColumn", getLabelColumn());
    }

    /**
     * Sets the column corresponding to the x coordinate of the points.
     * @param i The column name.
     */
    public void setXColumn(String i) {
        xColumn = i;
    }

    /**
     * Sets the column corresponding to the x coordinate of the points.
     * @param i The column name.
     */
    public void setxColumn(String i) {
        xColumn = i;
    }

    /**
     * Returns the column corresponding to the x coordinate of the points.
     * @return The column name.
     */
    public String getXColumn() { return xColumn; }


    /**
     * Sets the column corresponding to the y coordinate of the points.
     * @param i The column name.
     */
    public void setYColumn(String i) {
        yColumn = i;
    }

    /**
     * Sets the column corresponding to the y coordinate of the points.
     * @param i The column name.
     */
    public void setyColumn(String i) {
        yColumn = i;
    }

    /**
     * Returns the column corresponding to the y coordinate of the points.
     * @return The column name.
     */
    public String getYColumn() { return yColumn; }


    /**
     * Sets the column corresponding to the labels of the points.
     * @param i The column name.
     */
    public void setLabelColumn(String i) {
        labelColumn = i;
    }

    /**
     * Returns the column corresponding to the labels of the points.
     * @return The column name.
     */
    public String getLabelColumn() { return labelColumn; }


}
