package ilog.views.chart.faces.dhtml.component;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.component.IlvChartView;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartRenderer;
import ilog.views.chart.faces.servlet.IlvFacesChart;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * A chart view shown as an image with its image map, which the chart servlet draws. The
 * chart is kept in the session, as <code>ILOGCharts_&lt;id&gt;</code>, for the servlet; its
 * proxy sends that id with each request.
 * <p>
 * The <code>width</code> and <code>height</code> attributes are required.
 */
public class IlvChartDHTMLView extends IlvChartView
    implements IlvChartDHTMLViewComponent, IlvChartConstants {

    private transient IlvChart chart;
    private transient Set<String> decoded = new HashSet<String>();

    /** Creates a view rendered by {@link IlvChartRenderer}. */
    public IlvChartDHTMLView() {
        setRendererType(IlvChartRenderer.getRendererType());
    }

    /** Returns the component type of the view. */
    public static String getComponentType() {
        return IlvChartDHTMLView.class.getName();
    }

    @Override
    public String getFamily() {
        return IlvChartDHTMLView.class.getName();
    }

    /** Returns the session key of the chart of a view. */
    public static String getSessionKey(String jsRef) {
        return "ILOGCharts_" + jsRef;
    }

    /** Returns the chart of the view: the one set, else the one in the session. */
    public IlvChart getChart() {
        if (chart == null) {
            chart = (IlvChart) IlvFacesUtil.getSessionAttribute(
                getSessionKey(IlvDHTMLUtil.getJSRef(this)));
        }
        return chart;
    }

    /** Sets the chart of the view. */
    public void setChart(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Puts the chart of the view in the session for the chart servlet. A view that has no
     * chart yet, as one with no data or whose data cannot be had, gets an empty one.
     */
    public void maybeStoreChartInSession() {
        if (getChart() == null) {
            chart = new IlvFacesChart();
        }
        IlvFacesUtil.setSessionAttribute(getSessionKey(IlvDHTMLUtil.getJSRef(this)), chart);
    }

    /**
     * Tells whether the view keeps the visible window of its chart when it renders again;
     * otherwise it shows all the data.
     */
    public boolean isKeepVisibleWindow() {
        return ((Boolean) getStateHelper().eval("keepVisibleWindow", Boolean.FALSE))
            .booleanValue();
    }

    /** Sets whether the view keeps the visible window of its chart. */
    public void setKeepVisibleWindow(boolean keep) {
        getStateHelper().put("keepVisibleWindow", Boolean.valueOf(keep));
    }

    /** Makes the chart show all its data: the visible ranges of its axes follow the data. */
    public void setDefaultChartVisibleWindow() {
        IlvChart c = getChart();
        if (c != null) {
            c.getXAxis().setAutoVisibleRange(true);
            for (int i = 0; i < c.getYAxisCount(); i++) {
                IlvAxis axis = c.getYAxis(i);
                axis.setAutoVisibleRange(true);
            }
        }
    }

    /** Records that a property was sent back by the proxy in this request. */
    public void setDecodedProperty(String name) {
        if (decoded == null) {
            decoded = new HashSet<String>();
        }
        decoded.add(name);
    }

    /** Tells whether a property was sent back by the proxy in this request. */
    public boolean isDecodedProperty(String name) {
        return decoded != null && decoded.contains(name);
    }
}
