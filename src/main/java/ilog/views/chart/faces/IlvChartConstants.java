package ilog.views.chart.faces;

/**
 * Marks the classes of the JSF chart components.
 */
public interface IlvChartConstants {
}
