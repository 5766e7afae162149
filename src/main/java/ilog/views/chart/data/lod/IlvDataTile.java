package ilog.views.chart.data.lod;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.data.IlvAbstractDataSet;
import ilog.views.chart.data.IlvDataPoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A tile to help display large data sets.
 * <p>
 * A data tile holds its data points in an internal default data set.
 * 
 * @see IlvLODDataSet
 * @see IlvDataTileController
 * @see IlvDataTileLoader
 */
public class IlvDataTile {

    /** Empty status. */
    public static final int EMPTY = 0;

    /** Locked status. */
    public static final int LOCKED = 1;

    /** Cached status. */
    public static final int CACHED = 2;

    private final int tileIndex;

    private final Integer boxedIndex;

    private int status = EMPTY;

    private final IlvDataTileController controller;

    private Set locks = new HashSet();

    private IlvDefaultDataSet dataSet;

    private boolean complete = false;

    IlvDataTile(IlvDataTileController controller, int tileIndex) {
        this.controller = controller;
        this.tileIndex = tileIndex;
        boxedIndex = new Integer(tileIndex);
    }

    /**
     * Returns data points for the values included in the index range
     * [<code>index1</code>, <code>index2</code>].
     */
    IlvDataPoints getPointsBetween(int index1, int index2) {
        if (dataSet == null)
            return null;
        return ((IlvAbstractDataSet) dataSet).getDataBetween(index1, index2);
    }

    /**
     * Returns the data points included in the passed data window using the
     * provided sampling factor to reduce the number of returned points if
     * needed.
     */
    IlvDataPoints getPointsInside(IlvDataWindow window, int factor) {
        if (dataSet == null)
            return null;
        return ((IlvAbstractDataSet) dataSet).getDataInside(window,
                                                            factor,
                                                            true);
    }

    /**
     * Sets the data for this tile.
     */
    public void setData(IlvDoublePoints points) {
        if (points == null) {
            dataSet = null;
            return;
        }
        if (dataSet == null)
            dataSet = new IlvDefaultDataSet(""); //$NON-NLS-1$
        dataSet.setData(points.getXValues(), points.getYValues(), points.size());
    }

    /**
     * Locks the tile for the given source. A cached tile is retrieved from
     * the cache when it becomes locked again.
     */
    public void lock(Object source) {
        if (locks.add(source)) {
            if (!isLocked()) {
                if (status == CACHED)
                    controller.onCachedTileLocked(this, source);
                status = LOCKED;
            }
        }
    }

    /**
     * Unlocks the tile. If the tile is no more locked by any source, it is
     * handed to the controller and becomes cached.
     * @return true if the tile is no more locked by any source
     */
    public boolean unlock(Object source) {
        if (isLocked()) {
            locks.remove(source);
            if (locks.size() == 0) {
                controller.onTileUnlocked(this, source);
                status = CACHED;
                return true;
            }
        }
        return false;
    }

    public Iterator getLocks() {
        return Collections.unmodifiableSet(locks).iterator();
    }

    /**
     * Returns true if the loader finished loading the tile.
     */
    public final boolean isLoadComplete() {
        return complete;
    }

    /**
     * Called by the data tile loader when load is complete.
     */
    public void loadComplete() {
        complete = true;
        controller.onTileLoaded(this);
    }

    /**
     * Called by the data tile loader when an error occurred while loading the
     * tile.
     */
    public void notifyLoadError(Throwable t) {
        controller.onTileLoadError(this, t);
    }

    public final boolean isLocked() {
        return status == LOCKED;
    }

    public final boolean isLocked(Object source) {
        return locks.contains(source);
    }

    public final IlvDataInterval getRange() {
        return controller.getTileRange(tileIndex, null);
    }

    public final int getStatus() {
        return status;
    }

    final IlvDataSet getDataSet() {
        return dataSet;
    }

    public final IlvDataTileController getController() {
        return controller;
    }

    public final int getindex() {
        return tileIndex;
    }

    /**
     * Returns the index of this tile as a shared Integer instance.
     * @return a Integer instance.
     */
    public final Integer getIndex() {
        return boxedIndex;
    }

    /**
     * Returns the tile index as hash code.
     */
    public int hashCode() {
        return tileIndex;
    }

    public java.lang.String toString() {
        return "Tile# " + getindex() + ": " + getRange().toString();
    }
}
