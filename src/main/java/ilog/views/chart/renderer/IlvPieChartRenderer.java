package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

import java.util.Iterator;

/**
 * A renderer that draws the data sets of its data source as a pie, through a child
 * <code>IlvSinglePieRenderer</code> for each data set. One data set fills the pie; several data
 * sets are concentric rings, the first one innermost. A hole can be left in the centre, to draw
 * a doughnut.
 */
public class IlvPieChartRenderer extends IlvCompositeChartRenderer {

    private double holeSize;
    private boolean strokeOn = true;

    public IlvPieChartRenderer() {
    }

    @Override
    protected IlvChartRenderer createChild(IlvDataSet dataSet) {
        IlvSinglePieRenderer child = new IlvSinglePieRenderer();
        child.setStrokeOn(strokeOn);
        return child;
    }

    /** Returns the radius of the hole, in percent of the radius of the pie. */
    public final double getHoleSize() {
        return holeSize;
    }

    /**
     * Sets the radius of the hole in the centre of the pie, in percent of its radius.
     * @throws IllegalArgumentException if it is not in [0,100[.
     */
    public void setHoleSize(double holeSize) {
        if (holeSize < 0 || holeSize >= 100) {
            throw new IllegalArgumentException("hole size not in [0,100[: " + holeSize);
        }
        this.holeSize = holeSize;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Tells whether the slices are outlined. */
    public final boolean isStrokeOn() {
        return strokeOn;
    }

    /** Sets whether the slices of all the data sets are outlined. */
    public void setStrokeOn(boolean strokeOn) {
        this.strokeOn = strokeOn;
        Iterator it = getChildIterator();
        while (it.hasNext()) {
            ((IlvSinglePieRenderer)it.next()).setStrokeOn(strokeOn);
        }
    }
}
