/*
 * Handles chart server actions named "jsfAction" by calling a JSF method binding. The first action
 * parameter is the binding expression, and the remaining parameters are passed, together with the
 * chart, to the bound method.
 */
package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.servlet.IlvChartServerAction;
import ilog.views.chart.servlet.IlvChartServerActionEvent;
import ilog.views.util.internal.IlvReflection;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;
import javax.servlet.ServletException;

/**
 * Class which is wrapping the JSF actions allowing to implement JSF actions
 * when a picking is done on the chart.
 */
class IlvFacesChartActionRedirector implements IlvChartServerAction {

    public static final String ACTION_NAME = "jsfAction";

    /**
     * Dispatch IlvChartServerActionEvent depending on the JSF action
     * associated with the picking.
     * @param event The IlvChartServerActionEvent received.
     * @throws ServletException if the action fails.
     */
    public void actionPerformed(IlvChartServerActionEvent event) throws ServletException {
        if (ACTION_NAME.equals(event.getActionName())) {
            String binding = event.getStringParameter(0);
            // Drops the first parameter, which is the binding itself. For example, parameters
            // {"#{bean.pick}", "3", "7"} give the binding "#{bean.pick}" and the arguments {"3",
            // "7"}. The event must carry at least one parameter.
            String[] oldparameters = event.getParameters();
            String[] parameters = new String[oldparameters.length - 1];
            for (int i = 1; i < oldparameters.length; i++) {
                parameters[i - 1] = oldparameters[i];
            }

            if (IlvFacesChartPopupSupport.isSimpleBinding(binding)) {
                FacesContext ctx = FacesContext.getCurrentInstance();
                // The bound method must take an IlvChart and a String array, in that order.
                MethodBinding m = ctx.getApplication().createMethodBinding(binding,
                        new Class[] {IlvChart.class, IlvReflection.arrayType(String.class) });
                try {
                    m.invoke(ctx, new Object[] { event.getChart(), parameters });
                } catch (MethodNotFoundException e) {
                    Logger.getLogger("ilog.views.faces.dhtml.servlet").log(Level.SEVERE,
                        "The method binding " + binding + " does not exists");
                    return;
                }
            } else {
                Logger.getLogger("ilog.views.faces.dhtml.servlet").log(Level.SEVERE,
                    "The action contains an empty reference");
            }
        }
    }

    public int getExecutionThread() {
        return 2;
    }

}
