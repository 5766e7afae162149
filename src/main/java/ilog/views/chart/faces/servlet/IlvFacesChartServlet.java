package ilog.views.chart.faces.servlet;

import ilog.views.chart.servlet.IlvChartServlet;
import ilog.views.chart.servlet.IlvChartServletSupport;

/**
 * Chart servlet that uses {@link IlvFacesChartServletSupport} instead of
 * IlvChartServletSupport as its support class.
 */

public class IlvFacesChartServlet extends IlvChartServlet{

	@Override
	protected IlvChartServletSupport createServletSupport() {
		return new IlvFacesChartServletSupport();
	}

}
