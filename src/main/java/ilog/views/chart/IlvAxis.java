package ilog.views.chart;

import ilog.views.chart.event.AxisChangeEvent;
import ilog.views.chart.event.AxisListener;
import ilog.views.chart.event.AxisRangeEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An axis of a chart. An axis holds two ranges: the data range, which by default follows the
 * data of the renderers attached to the axis, and the visible range, which by default equals the
 * data range. An optional transformer maps the data values before they are projected.
 */
public class IlvAxis implements Serializable {

    /** The type of an abscissa axis. */
    public static final int X_AXIS = 1;
    /** The type of an ordinate axis. */
    public static final int Y_AXIS = 2;
    /** A crossing value that stands for the minimum of the visible range of an axis. */
    public static final double MIN_VALUE = Double.NEGATIVE_INFINITY;
    /** A crossing value that stands for the maximum of the visible range of an axis. */
    public static final double MAX_VALUE = Double.POSITIVE_INFINITY;

    private int type;
    private IlvChart chart;
    private final IlvDataInterval dataRange = new IlvDataInterval(0, 1);
    private final IlvDataInterval visibleRange = new IlvDataInterval(0, 1);
    private boolean autoDataMin = true;
    private boolean autoDataMax = true;
    private boolean autoVisibleRange = true;
    private boolean reversed;
    private boolean adjusting;
    private IlvAxisTransformer transformer;
    private List<AxisListener> listeners = new ArrayList<AxisListener>();

    /**
     * Creates an axis of the given type, <code>X_AXIS</code> or <code>Y_AXIS</code>.
     */
    public IlvAxis(int type) {
        if (type != X_AXIS && type != Y_AXIS) {
            throw new IllegalArgumentException("Invalid axis type: " + type);
        }
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public final boolean isXAxis() {
        return type == X_AXIS;
    }

    public final boolean isYAxis() {
        return type == Y_AXIS;
    }

    public final IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    // --- Data range -----------------------------------------------------------------------------

    /** Returns a copy of the data range. */
    public IlvDataInterval getDataRange() {
        return new IlvDataInterval(dataRange);
    }

    public final double getDataMin() {
        return dataRange.min;
    }

    public final double getDataMax() {
        return dataRange.max;
    }

    /**
     * Sets the data range; both bounds stop following the data.
     */
    public void setDataRange(double min, double max) {
        checkRange(min, max);
        autoDataMin = false;
        autoDataMax = false;
        changeDataRange(min, max);
    }

    public void setDataMin(double min) {
        checkRange(min, dataRange.max);
        autoDataMin = false;
        changeDataRange(min, dataRange.max);
    }

    public void setDataMax(double max) {
        checkRange(dataRange.min, max);
        autoDataMax = false;
        changeDataRange(dataRange.min, max);
    }

    public final boolean isAutoDataMin() {
        return autoDataMin;
    }

    public final boolean isAutoDataMax() {
        return autoDataMax;
    }

    public final boolean isAutoDataRange() {
        return autoDataMin && autoDataMax;
    }

    /**
     * Makes the data range follow the data again, or fixes it at its current bounds.
     */
    public void setAutoDataRange(boolean auto) {
        autoDataMin = auto;
        autoDataMax = auto;
        if (auto && chart != null) {
            chart.updateDataRange();
        }
    }

    /**
     * Sets the bounds of the data range computed from the data, keeping the bounds set by the
     * user. Called by the chart.
     */
    void setAutoDataRange(double min, double max) {
        changeDataRange(autoDataMin ? min : dataRange.min, autoDataMax ? max : dataRange.max);
    }

    private void changeDataRange(double min, double max) {
        if (transformer != null) {
            IlvDataInterval range = new IlvDataInterval(min, max);
            transformer.validateInterval(range);
            min = range.min;
            max = range.max;
        }
        if (min == dataRange.min && max == dataRange.max) {
            return;
        }
        AxisRangeEvent event = fireRangeEvent(min, max, false, true);
        dataRange.set(event.getMin(), event.getMax());
        fireRangeEvent(dataRange.min, dataRange.max, false, false);
        if (autoVisibleRange) {
            changeVisibleRange(dataRange.min, dataRange.max);
        }
    }

    // --- Visible range --------------------------------------------------------------------------

    /** Returns a copy of the visible range. */
    public IlvDataInterval getVisibleRange() {
        return new IlvDataInterval(visibleRange);
    }

    public final double getVisibleMin() {
        return visibleRange.min;
    }

    public final double getVisibleMax() {
        return visibleRange.max;
    }

    /**
     * Sets the visible range; it stops following the data range.
     */
    public void setVisibleRange(double min, double max) {
        autoVisibleRange = false;
        changeVisibleRange(min, max);
    }

    public void setVisibleRange(IlvDataInterval range) {
        setVisibleRange(range.min, range.max);
    }

    public void setVisibleMin(double min) {
        setVisibleRange(min, visibleRange.max);
    }

    public void setVisibleMax(double max) {
        setVisibleRange(visibleRange.min, max);
    }

    public final boolean isAutoVisibleRange() {
        return autoVisibleRange;
    }

    /**
     * When set, the visible range equals the data range.
     */
    public void setAutoVisibleRange(boolean auto) {
        autoVisibleRange = auto;
        if (auto) {
            changeVisibleRange(dataRange.min, dataRange.max);
        }
    }

    /** @throws IllegalArgumentException if the bounds are not in order. */
    private static void checkRange(double min, double max) {
        if (min > max) {
            throw new IllegalArgumentException("min > max: " + min + " > " + max);
        }
    }

    private void changeVisibleRange(double min, double max) {
        checkRange(min, max);
        if (min == visibleRange.min && max == visibleRange.max) {
            return;
        }
        AxisRangeEvent event = fireRangeEvent(min, max, true, true);
        visibleRange.set(event.getMin(), event.getMax());
        fireRangeEvent(visibleRange.min, visibleRange.max, true, false);
        if (chart != null) {
            chart.axisChanged(this);
        }
    }

    // --- Orientation and transformer ------------------------------------------------------------

    public final boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        if (reversed != this.reversed) {
            this.reversed = reversed;
            fireChangeEvent(AxisChangeEvent.ORIENTATION_CHANGE);
        }
    }

    public final boolean isAdjusting() {
        return adjusting;
    }

    public void setAdjusting(boolean adjusting) {
        if (adjusting != this.adjusting) {
            this.adjusting = adjusting;
            fireChangeEvent(AxisChangeEvent.ADJUSTMENT_CHANGE);
        }
    }

    public final IlvAxisTransformer getTransformer() {
        return transformer;
    }

    /**
     * Sets the transformer that maps data values before their projection; <code>null</code>
     * means none. The data range is validated by the new transformer.
     */
    public void setTransformer(IlvAxisTransformer t) {
        if (t == transformer) {
            return;
        }
        if (t != null && t.getAxis() != null) {
            throw new IllegalArgumentException("Transformer already attached to an axis");
        }
        if (transformer != null) {
            transformer.setAxis(null);
        }
        transformer = t;
        if (t != null) {
            t.setAxis(this);
        }
        transformerChanged();
    }

    /** Called when the transformer or one of its parameters changes. */
    void transformerChanged() {
        if (chart != null) {
            chart.updateDataRange();
        }
        changeDataRange(dataRange.min, dataRange.max);
        fireChangeEvent(AxisChangeEvent.TRANSFORMER_CHANGE);
    }

    /** Applies the transformer, if any, to a value. */
    final double apply(double v) {
        return transformer == null ? v : transformer.apply(v);
    }

    /** Applies the inverse of the transformer, if any, to a value. */
    final double inverse(double v) {
        return transformer == null ? v : transformer.inverse(v);
    }

    // --- Listeners ------------------------------------------------------------------------------

    public void addAxisListener(AxisListener l) {
        listeners.add(l);
    }

    public void removeAxisListener(AxisListener l) {
        listeners.remove(l);
    }

    private AxisRangeEvent fireRangeEvent(double min, double max, boolean visible,
                                          boolean aboutToChange) {
        AxisRangeEvent event = new AxisRangeEvent(this, min, max, visible, aboutToChange,
                                                  adjusting);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).axisRangeChanged(event);
        }
        return event;
    }

    private void fireChangeEvent(int changeType) {
        AxisChangeEvent event = new AxisChangeEvent(this, changeType, adjusting);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).axisChanged(event);
        }
        if (chart != null) {
            chart.axisChanged(this);
        }
    }

    @Override
    public String toString() {
        return (isXAxis() ? "X" : "Y") + " axis data " + dataRange + " visible " + visibleRange;
    }
}
