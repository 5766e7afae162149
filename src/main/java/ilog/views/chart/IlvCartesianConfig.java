package ilog.views.chart;

import ilog.views.chart.internal.IlvCartesianProjector;

/**
 * The configuration of cartesian charts: a cartesian projector, rectangular scales and grids.
 */
class IlvCartesianConfig extends IlvChartConfig {

    IlvCartesianConfig() {
    }

    @Override
    public int getType() {
        return IlvChart.CARTESIAN;
    }

    @Override
    protected IlvChartProjector createProjector(IlvChart chart) {
        IlvCartesianProjector projector = new IlvCartesianProjector();
        projector.setReversed(chart.isProjectorReversed());
        return projector;
    }
}
