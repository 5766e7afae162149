package ilog.views.chart.renderer;

/**
 * A renderer whose items (bars, hi-lo items) take a part of the space between two categories,
 * the x spacing of the data. A cluster layout sets the width of each renderer of a cluster.
 */
public interface IlvVariableWidthRenderer {

    /** Returns the width of the items, as a percentage of the category width. */
    double getWidthPercent();

    /** Sets the width of the items, as a percentage of the category width. */
    void setWidthPercent(double widthPercent);

    /** Returns the width of the items, in x data units. */
    double getWidth();
}
