package ilog.views.chart.event;

import ilog.views.chart.IlvAxis;

import java.util.EventObject;

/**
 * An event sent before and after the data range or the visible range of an axis changes.
 * Listeners may modify the new bounds of an about-to-change event.
 */
public class AxisRangeEvent extends EventObject {

    private double min;
    private double max;
    private boolean visibleRange;
    private boolean aboutToChange;
    private boolean adjusting;

    public AxisRangeEvent(IlvAxis axis, double min, double max,
                          boolean visibleRange, boolean aboutToChange, boolean adjusting) {
        super(axis);
        this.min = min;
        this.max = max;
        this.visibleRange = visibleRange;
        this.aboutToChange = aboutToChange;
        this.adjusting = adjusting;
    }

    public final IlvAxis getAxis() {
        return (IlvAxis)getSource();
    }

    /** Returns the new minimum of the range. */
    public final double getMin() {
        return min;
    }

    /** Returns the new maximum of the range. */
    public final double getMax() {
        return max;
    }

    /**
     * Changes the new minimum. Only meaningful for an about-to-change event.
     */
    public final void setMin(double min) {
        this.min = min;
    }

    /**
     * Changes the new maximum. Only meaningful for an about-to-change event.
     */
    public final void setMax(double max) {
        this.max = max;
    }

    public final boolean isVisibleRangeEvent() {
        return visibleRange;
    }

    public final boolean isDataRangeEvent() {
        return !visibleRange;
    }

    public final boolean isAboutToChangeEvent() {
        return aboutToChange;
    }

    public final boolean isChangedEvent() {
        return !aboutToChange;
    }

    public final boolean isAdjusting() {
        return adjusting;
    }
}
