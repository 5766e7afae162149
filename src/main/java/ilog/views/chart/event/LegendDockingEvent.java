package ilog.views.chart.event;

import ilog.views.chart.IlvLegend;

import java.util.EventObject;

/**
 * An event sent when a legend is docked at another position of its chart.
 */
public class LegendDockingEvent extends EventObject {

    private String oldPosition;
    private String newPosition;

    public LegendDockingEvent(IlvLegend legend, String oldPosition, String newPosition) {
        super(legend);
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    public final IlvLegend getLegend() {
        return (IlvLegend)getSource();
    }

    public final String getOldPosition() {
        return oldPosition;
    }

    public final String getNewPosition() {
        return newPosition;
    }
}
