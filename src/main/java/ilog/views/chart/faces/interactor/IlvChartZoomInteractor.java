package ilog.views.chart.faces.interactor;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartZoomInteractorRenderer;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.interactor.IlvDragRectInteractor;

import javax.faces.context.FacesContext;

/**
 * This class corresponds to the tag <strong>zoomInteractor</strong>
 * &lt;ic:zoomInteractor&gt;, which defines the zoom behavior of a chart. For a
 * complete overview and detail of how to set the properties of this component,
 * please refer to the {@link ilog.views.chart.faces.taglib} documentation. It
 * contains the code that implements the kernel functions of the component,
 * e.g. user interaction and drawing the results to a HTML page.
 */
public class IlvChartZoomInteractor
    extends IlvDragRectInteractor
    implements IlvChartConstants {

    private boolean xZoomAllowed = true;

    private boolean yZoomAllowed = false;

    private String actionName = "zoomAction";

    /**
     * Default constructor sets the renderer type of this component to
     * {@link IlvChartZoomInteractorRenderer}.
     */
    public IlvChartZoomInteractor() {
        super();
        setRendererType(IlvChartZoomInteractorRenderer.getRendererType());
    }

    /**
     * Returns the tag's or component's component type.
     * 
     * @return java.lang.String
     */
    public static String getComponentType() {
        return IlvChartZoomInteractor.class.getName();
    }

    /**
     * Returns the renderer's component family type.
     * 
     * @see javax.faces.component.UIComponent#getFamily()
     * @return java.lang.String
     */
    public String getFamily() {
        return IlvChartZoomInteractor.class.getName();
    }

    /**
     * Returns true if zooming on the x axis is allowed. By default it is
     * set to true.
     * @return java.lang.Boolean
     */
    public boolean isXZoomAllowed() {
        return ((Boolean) IlvFacesUtil.getPrimitivePropertyValue(this,
                "XZoomAllowed", xZoomAllowed)).booleanValue();
    }

    /**
     * Returns true if zooming on the y axis is allowed. By default it is
     * set to false.
     * @return java.lang.Boolean
     */
    public boolean isYZoomAllowed() {
        return ((Boolean) IlvFacesUtil.getPrimitivePropertyValue(this,
                "YZoomAllowed", yZoomAllowed)).booleanValue();
    }

    /**
     * Sets whether a zoom on the x axis is allowed.
     * @param value
     *            Boolean indicating if zoom is allowed on the x axis.
     */
    public void setXZoomAllowed(boolean value) {
        this.xZoomAllowed = value;
        IlvFacesUtil.setPrimitiveLocalValueSet(this, "XZoomAllowed");
    }

    /**
     * Sets whether a zoom on the y axis is allowed.
     * @param value
     *            Boolean indicating if zoom is allowed on the y axis.
     */
    public void setYZoomAllowed(boolean value) {
        this.yZoomAllowed = value;
        IlvFacesUtil.setPrimitiveLocalValueSet(this, "YZoomAllowed");
    }

    /**
     * Returns the name of the string representing the action name sent to the
     * session bean after a change in zooming takes place.
     * @return java.lang.String
     */
    public String getActionName() {
        return (String) IlvFacesUtil.getPropertyValue(this, "actionName",
                actionName);
    }

    /**
     * Sets the name of the string representing the action name sent to the
     * session bean after a change in zooming takes place.
     * @param name
     *            The name of the new action name.
     */
    public void setActionName(String name) {
        actionName = name;
    }

    /**
     * Method that calls <code>updateModel()</code> for each valueBinding
     * atttibute of this component.
     * 
     * @param context
     *            FacesContext associated with this request.
     * @see javax.faces.component.UIComponent#updateModel(javax.faces.context.FacesContext)
     */
    public void updateModel(FacesContext context) {
        super.updateModel(context);
        IlvFacesUtil.updateModelFromPrimitiveValue(context, this, "XZoomAllowed",
                xZoomAllowed);
        IlvFacesUtil.updateModelFromPrimitiveValue(context, this, "YZoomAllowed",
                yZoomAllowed);
        IlvFacesUtil.updateModelFromValue(context, this, "actionName",
                actionName);
    }

    /**
     * Method that loads and returns the state of this component and all of its
     * parent components.
     * 
     * @param context
     *            FacesContext associated with this request.
     * @see javax.faces.component.UIComponent#saveState(javax.faces.context.FacesContext)
     */
    public Object saveState(FacesContext context) {
        Object[] values = new Object[6];
        values[0] = super.saveState(context);
        values[1] = xZoomAllowed ? Boolean.TRUE : Boolean.FALSE;
        values[2] = yZoomAllowed ? Boolean.TRUE : Boolean.FALSE;
        values[3] = actionName;

        return values;
    }

    /**
     * Method that restores the state of this component and all of its parent
     * components.
     * 
     * @param context
     *            FacesContext associated with this request.
     * @param state
     *            Object containing the new state of the chart.
     * @see javax.faces.component.UIComponent#restoreState(javax.faces.context.FacesContext, java.lang.Object)
     */
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;

        super.restoreState(context, values[0]);
        setXZoomAllowed(((Boolean) values[1]).booleanValue());
        setYZoomAllowed(((Boolean) values[2]).booleanValue());
        setActionName((String) values[3]);
    }

}
