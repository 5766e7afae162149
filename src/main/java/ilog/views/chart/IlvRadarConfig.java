package ilog.views.chart;

import ilog.views.chart.internal.IlvPolarProjector;
import ilog.views.chart.internal.IlvRadarProjector;

import java.awt.Component;

/**
 * The <code>IlvRadarConfig</code> class allows to use a layout mode
 * that displays the polar chart like a radar diagram
 * (using the <code>IlvRadarProjector</code> projector class).
 * The angular scale has a step unit of 1 and no ticks, the radial axis is
 * hidden, and the grid is drawn with the chart foreground color.
 */
class IlvRadarConfig
        extends IlvPolarConfig {

    /**
     * Constructs a radar configuration.
     */
    IlvRadarConfig() {
    }

    /**
     * Returns the layout mode.
     * @return the radar layout mode
     */
    @Override
    public int getType() {
        return 4;
    }

    @Override
    protected IlvChartProjector createProjector(IlvChart chart) {
        IlvPolarProjector p = new IlvRadarProjector();
        p.setStartingAngle(chart.getRadarStartingAngle());
        return p;
    }

    @Override
    protected IlvScale createScale(int axisOrientation) {
        IlvScale scale = new IlvScale();
        if (axisOrientation == -1)
            scale.setStepUnit(new Double(1.0), new Double(0.0));
        else
            scale.setAxisVisible(false);
        scale.setMajorTickVisible(false);
        scale.setMinorTickVisible(false);
        return scale;
    }

    @Override
    protected IlvGrid createGrid(int axisOrientation) {
        IlvGrid grid = new IlvGrid();
        grid.setMajorPaint(((Component) _chart).getForeground());
        return grid;
    }

    /**
     * Extends a non-empty X interval by one.
     */
    @Override
    void adjustInterval(IlvDataInterval di, IlvAxis axis) {
        if (axis.isXAxis() && !di.isEmpty())
            di.max += 1.0;
    }

}
