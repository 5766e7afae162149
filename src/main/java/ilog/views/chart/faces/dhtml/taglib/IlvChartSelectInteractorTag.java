package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.dhtml.interactor.IlvChartSelectInteractor;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartSelectInteractorRenderer;
import javax.faces.component.UIComponent;

/**
 * The tag <strong>selectInteractor</strong>: <code>mode</code> (<code>item</code> for
 * data points, else data sets), <code>valueChangeListener</code> (a method binding of a
 * method of a ValueChangeEvent), <code>objectFinder</code> and
 * <code>valueChangeListeners</code> (value bindings to a finder and to an array of
 * listeners).
 */
public class IlvChartSelectInteractorTag extends IlvChartInteractorTag {
    private String mode;
    private String valueChangeListener;
    private String objectFinder;
    private String valueChangeListeners;

    public String getComponentType() { return IlvChartSelectInteractor.getComponentType(); }
    public String getRendererType() { return IlvChartSelectInteractorRenderer.getRendererType(); }
    public void setMode(String v) { mode = v; }
    public void setValueChangeListener(String v) { valueChangeListener = v; }
    public void setObjectFinder(String v) { objectFinder = v; }
    public void setValueChangeListeners(String v) { valueChangeListeners = v; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        setProperty(component, "mode", mode);
        // kept as written: the chart servlet evaluates them
        setLiteralProperty(component, "valueChangeListenerExpression", valueChangeListener);
        setLiteralProperty(component, "objectFinderExpression", objectFinder);
        setLiteralProperty(component, "valueChangeListenersExpression", valueChangeListeners);
    }

    public void release() {
        super.release();
        mode = valueChangeListener = objectFinder = valueChangeListeners = null;
    }
}
