package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartRenderer;
import ilog.views.faces.taglib.IlvBaseTag;

import javax.faces.component.UIComponent;

/**
 * The tag <strong>chartView</strong>, a chart view shown as an image with its image map.
 * Its data is given by <code>data</code>: an XML data file, the id of a data source
 * component, or a value binding to a data source; or by <code>dataSource</code>, a value
 * binding to a data source component. <code>chart</code> binds the chart to a bean;
 * <code>interactorId</code> names the interactor component, <code>popupMenuFactory</code>
 * the session bean that builds the popup menus and <code>popupFinder</code> the value
 * binding of the finder of the object under the mouse. <code>errorMessage</code> replaces
 * an image that fails to load, and <code>onImageLoaded</code> is script code run once an
 * image is shown.
 */
public class IlvChartViewTag extends IlvBaseTag implements IlvChartConstants {

    private static final String[] NAMES = {
        "width", "height", "data", "chart", "dataSource", "interactorId", "interactor",
        "keepVisibleWindow", "errorMessage", "onImageLoaded", "popupMenuFactory", "popupFinder"
    };

    private final String[] values = new String[NAMES.length];

    public String getComponentType() {
        return IlvChartDHTMLView.getComponentType();
    }

    public String getRendererType() {
        return IlvChartRenderer.getRendererType();
    }

    @Override
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals("popupFinder") || NAMES[i].equals("popupMenuFactory")) {
                // kept as written: the proxy sends them to the chart servlet
                setLiteralProperty(component, NAMES[i], values[i]);
            } else {
                setProperty(component, NAMES[i], values[i]);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        java.util.Arrays.fill(values, null);
    }

    public void setWidth(String v) { values[0] = v; }
    public void setHeight(String v) { values[1] = v; }
    public void setData(String v) { values[2] = v; }
    public void setChart(String v) { values[3] = v; }
    public void setDataSource(String v) { values[4] = v; }
    public void setInteractorId(String v) { values[5] = v; }
    public void setInteractor(String v) { values[6] = v; }
    public void setKeepVisibleWindow(String v) { values[7] = v; }
    public void setErrorMessage(String v) { values[8] = v; }
    public void setOnImageLoaded(String v) { values[9] = v; }
    public void setPopupMenuFactory(String v) { values[10] = v; }
    public void setPopupFinder(String v) { values[11] = v; }
}
