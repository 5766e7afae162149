package ilog.views.chart.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that sends the image of a chart, its image map or its capabilities, after the
 * actions a request asks for. The work is done by an {@link IlvChartServletSupport}, which
 * subclasses choose through {@link #createServletSupport()}.
 */
public class IlvChartServlet extends HttpServlet {

    private transient IlvChartServletSupport support;

    @Override
    public void init() throws ServletException {
        support = createServletSupport();
    }

    /** Creates the support that serves the requests of this servlet. */
    protected IlvChartServletSupport createServletSupport() {
        return new IlvChartServletSupport();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        support.service(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        support.service(request, response);
    }
}
