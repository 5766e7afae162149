package ilog.views.chart;

import ilog.views.chart.internal.IlvPolarProjector;

/**
 * The <code>IlvPolarConfig</code> class allows to use a polar layout mode.
 */
class IlvPolarConfig
        extends IlvChartConfig {

    /**
     * Constructs a polar configuration.
     */
    IlvPolarConfig() {
    }

    /**
     * Returns the layout mode.
     * @return the polar layout mode
     */
    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected IlvChartProjector createProjector(IlvChart chart) {
        IlvPolarProjector p = new IlvPolarProjector();
        p.setStartingAngle(chart.getPolarStartingAngle());
        p.setRange(chart.getPolarRange());
        return p;
    }

    /**
     * Makes the Y interval symmetric around zero when the projector is symmetric.
     */
    @Override
    void adjustInterval(IlvDataInterval di, IlvAxis axis) {
        if (axis.isYAxis() && ((IlvPolarProjector) _chart.getProjector2D()).isSymmetric()) {
            double max = Math.max(Math.abs(di.getMin()), Math.abs(di.getMax()));
            di.set(-max, max);
        }
    }

    /**
     * Returns the appropriate scale configuration for the given axis
     * orientation.
     */
    @Override
    protected IlvScaleConfiguration createScaleConfig(int axisOrientation) {
        if (axisOrientation == -1)
            return new IlvCircularScaleConfiguration();
        else
            return new IlvRadialScaleConfiguration();
    }

}
