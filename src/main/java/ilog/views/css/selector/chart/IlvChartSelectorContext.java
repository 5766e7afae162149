package ilog.views.css.selector.chart;

/**
 * The element types of the style sheets of a chart.
 */
public final class IlvChartSelectorContext {

    /** The core chart types: those of the chart objects and of the data sets and points. */
    public static final String[] TYPES = {
        "chart", "chartArea", "chartLegend", "chartScale", "chartGrid", "chartRenderer", "axis",
        "series", "point"
    };

    private IlvChartSelectorContext() {
    }
}
