package ilog.views.chart.event;

import ilog.views.chart.IlvChart;

import java.util.EventObject;

/**
 * An event sent when the plotting rectangle of a chart changes.
 */
public class ChartAreaEvent extends EventObject {

    public ChartAreaEvent(IlvChart chart) {
        super(chart);
    }

    public final IlvChart getChart() {
        return (IlvChart)getSource();
    }
}
