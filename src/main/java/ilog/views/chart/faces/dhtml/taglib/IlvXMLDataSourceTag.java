package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.component.data.IlvFacesXMLDataSource;
import ilog.views.chart.faces.dhtml.renderkit.IlvXMLDataSourceRenderer;

import javax.faces.component.UIComponent;

/**
 * This class corresponds to the tag <strong>xmlDataSource</strong> &lt;f:xmlDataSource&gt;,
 * which defines an XML datasource for the chart.
 * <p>
 * The definition of <strong>xmlDataSource</strong> is optional if &lt;f:workingStorage&gt; is 
 * specified.
 * If you specify both &lt;f:xmlDataSource&gt; and &lt;f:workingStorage&gt;, the values from
 * &lt;f:xmlDataSource&gt; will override the values of &lt;f:workingStorage&gt;.
 * <p>
 * <b>xmlDataSource</b> can be nested inside one a following tags:
 * <ul>
 * <li> &lt;f:lineChart&gt;</li>
 * <li> &lt;f:barChart&gt;</li>
 * <li> &lt;f:areaChart&gt;</li>
 * <li> &lt;f:scatterChart&gt;</li>
 * </ul>
 */
public class IlvXMLDataSourceTag extends IlvDataSourceTag implements IlvChartConstants {

    private String filename;

    public String getComponentType() {
        return IlvFacesXMLDataSource.getComponentType();
    }

    public String getRendererType() {
        return IlvXMLDataSourceRenderer.getRendererType();
    }

    protected void setProperties(UIComponent uiComponent) {
        super.setProperties(uiComponent);
        setProperty(uiComponent, "filename", getFilename());
    }

    public String getFilename() { return filename; }
    public void setFilename(String i) { filename = i; }

}
