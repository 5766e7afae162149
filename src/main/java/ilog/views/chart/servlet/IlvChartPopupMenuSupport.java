package ilog.views.chart.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.util.servlet.IlvPopupMenuEncoder;
import ilog.views.util.servlet.event.ServletActionEvent;
import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuFactory;
import ilog.views.util.servlet.model.IlvMenuItem;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Serves the popup menus of a chart servlet. A request <code>request=popupmenu</code>, with
 * the point <code>x</code>, <code>y</code> and the <code>menuFactory</code> parameter (the
 * session attribute that holds an {@link IlvMenuFactory}) gets the menu of the object at
 * that point, encoded by {@link IlvPopupMenuEncoder}; the menu is kept in the session. The
 * action <code>popupmenuclicked</code>, with the path of the item chosen as its parameter,
 * calls the listeners of the item.
 */
public class IlvChartPopupMenuSupport {

    private final IlvChartServletSupport servletSupport;

    /** Creates the popup menu support of a chart servlet support, and installs it there. */
    public IlvChartPopupMenuSupport(IlvChartServletSupport servletSupport) {
        this.servletSupport = servletSupport;
        servletSupport.setPopupMenuSupport(this);
        servletSupport.addServerAction(createListener());
    }

    /** Returns the chart of a request. */
    protected Object getGraphicComponent(HttpServletRequest request) throws ServletException {
        return servletSupport.getChart(request);
    }

    /** Returns the object of the chart of a request at a point of its image, or null. */
    protected Object getSelectedObject(HttpServletRequest request, int x, int y)
        throws ServletException {
        IlvChart chart = (IlvChart) getGraphicComponent(request);
        return IlvChartServletSupport.getDisplayItemAt(chart, x, y);
    }

    /** Returns the encoder of the menus. */
    protected IlvPopupMenuEncoder getMenuEncoder(HttpServletRequest request)
        throws ServletException {
        return new IlvPopupMenuEncoder();
    }

    /** Creates the server action that calls the items chosen. */
    protected IlvChartServerAction createListener() {
        return new IlvChartServerAction() {
                public void actionPerformed(IlvChartServerActionEvent event)
                    throws ServletException {
                    if ("popupmenuclicked".equals(event.getActionName())) {
                        IlvMenuItem item = IlvPopupMenuEncoder.getMenuItemAt(
                            getPopupMenuFromSession(event.getRequest()),
                            event.getStringParameter(0));
                        if (item != null) {
                            ServletActionEvent ev = new ServletActionEvent(item, event);
                            ev.setGraphicComponent(event.getChart());
                            try {
                                item.fireActionPerformed(ev);
                            } catch (Exception e) {
                                throw new ServletException(e);
                            }
                        }
                    }
                }

                public int getExecutionThread() {
                    return 2;
                }
            };
    }

    /** Keeps the menu served last in the session. */
    protected void savePopupMenuModelInSession(HttpServletRequest request, IlvMenu rootMenu) {
        request.getSession().setAttribute("ilog.views.util.servlet.RootMenu", rootMenu);
    }

    /** Returns the menu served last, from the session. */
    protected IlvMenu getPopupMenuFromSession(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session == null ? null
            : (IlvMenu) session.getAttribute("ilog.views.util.servlet.RootMenu");
    }

    /** Sends the popup menu of the object at the point of a request. */
    void writeMenu(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        int x = (int) Math.round(Double.parseDouble(request.getParameter("x")));
        int y = (int) Math.round(Double.parseDouble(request.getParameter("y")));
        Object factory = request.getSession().getAttribute(request.getParameter("menuFactory"));
        if (!(factory instanceof IlvMenuFactory)) {
            throw new ServletException("No menu factory " + request.getParameter("menuFactory"));
        }
        IlvMenu menu = ((IlvMenuFactory) factory)
            .createMenu(getGraphicComponent(request), getSelectedObject(request, x, y));
        if (menu == null) {
            menu = new IlvMenu("");
        }
        savePopupMenuModelInSession(request, menu);
        response.setContentType("application/json;charset=UTF-8");
        getMenuEncoder(request).encode(menu, response.getWriter());
    }
}
