package ilog.views.chart.servlet;

/**
 * What an image map of a chart holds and how its areas are placed.
 */
public interface IlvIMapDefinition {

    /**
     * Tells whether the coordinates of the areas start at the origin of the chart, rather than
     * at that of the chart area.
     */
    boolean isChartOrigin();
}
