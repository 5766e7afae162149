package ilog.views.chart.swing;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;

/**
 * A slider that selects a range: its low bound is the value of the slider and its high bound is
 * the value plus the extent. It is drawn by {@link IlvDoubleSliderUI} with one thumb for each
 * bound; the thumbs and the range between them can be dragged. While dragging, a tooltip shows
 * the bounds.
 */
public class IlvDoubleSlider extends JSlider {

    private int tickSize = 8;
    private int thumbSize = 10;
    private int trackSize = 16;
    private boolean showToolTip = true;

    /**
     * Creates a double slider.
     * @param orientation <code>HORIZONTAL</code> or <code>VERTICAL</code>.
     * @param min The minimum value.
     * @param max The maximum value.
     * @param value The low bound of the selected range.
     * @param extent The length of the selected range.
     */
    public IlvDoubleSlider(int orientation, int min, int max, int value, int extent) {
        super(new DefaultBoundedRangeModel(value, extent, min, max));
        setOrientation(orientation);
        // The UI installed by the superclass constructor saw the sizes before they were set.
        updateUI();
    }

    /**
     * Installs an {@link IlvDoubleSliderUI}.
     */
    @Override
    public void updateUI() {
        setUI(new IlvDoubleSliderUI(this));
    }

    /**
     * Returns the length of the major ticks, in pixels.
     */
    public int getTickSize() {
        return tickSize;
    }

    public void setTickSize(int size) {
        int old = tickSize;
        tickSize = size;
        firePropertyChange("tickSize", old, size);
    }

    /**
     * Returns the length of a thumb along the track, in pixels.
     */
    public int getThumbSize() {
        return thumbSize;
    }

    public void setThumbSize(int size) {
        int old = thumbSize;
        thumbSize = size;
        firePropertyChange("thumbSize", old, size);
    }

    /**
     * Returns the thickness of the track and of the thumbs, in pixels.
     */
    public int getTrackSize() {
        return trackSize;
    }

    public void setTrackSize(int size) {
        int old = trackSize;
        trackSize = size;
        firePropertyChange("trackSize", old, size);
    }

    /**
     * Tells whether a tooltip shows the bounds while a thumb or the range is dragged.
     */
    public boolean getShowToolTip() {
        return showToolTip;
    }

    public void setShowToolTip(boolean show) {
        showToolTip = show;
    }

    /**
     * Returns the tooltip text shown while the low bound is dragged.
     */
    public String getLowerBoundToolTipText(int value) {
        return Integer.toString(value);
    }

    /**
     * Returns the tooltip text shown while the high bound is dragged.
     */
    public String getUpperBoundToolTipText(int value) {
        return Integer.toString(value);
    }

    /**
     * Returns the tooltip text shown while the range is dragged.
     */
    public String getIntervalToolTipText(int low, int high) {
        return low + " - " + high;
    }
}
