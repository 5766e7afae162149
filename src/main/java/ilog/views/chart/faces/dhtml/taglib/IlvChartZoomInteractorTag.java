/*
 * Maps the zoomInteractor tag onto the zoom interactor component and its renderer; its
 * xZoomAllowed and yZoomAllowed attributes go to the inherited x and y allowed setters, and "Zoom"
 * is returned as the allowed prefix.
 */
package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.dhtml.renderkit.IlvChartZoomInteractorRenderer;
import ilog.views.chart.faces.interactor.IlvChartZoomInteractor;

/** The tag <strong>zoomInteractor</strong>. */
public class IlvChartZoomInteractorTag extends IlvChartInteractorTag {
    public String getComponentType() { return IlvChartZoomInteractor.getComponentType(); }
    public String getRendererType() { return IlvChartZoomInteractorRenderer.getRendererType(); }
    protected String getAllowedPrefix() { return "Zoom"; }
    public void setXZoomAllowed(String v) { setXAllowed(v); }
    public void setYZoomAllowed(String v) { setYAllowed(v); }
}
