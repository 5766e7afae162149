/*
 * Tag handler for panInteractor: it ties the pan interactor component to its renderer and routes
 * the XPanAllowed and YPanAllowed attributes through the base tag.
 */
package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.dhtml.renderkit.IlvChartPanInteractorRenderer;
import ilog.views.chart.faces.interactor.IlvChartPanInteractor;

/** The tag <strong>panInteractor</strong>. */
public class IlvChartPanInteractorTag extends IlvChartInteractorTag {
    public String getComponentType() { return IlvChartPanInteractor.getComponentType(); }
    public String getRendererType() { return IlvChartPanInteractorRenderer.getRendererType(); }
    /**
     * With the prefix Pan, the base tag sets the XPanAllowed and YPanAllowed properties on the
     * component.
     */
    protected String getAllowedPrefix() { return "Pan"; }
    public void setXPanAllowed(String v) { setXAllowed(v); }
    public void setYPanAllowed(String v) { setYAllowed(v); }
}
