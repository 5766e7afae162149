package ilog.views.chart.data.lod;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvAbstractDataSet;
import ilog.views.chart.data.IlvDataPoints;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * A data set that handles large data sets loaded in tiles for display
 * purpose.
 * <p>
 * A LOD data set is associated to a data tile controller, which holds the
 * tiles and requests their loading when the visible range of an axis
 * changes.
 * </p>
 * 
 * @see IlvDataTileController
 */
public class IlvLODDataSet extends IlvAbstractDataSet {

    private IlvDataTileController controller;

    private boolean showingLoading;

    private IlvStyle loadingStyle;

    private String loadingText;

    /**
     * Constructs a large data set unfolded in tiles from the given controller.
     */
    public IlvLODDataSet(IlvDataTileController controller) {
        super();
        if (controller == null)
            throw new IllegalArgumentException("Controller cannot be null");
        if (controller.getDataSet() != null)
            throw new IllegalArgumentException("Controller already associated with a data set");
        this.controller = controller;
        controller.setDataSet(this);
    }

    public int getDataCount() {
        return controller.getDataCount();
    }

    public double getXData(int i) {
        return controller.getXValueAt(i);
    }

    public double getYData(int i) {
        return controller.getYValueAt(i);
    }

    public IlvDataPoints getDataBetween(int i1, int i2) {
        if (controller == null)
            return null;
        return controller.getDataBetween(i1, i2);
    }

    public IlvDataPoints getDataInside(IlvDataWindow window,
            int factor,
            boolean threaded) {
        if (controller == null)
            return null;
        return controller.getDataInside(window, factor);
    }

    protected void computeLimits(IlvDataInterval xLimits,
            IlvDataInterval yLimits) {
        IlvDataInterval xRange = controller.getLoader().getXRange();
        xLimits.set(xRange.getMin(), xRange.getMax());
        IlvDataInterval yRange = controller.getLoader().getYRange();
        yLimits.set(yRange.getMin(), yRange.getMax());
    }

    /**
     * Returns the data tile controller handling tiles for this data set.
     */
    public final IlvDataTileController getController() {
        return controller;
    }

    /**
     * Returns true if a custom text should be displayed while tiles are
     * loading.
     */
    public final boolean isShowingLoading() {
        return showingLoading;
    }

    /**
     * Sets whether the loading indicator should be displayed while tiles
     * are loading.
     */
    public void showLoading(boolean showing) {
        this.showingLoading = showing;
    }

    /**
     * Returns the style used for displaying loading tiles.
     */
    public final IlvStyle getLoadingStyle() {
        return loadingStyle;
    }

    /**
     * Sets the style for displaying loading tiles.
     */
    public void setLoadingStyle(IlvStyle loadingStyle) {
        this.loadingStyle = loadingStyle;
    }

    /**
     * Returns the text displayed while tiles are loading.
     */
    public final String getLoadingText() {
        return loadingText;
    }

    /**
     * Sets the text to display while tiles are loading.
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    protected void axisRangeChanged(IlvAxis modifiedAxis) {
        if (getController() != null)
            getController().requestLoading(modifiedAxis.getVisibleRange(),
                                           modifiedAxis);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        throw new UnsupportedOperationException("IlvLODDataSet serialization not supported"); //$NON-NLS-1$
    }
}
