package ilog.views.chart.faces.interactor;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartPickInteractorRenderer;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.interactor.IlvInteractor;

import javax.faces.context.FacesContext;

/**
 * This class corresponds to the tag <strong>pickInteractor</strong>
 * &lt;ic:pickInteractor&gt;, which defines the pick component behavior. For a
 * complete overview and detail of how to set the properties of this component,
 * please refer to the {@link ilog.views.chart.faces.taglib} documentation. It
 * contains the code that implements the kernel functions of the component,
 * e.g. user interaction and drawing the results to a HTML page.
 */
public class IlvChartPickInteractor
    extends IlvInteractor
    implements IlvChartConstants {

    private String actionName = "";

    /**
     * Default constructor that sets the renderer of this component to
     * {@link IlvChartPickInteractorRenderer}.
     */
    public IlvChartPickInteractor() {
        super();
        setRendererType(IlvChartPickInteractorRenderer.getRendererType());
    }

    /**
     * Returns the tag's or component's component type.
     * 
     * @return java.lang.String
     */
    public static String getComponentType() {
        return IlvChartPickInteractor.class.getName();
    }

    /**
     * Returns the factory's component family type.
     * 
     * @see javax.faces.component.UIComponent#getFamily()
     * @return java.lang.String
     */
    public String getFamily() {
        return IlvChartPickInteractor.class.getName();
    }

    /**
     * Returns the name of the string representing the action name sent to the
     * session bean after picking takes place.
     * @return java.lang.String
     */
    public String getActionName() {
        return (String) IlvFacesUtil.getPropertyValue(this, "actionName",
                actionName);
    }

    /**
     * Sets the name of the string representing the action name sent to the
     * session bean after picking takes place.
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
        Object[] values = new Object[2];
        values[0] = super.saveState(context);
        values[1] = actionName;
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
        setActionName((String) values[1]);
    }
}
