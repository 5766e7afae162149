package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.faces.dhtml.component.IlvChartDHTMLView;
import ilog.views.chart.servlet.IlvChartServletSupport;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLUtil;

import java.io.IOException;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The chart servlet support of the JSF chart views. Each request runs in a faces context of
 * its own, so that the actions can reach the beans of the page: the page author's methods
 * of the pick interactor (<code>jsfAction</code>), the value change listeners of the select
 * interactor (<code>facesSelectAction</code>) and the popup menus.
 * <p>
 * The chart of a request is the one of the view whose id is the
 * <code>facesComponentId</code> parameter, which the view put in the session when the page
 * rendered it. A <code>dataSourceId</code> parameter names the data source component
 * whose data source the chart shows; without it, the one the view's renderer stored for the
 * view does. There is no chart for an id that names no such view.
 * <p>
 * A request <code>overview</code> sends the image of the overview of the view's chart: an
 * {@link IlvFacesChartOverview} of it, kept in the session beside the chart, which shows all
 * its data without labels, legend or margins.
 */
public class IlvFacesChartServletSupport extends IlvChartServletSupport {

    /** Creates the support, with the actions of the JSF chart components. */
    public IlvFacesChartServletSupport() {
        addServerAction(new IlvFacesChartActionRedirector());
        addServerAction(new IlvFacesChartSelectAction());
        new IlvFacesChartPopupSupport(this);
    }

    @Override
    public void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        FacesContext context = FacesContext.getCurrentInstance();
        if (context != null) {
            super.service(request, response);
            return;
        }
        FacesContextFactory factory =
            (FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
        Lifecycle lifecycle = ((LifecycleFactory) FactoryFinder
            .getFactory(FactoryFinder.LIFECYCLE_FACTORY))
            .getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
        context = factory.getFacesContext(request.getServletContext(), request, response,
                                          lifecycle);
        try {
            super.service(request, response);
        } finally {
            context.release();
        }
    }

    @Override
    protected IlvChart getChart(HttpServletRequest request) throws ServletException {
        String id = request.getParameter("facesComponentId");
        HttpSession session = request.getSession(false);
        if (id == null || session == null) {
            throw new ServletException("No chart view " + id + " in the session");
        }
        String key = IlvChartDHTMLView.getSessionKey(IlvDHTMLUtil.toJSRef(id));
        Object chart = session.getAttribute(key);
        if (!(chart instanceof IlvChart)) {
            throw new ServletException("No chart view " + id + " in the session");
        }
        String dataSourceId = request.getParameter("dataSourceId");
        if (dataSourceId == null && session.getAttribute(key + "_data") instanceof String) {
            // the data source component id that the renderer stored for the view
            dataSourceId = (String) session.getAttribute(key + "_data");
        }
        Object ds = dataSourceId == null ? null
            : session.getAttribute(IlvDHTMLUtil.toJSRef(dataSourceId));
        if (ds instanceof IlvDataSource && ds != ((IlvChart) chart).getDataSource()) {
            ((IlvChart) chart).setDataSource((IlvDataSource) ds);
        }
        if ("overview".equals(request.getParameter("request"))) {
            Object overview = session.getAttribute(key + "_overview");
            if (!(overview instanceof IlvFacesChartOverview)) {
                overview = new IlvFacesChartOverview((IlvChart) chart);
                session.setAttribute(key + "_overview", overview);
            } else if (((IlvFacesChartOverview) overview).getChart() != chart) {
                ((IlvFacesChartOverview) overview).setChart((IlvChart) chart);
            }
            return (IlvChart) overview;
        }
        return (IlvChart) chart;
    }
}
