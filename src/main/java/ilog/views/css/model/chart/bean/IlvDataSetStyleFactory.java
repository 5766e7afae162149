package ilog.views.css.model.chart.bean;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;

/**
 * Makes data set styles for tools.
 */
public final class IlvDataSetStyleFactory {

    private IlvDataSetStyleFactory() {
    }

    /**
     * Returns a data set style that no rule of the chart's style sheets has styled yet, on an
     * empty data set of the given name, under the styling support of the chart: styling it
     * with a rule shows what the rule does to any data set.
     * @param name The name of the data set, or <code>null</code>.
     */
    public static IlvDataSetStyle createUniversalDataSetStyleBean(IlvChart chart, String name) {
        IlvStylingSupport support = IlvStylingSupport.get(chart);
        if (support == null) {
            chart.getStyleSheets();
            support = IlvStylingSupport.get(chart);
        }
        return support.createDataSetStyle(new IlvDefaultDataSet(name == null ? "" : name));
    }
}
