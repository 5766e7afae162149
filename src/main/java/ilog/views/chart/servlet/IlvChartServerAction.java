package ilog.views.chart.servlet;

import java.util.EventListener;

import javax.servlet.ServletException;

/**
 * An action that a request of the chart servlet can ask for, by its name, on the chart of the
 * request. The servlet support hands every requested action to all its server actions; each
 * one acts on the names it knows.
 */
public interface IlvChartServerAction extends EventListener {

    /**
     * Performs the action of an event, if this action knows its name.
     * @param event The action requested.
     * @throws ServletException If the action fails.
     */
    void actionPerformed(IlvChartServerActionEvent event) throws ServletException;

    /**
     * Returns the thread on which the action runs: <code>1</code> for the event thread of
     * Swing, <code>2</code> for the thread of the request.
     */
    int getExecutionThread();
}
