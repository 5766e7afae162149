package ilog.views.chart.faces.interactor;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartPanInteractorRenderer;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.interactor.IlvDragRectInteractor;

import javax.faces.context.FacesContext;

/**
 * This class corresponds to the tag <strong>panInteractor</strong>
 * &lt;ic:panInteractor&gt;, which defines the pan behavior of a chart. For a
 * complete overview and detail of how to set the properties of this component,
 * please refer to the {@link ilog.views.chart.faces.taglib} documentation. It
 * contains the code that implements the kernel functions of the component,
 * e.g. user interaction and drawing the results to a HTML page.
 */
public class IlvChartPanInteractor
    extends IlvDragRectInteractor
    implements IlvChartConstants {

    private boolean xPanAllowed = true;

    private boolean yPanAllowed = false;

    private String actionName = "panAction";

    /**
     * Returns the tag's or component's component type.
     * 
     * @return java.lang.String
     */
    public static String getComponentType() {
        return IlvChartPanInteractor.class.getName();
    }

    /**
     * Returns the renderer's component family type.
     * 
     * @see javax.faces.component.UIComponent#getFamily()
     * @return java.lang.String
     */
    public String getFamily() {
        return IlvChartPanInteractor.class.getName();
    }

    /**
     * Default constructor that sets the renderer of this component to
     * {@link IlvChartPanInteractorRenderer}.
     */
    public IlvChartPanInteractor() {
        super();
        setRendererType(IlvChartPanInteractorRenderer.getRendererType());
    }

    /**
     * Returns true if panning on the x axis should be allowed. By default it is
     * set to true.
     * @return java.lang.Boolean
     */
    public boolean isXPanAllowed() {
        return ((Boolean) IlvFacesUtil.getPrimitivePropertyValue(this,
                "XPanAllowed", xPanAllowed)).booleanValue();
    }

    /**
     * Returns true if panning on the y axis should be allowed. By default it is
     * set to false.
     * @return java.lang.Boolean
     */
    public boolean isYPanAllowed() {
        return ((Boolean) IlvFacesUtil.getPrimitivePropertyValue(this,
                "YPanAllowed", yPanAllowed)).booleanValue();
    }

    /**
     * Sets whether a pan on the x axis is allowed.
     * @param value
     *            Boolean indicating if pan is allowed on the x axis.
     */
    public void setXPanAllowed(boolean value) {
        this.xPanAllowed = value;
        IlvFacesUtil.setPrimitiveLocalValueSet(this, "XPanAllowed");
    }

    /**
     * Sets whether a pan on the y axis is allowed.
     * @param value
     *            Boolean indicating if pan is allowed on the y axis.
     */
    public void setYPanAllowed(boolean value) {
        this.yPanAllowed = value;
        IlvFacesUtil.setPrimitiveLocalValueSet(this, "YPanAllowed");
    }

    /**
     * Returns the name of the string representing the action name sent to the
     * session bean after a change in panning takes place.
     * @return java.lang.String
     */
    public String getActionName() {
        return (String) IlvFacesUtil.getPropertyValue(this, "actionName",
                actionName);
    }

    /**
     * Sets the name of the string representing the action name sent to the
     * session bean after a change in panning takes place.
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
        IlvFacesUtil.updateModelFromPrimitiveValue(context, this, "XPanAllowed",
                xPanAllowed);
        IlvFacesUtil.updateModelFromPrimitiveValue(context, this, "YPanAllowed",
                yPanAllowed);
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
        values[1] = xPanAllowed ? Boolean.TRUE : Boolean.FALSE;
        values[2] = yPanAllowed ? Boolean.TRUE : Boolean.FALSE;
        values[3] = actionName;

        return values;
    }

    /**
     * Method that restores and replaces the state of this component and all of its
     * parent components.
     * 
     * @param context
     *            FacesContext associated with this request.
     * @param state
     *            Object containing the new state of the chart.
     * @see javax.faces.component.UIComponent#restoreState(javax.faces.context.FacesContext,
     *      java.lang.Object)
     */
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;

        super.restoreState(context, values[0]);
        setXPanAllowed(((Boolean) values[1]).booleanValue());
        setYPanAllowed(((Boolean) values[2]).booleanValue());
        setActionName((String) values[3]);
    }
}
