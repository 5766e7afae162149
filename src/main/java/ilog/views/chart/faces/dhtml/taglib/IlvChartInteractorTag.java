package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.faces.taglib.IlvBaseTag;

import javax.faces.component.UIComponent;

/**
 * The base of the tags of the chart interactors: <strong>zoomInteractor</strong>,
 * <strong>panInteractor</strong>, <strong>pickInteractor</strong> and
 * <strong>selectInteractor</strong>, each a subclass.
 */
public abstract class IlvChartInteractorTag extends IlvBaseTag implements IlvChartConstants {

    private String actionName;
    private String xAllowed;
    private String yAllowed;

    public void setActionName(String v) { actionName = v; }

    /** Sets whether the interactor acts on the x axis. */
    protected void setXAllowed(String v) { xAllowed = v; }

    /** Sets whether the interactor acts on the y axis. */
    protected void setYAllowed(String v) { yAllowed = v; }

    /** Returns the prefix of the x and y allowed properties: Zoom or Pan. */
    protected String getAllowedPrefix() {
        return null;
    }

    @Override
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        // kept as written: a pick action may be a method binding, called later
        setLiteralProperty(component, "actionName", actionName);
        if (getAllowedPrefix() != null) {
            setProperty(component, "X" + getAllowedPrefix() + "Allowed", xAllowed);
            setProperty(component, "Y" + getAllowedPrefix() + "Allowed", yAllowed);
        }
    }

    @Override
    public void release() {
        super.release();
        actionName = xAllowed = yAllowed = null;
    }
}
