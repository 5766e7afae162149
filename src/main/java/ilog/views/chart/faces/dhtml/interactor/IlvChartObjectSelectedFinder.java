package ilog.views.chart.faces.dhtml.interactor;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.servlet.IlvChartServletSupport;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectedFinder;

/**
 * Finds the chart object at the point of a chart servlet action: the first two parameters
 * of the action are its coordinates in the image. In mode 1 the object is the data point
 * (an {@link IlvDisplayPoint}), in mode 2 its data set.
 */
public class IlvChartObjectSelectedFinder implements IlvObjectSelectedFinder {

    private int mode;

    /**
     * Creates a finder.
     * @param method The selection method: one that starts with <code>item</code> selects
     *        data points, any other one data sets.
     */
    public IlvChartObjectSelectedFinder(String method) {
        mode = (method != null && method.toLowerCase().startsWith("item")) ? 1 : 2;
    }

    /** Sets the mode: 1 for data points, 2 for data sets. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the object at a point of a chart, or <code>null</code>.
     * @param chart The chart.
     * @param params The parameters of the action: x and y in the image first.
     * @param id The session key of the chart view.
     */
    public Object computeObjectSelected(IlvChart chart, String[] params, String id) {
        IlvDisplayPoint p = IlvChartServletSupport.getDisplayItemAt(
            chart, (int) Math.round(Double.parseDouble(params[0])),
            (int) Math.round(Double.parseDouble(params[1])));
        return (p == null || mode == 1) ? p : p.getDataSet();
    }
}
