package ilog.views.chart.servlet;

import ilog.views.chart.IlvChart;

import java.util.EventObject;

import javax.servlet.http.HttpServletRequest;

/**
 * An action requested from the chart servlet: its name, its parameters, the chart it acts
 * on and the request that carried it.
 */
public class IlvChartServerActionEvent extends EventObject {

    private final transient HttpServletRequest request;
    private final String actionName;
    private final String[] parameters;

    /**
     * Creates an event.
     * @param chart The chart of the request.
     * @param request The request.
     * @param actionName The name of the action.
     * @param parameters The parameters of the action.
     */
    public IlvChartServerActionEvent(IlvChart chart, HttpServletRequest request,
                                     String actionName, String[] parameters) {
        super(chart);
        this.request = request;
        this.actionName = actionName;
        this.parameters = parameters;
    }

    /** Returns the chart the action acts on. */
    public IlvChart getChart() {
        return (IlvChart) getSource();
    }

    /** Returns the request that carried the action. */
    public HttpServletRequest getRequest() {
        return request;
    }

    /** Returns the name of the action. */
    public String getActionName() {
        return actionName;
    }

    /** Returns the parameters of the action. */
    public String[] getParameters() {
        return parameters;
    }

    /** Returns the number of parameters of the action. */
    public int getParameterCount() {
        return parameters.length;
    }

    /**
     * Returns a parameter of the action, or <code>null</code> when the action has fewer
     * parameters.
     */
    public String getStringParameter(int index) {
        return index < parameters.length ? parameters[index] : null;
    }

    /**
     * Returns a parameter of the action as an integer.
     * @throws NumberFormatException If the parameter is not a number.
     */
    public int getIntParameter(int index) {
        return (int) Math.round(Double.parseDouble(parameters[index]));
    }
}
