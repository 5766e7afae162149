package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvMarker;

import java.util.Iterator;

/**
 * A renderer that draws each data set of its data source as a polyline, through a child
 * <code>IlvSinglePolylineRenderer</code>. The polylines are superimposed, or stacked: each
 * child then draws the sum of its data set and of the data sets before it.
 */
public class IlvPolylineChartRenderer extends IlvCompositeChartRenderer {

    /** The polylines are drawn over one another. */
    public static final int SUPERIMPOSED = 1;
    /** Each polyline is drawn over the one before it: the values are summed. */
    public static final int STACKED = 2;
    /**
     * Each polyline shows the sum of its values and of those before it, drawn from the axis
     * (for areas and stairs, the larger sums are drawn behind).
     */
    public static final int SUMMED = 3;

    private IlvMarker marker;
    private int markerSize = 3;
    private int mode = SUPERIMPOSED;

    public IlvPolylineChartRenderer() {
    }

    /** Creates a renderer that draws the polylines in a mode. */
    public IlvPolylineChartRenderer(int mode) {
        setMode(mode);
    }

    /** Returns how the polylines are drawn: <code>SUPERIMPOSED</code>, <code>STACKED</code> or
     * <code>SUMMED</code>. */
    public int getMode() {
        return mode == 0 ? SUPERIMPOSED : mode;
    }

    /**
     * Sets how the polylines are drawn.
     * @throws IllegalArgumentException for an unknown mode.
     */
    public void setMode(int mode) {
        if (mode < SUPERIMPOSED || mode > SUMMED) {
            throw new IllegalArgumentException("Unknown mode: " + mode);
        }
        if (mode != this.mode) {
            this.mode = mode;
            stackingChanged();
        }
    }

    @Override
    int getStacking() {
        switch (getMode()) {
        case STACKED:
            return STACKING;
        case SUMMED:
            return SUMMING;
        default:
            return NO_STACKING;
        }
    }

    @Override
    boolean isDrawnInReverse() {
        return getMode() != SUPERIMPOSED;
    }

    /** Tells whether, when stacked, the values are percentages of the total at each x. */
    public final boolean isStacked100Percent() {
        return stacked100Percent;
    }

    public void setStacked100Percent(boolean b) {
        if (b != stacked100Percent) {
            stacked100Percent = b;
            stackingChanged();
        }
    }

    /**
     * Tells whether, when stacked, the values are summed point index by point index rather
     * than by x value.
     */
    public final boolean isStackedByIndex() {
        return stackedByIndex;
    }

    public void setStackedByIndex(boolean b) {
        if (b != stackedByIndex) {
            stackedByIndex = b;
            stackingChanged();
        }
    }

    /**
     * Tells whether the children with no style set are filled with a transparent color.
     */
    public final boolean isAutoTransparency() {
        return autoTransparency;
    }

    public void setAutoTransparency(boolean b) {
        autoTransparency = b;
        triggerChange(APPEARANCE_CHANGE);
        triggerChange(LEGEND_CHANGE);
    }

    @Override
    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        return new IlvSinglePolylineRenderer(null, marker, markerSize);
    }

    public final IlvMarker getMarker() {
        return marker;
    }

    /** Sets the marker of the points of all the polylines, or <code>null</code> for none. */
    public void setMarker(IlvMarker marker) {
        this.marker = marker;
        Iterator it = getChildIterator();
        while (it.hasNext()) {
            ((IlvSinglePolylineRenderer)it.next()).setMarker(marker);
        }
    }

    public final int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int size) {
        markerSize = size;
        Iterator it = getChildIterator();
        while (it.hasNext()) {
            ((IlvSinglePolylineRenderer)it.next()).setMarkerSize(size);
        }
    }
}
