/*
 * Handles the "facesSelectAction" chart request. Client parameters 8 to 11 carry, in order, an
 * action-listener method binding, a method name, a finder value binding and a
 * ValueChangeListener[] value binding. Each binding is used only if
 * IlvFacesChartPopupSupport.isSimpleBinding accepts it. The finder computes the selected object,
 * which is wrapped in a ValueChangeEvent whose source is a select interactor attached to a
 * stand-alone view carrying the chart and component id. That event goes to the method binding and
 * then to each listener, and any exception is printed rather than thrown.
 */
package ilog.views.chart.faces.servlet;

import ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView;
import ilog.views.chart.faces.dhtml.component.internal.IlvChartFakeDHTMLView;
import ilog.views.chart.faces.dhtml.interactor.IlvChartObjectSelectedFinder;
import ilog.views.chart.faces.dhtml.interactor.internal.IlvChartFakeSelectInteractor;
import ilog.views.chart.servlet.IlvChartServerAction;
import ilog.views.chart.servlet.IlvChartServerActionEvent;
import ilog.views.faces.dhtml.IlvDHTMLConstants;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectInteractor;
import ilog.views.faces.internalutil.IlvJSFRuntimeUtil;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Chart select action that works in the JSF context.
 */
public class IlvFacesChartSelectAction
    implements IlvChartServerAction, IlvDHTMLConstants {
    /**
     * Matched against the event's action name; other actions are ignored.
     */
    public static final String ACTION_NAME = "facesSelectAction";
	
	@Override
    public void actionPerformed(IlvChartServerActionEvent event)
        throws ServletException {
        // More than 9 parameters are needed because indexes 8 and 9 are read unconditionally.
        if (ACTION_NAME.equals(event.getActionName()) &&
            event.getParameterCount() > 9) {
            try {
                HttpServletRequest request = event.getRequest();
                FacesContext facesContext = FacesContext.getCurrentInstance();
                String actionListener = event.getParameters()[8];
                String methodName = event.getParameters()[9];
                ValueChangeListener[] listeners = null;
                // Index 11 is optional, so it is read only when there are at least 12 parameters.
                if (event.getParameterCount() > 11
                    && IlvFacesChartPopupSupport.isSimpleBinding(event.getParameters()[11])) {
                    String listenerExpr = event.getParameters()[11];
                    ValueBinding valueBinding = facesContext.getApplication().createValueBinding(listenerExpr);
                    if (valueBinding != null){
                        // The bound value must be a ValueChangeListener array.
                        listeners = (ValueChangeListener[])valueBinding.getValue(facesContext);
                    }
                }
                MethodBinding actionListenerMethodBinding = null;
                if (IlvFacesChartPopupSupport.isSimpleBinding(actionListener)) {
                    // The bound method must take a single ValueChangeEvent argument.
                    actionListenerMethodBinding =
                        facesContext.getApplication().createMethodBinding(
                            actionListener,
                            new Class[] { ValueChangeEvent.class });
                }
                // If neither a method binding nor listeners were resolved, no selection is
                // computed and nothing is notified.
                if (actionListenerMethodBinding != null || listeners != null) {
                    String objectSelectedFinderValueBinding =
                        event.getParameterCount() > 10 ? event.getParameters()[10] : "none";

                    IlvChartObjectSelectedFinder objectSelectedFinder = null;
                    if (!IlvFacesChartPopupSupport.isSimpleBinding(objectSelectedFinderValueBinding)) {
                        objectSelectedFinder =
                                new IlvChartObjectSelectedFinder(methodName);
                    } else {
                        try {
                            Object o =
                                facesContext.
                                getApplication().
                                createValueBinding(objectSelectedFinderValueBinding).
                                getValue(facesContext);
                            objectSelectedFinder =
                                    (IlvChartObjectSelectedFinder) o;
                            // The mode comes from the method name. For example "itemSelected"
                            // lowercases to "itemselected" and gets mode 1, while "seriesSelected"
                            // or a null name gets mode 2. Only a finder obtained from the binding
                            // has its mode set here.
                            if (methodName != null &&
                                methodName.toLowerCase().startsWith("item")) {
                                objectSelectedFinder.setMode(1);
                            } else {
                                objectSelectedFinder.setMode(2);	
                            }
                        } catch (Exception e) {
                            // Any failure while resolving the bound finder, such as a null value
                            // reaching setMode or a value of the wrong type, falls back to a
                            // finder built from the method name.
                            objectSelectedFinder =
                                    new IlvChartObjectSelectedFinder(methodName);
                        }
                    }
                    String componentId = "ILOGCharts_" + event.getRequest().getParameter("facesComponentId");
                    Object selection =
                        objectSelectedFinder.computeObjectSelected(event.getChart(),
                                                                   event.getParameters(),
                                                                   componentId);
                    // The view takes the raw facesComponentId, without the "ILOGCharts_" prefix
                    // used for the finder.
                    IlvChartFakeDHTMLView view = new IlvChartFakeDHTMLView();
                    ((IlvChartDHTMLView)view).setChart(event.getChart());
                    ((UIComponentBase)view).setId(request.getParameter("facesComponentId"));
                    IlvObjectSelectInteractor interactor =
                        new IlvChartFakeSelectInteractor();
                    interactor.setView(view);
                    interactor.setInvocationContext(1);
                    interactor.setObjectSelectedFinder(objectSelectedFinder);
                    ValueChangeEvent selectEvent =
                        new ValueChangeEvent(interactor, null, selection);
                    if (IlvJSFRuntimeUtil.getRuntime() != 1 &&
                        actionListenerMethodBinding != null) {
                        actionListenerMethodBinding.invoke(facesContext,
                                                           new Object[] {
                                                           selectEvent });
                    }
                    // The listener array is notified whether or not the runtime check above
                    // skipped the method binding.
                    if (listeners != null){
                        for (int i = 0; i < listeners.length; i++) {
                            // Every listener receives the same event object, in array order.
                            listeners[i].processValueChange(selectEvent);
                        }
                    }
                }
            } catch (Exception ex) {
                // Failures are only printed, so the caller sees the action as completed normally.
                ex.printStackTrace();
            }
        }
    }

    public int getExecutionThread() {
        return 2;
    }
}
