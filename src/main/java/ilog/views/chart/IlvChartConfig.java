package ilog.views.chart;

import java.io.Serializable;

/**
 * The configuration of a chart type: it gives the chart its projector, and its axes their
 * scales, scale configurations and grids. It can also adjust the data ranges and refuse
 * renderers.
 */
abstract class IlvChartConfig implements Serializable {

    /** The chart this configuration is attached to, or <code>null</code>. */
    protected IlvChart _chart;

    /** Returns the chart type: <code>IlvChart.CARTESIAN</code>, or another type constant. */
    public abstract int getType();

    /** Creates the projector of the chart. */
    protected abstract IlvChartProjector createProjector(IlvChart chart);

    /**
     * Creates the scale of an axis, or <code>null</code> for none.
     * @param axisOrientation -1 for the x axis, else the index of the y axis.
     */
    protected IlvScale createScale(int axisOrientation) {
        return new IlvScale();
    }

    /**
     * Creates the grid of an axis, or <code>null</code> for none.
     * @param axisOrientation -1 for the x axis, else the index of the y axis.
     */
    protected IlvGrid createGrid(int axisOrientation) {
        return new IlvGrid();
    }

    /**
     * Creates the configuration of the scale of an axis.
     * @param axisOrientation -1 for the x axis, else the index of the y axis.
     */
    protected IlvScaleConfiguration createScaleConfig(int axisOrientation) {
        return new IlvRectangularScaleConfiguration();
    }

    /**
     * Attaches the configuration to a chart, or detaches it from its chart when
     * <code>chart</code> is <code>null</code>. The chart gets the projector; when
     * <code>updateUI</code> is set, its axes get new scales and grids.
     */
    void attachChart(IlvChart chart, boolean updateUI) {
        _chart = chart;
        if (chart == null) {
            return;
        }
        chart.setProjector(createProjector(chart));
        if (updateUI) {
            for (int i = -1; i < chart.getYAxisCount(); i++) {
                IlvScale scale = createScale(i);
                if (scale != null) {
                    scale.setConfiguration(createScaleConfig(i));
                }
                IlvGrid grid = createGrid(i);
                if (i < 0) {
                    chart.setXScale(scale);
                    chart.setXGrid(grid);
                } else {
                    chart.setYScale(i, scale);
                    chart.setYGrid(i, grid);
                }
            }
        }
    }

    /** Tells whether the chart may hold a renderer; the default accepts all. */
    boolean acceptsRenderer(IlvChartRenderer renderer) {
        return true;
    }

    /** Adjusts the data range computed for an axis; the default keeps it. */
    void adjustInterval(IlvDataInterval range, IlvAxis axis) {
    }
}
