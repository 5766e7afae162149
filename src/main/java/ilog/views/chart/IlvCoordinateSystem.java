package ilog.views.chart;

import java.io.Serializable;

/**
 * A pair of axes of a chart, the x axis and one of its y axes, in which renderers place their
 * data.
 */
public class IlvCoordinateSystem implements Serializable {

    private IlvAxis xAxis;
    private IlvAxis yAxis;
    private IlvChart chart;

    public IlvCoordinateSystem(IlvAxis xAxis, IlvAxis yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    IlvCoordinateSystem(IlvChart chart, IlvAxis xAxis, IlvAxis yAxis) {
        this(xAxis, yAxis);
        this.chart = chart;
    }

    public final IlvAxis getXAxis() {
        return xAxis;
    }

    public final IlvAxis getYAxis() {
        return yAxis;
    }

    /**
     * Returns the y value at which the x axis crosses the y axis: the crossing of the x scale,
     * or the minimum of the visible y range when there is no x scale.
     */
    public double getXCrossingValue() {
        IlvScale scale = chart != null ? chart.getXScale() : null;
        return scale != null ? scale.getCrossingValue(yAxis) : yAxis.getVisibleMin();
    }
}
