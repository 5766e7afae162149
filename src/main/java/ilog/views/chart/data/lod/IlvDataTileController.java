package ilog.views.chart.data.lod;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.data.IlvAbstractDataSet;
import ilog.views.chart.data.IlvDataPoints;
import ilog.views.chart.event.IlvListenerList;
import ilog.views.chart.util.internal.IlvDoubleTreeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A controller for loading data tiles.
 * <p>
 * A data tile controller is associated to a data set that needs large data
 * sets loaded by parts.
 * Its associated tile loader is responsible for loading the data.
 * To avoid reloading data already loaded the controller holds cached data
 * tiles and notifies its tile loader when they are released.
 * 
 * @see IlvLODDataSet
 * @see IlvDataTileLoader
 */
public class IlvDataTileController {

    private static int NO_KEY = -1;

    private boolean active;

    private boolean pendingEvent;

    private boolean batching;

    private boolean loadingInCache;

    private double tileOrigin;

    private double tileLength;

    private int tileCapacity;

    private IlvLODDataSet dataSet;

    private IlvDataTileLoader loader;

    private IlvDoubleTreeMap<IlvDataTile> tiles = new IlvDoubleTreeMap<IlvDataTile>(NO_KEY);

    private List<IlvDataTile> activeTiles = new ArrayList<IlvDataTile>();

    private IlvListenerList listeners = new IlvListenerList();

    private IlvDataTileCache cache;

    /**
     * Constructs a data tile controller.
     * @param loader the tile loader in charge of creating tiles.
     * @param cache a cache for the tiles created by the controller.
     * @param tileOrigin the origin of the first tile on the X axis.
     * @param tileLength the range in X of each tile.
     * @param tileCapacity the number of data points included in each tile.
     */
    public IlvDataTileController(IlvDataTileLoader loader,
            IlvDataTileCache cache,
            double tileOrigin,
            double tileLength,
            int tileCapacity) {
        this.cache = cache;
        this.loader = loader;
        this.tileOrigin = tileOrigin;
        this.tileLength = tileLength;
        this.tileCapacity = tileCapacity;
    }

    /**
     * Returns the data set that will use this controller.
     */
    public final IlvLODDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Introduces a newly created data set to the controller.
     */
    void setDataSet(IlvLODDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * Returns the loader in charge of creating the data tiles.
     */
    public final IlvDataTileLoader getLoader() {
        return loader;
    }

    /**
     * Sets the capacity of the tiles to create.
     * The capacity is used by the controller to determine which of its tiles
     * may hold the wanted data points.
     */
    void setTileCapacity(int capacity) {
        tileCapacity = capacity;
    }

    /**
     * Returns the tile capacity.
     */
    public final int getTileCapacity() {
        return tileCapacity;
    }

    /**
     * Returns the data tile cache associated with this controller.
     */
    public IlvDataTileCache getCache() {
        return cache;
    }

    public void setLoadingInCache(boolean loadingInCache) {
        this.loadingInCache = loadingInCache;
    }

    /**
     * Returns true if tiles that are still loading are passed to the cache
     * when they are unlocked, instead of being discarded.
     */
    public final boolean isLoadingInCache() {
        return loadingInCache;
    }

    /**
     * Sets whether the controller is active or not.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Returns the origin of the first tile on the X axis.
     */
    public double getTileOrigin() {
        return tileOrigin;
    }

    /**
     * Returns the range in X of each tile.
     */
    public double getTileLength() {
        return tileLength;
    }

    /**
     * Returns the range of tiles that intersect the passed <code>range</code> on
     * the X axis.
     * @return  An array of 2 indexes used to identify the tiles. The first
     *          entry is the first tile to load for a correct rendering, and
     *          the second is the last one.
     */
    public int[] getTileIndices(IlvDataInterval range) {
        if (tileLength == 0)
            return null;
        int[] indices = new int[2];
        indices[0] = (int) Math.floor((range.getMin() - tileOrigin)
                / tileLength);
        indices[1] = (int) Math.ceil((range.getMax() - tileOrigin) / tileLength) - 1;
        return indices;
    }

    /**
     * Returns an existing tile or creates and loads a new one.
     * <p>
     * If the tile already exists, it is locked for the source and returned.
     * Otherwise it is created and loaded using the tile loader.
     * @param tileIndex the tile index.
     * @param source the source acquiring the tile.
     */
    IlvDataTile acquireTile(int tileIndex, Object source) {
        IlvDataTile tile = getTile(tileIndex);
        if (tile != null)
            tile.lock(source);
        else
            tile = loadTile(tileIndex, source);
        return tile;
    }

    /**
     * Called to retrieve a tile from its tile index.
     */
    final IlvDataTile getTile(int i) {
        return tiles.get(i);
    }

    /**
     * Constructs and loads a new tile.
     * @param tileIndex the tile index.
     */
    synchronized IlvDataTile loadTile(int tileIndex, Object source) {
        IlvDataTile tile = createTile(tileIndex);
        tile.lock(source);
        activeTiles.add(tile);
        tiles.put(tileIndex, tile);
        // type 0: the tile starts loading
        fireEvent(new DataTileEvent(source,
                                    0,
                                    tile,
                                    isBatching()));
        getCache().tileAboutToLoad(tile);
        try {
            loader.load(tile);
        } catch (Exception e) {
            fireEvent(new DataTileEvent(source,
                                        e,
                                        tile,
                                        isBatching()));
        }
        return tile;
    }

    /**
     * Called when the tile loader notifies an error.
     */
    void onTileLoadError(IlvDataTile tile, Throwable throwable) {
        fireEvent(new DataTileEvent(this,
                                    throwable,
                                    tile,
                                    isBatching()));
    }

    /**
     * Creates the tiles required by the controller.
     * @param tileIndex the tile index.
     */
    IlvDataTile createTile(int tileIndex) {
        return new IlvDataTile(this, tileIndex);
    }

    /**
     * Unlocks all tiles locked by the source.
     * Unlocked tiles that are still loading are discarded unless loading
     * tiles are kept in cache.
     * @param source the source unlocking the tiles.
     */
    public synchronized void unlockTiles(Object source) {
        beginBatch();
        int i = 0;
        for (boolean unlocked; i < activeTiles.size(); i += unlocked ? 0 : 1) {
            IlvDataTile tile = activeTiles.get(i);
            unlocked = false;
            if (tile.isLocked(source))
                unlocked = tile.unlock(source);
        }
        endBatch();
    }

    /**
     * Unlocks all tiles locked by the source except for tiles that intersect
     * with <code>exceptRange</code>.
     * Unlocked tiles that are still loading are discarded unless loading
     * tiles are kept in cache.
     * @param exceptRange range in which tiles should remains locked.
     * @param source the source unlocking the tiles.
     */
    synchronized void unlockTilesOutside(IlvDataInterval exceptRange,
                                         Object source) {
        int i = 0;
        for (boolean unlocked; i < activeTiles.size(); i += unlocked ? 0 : 1) {
            IlvDataTile tile = activeTiles.get(i);
            unlocked = false;
            if (tile.isLocked(source) && ((exceptRange == null) ||
                                          (!tile
                                                  .getRange()
                                                  .intersects(exceptRange)))) {
                unlocked = tile.unlock(source);
            }
        }
    }

    /**
     * Returns the range in X of a tile relatively to its <code>tileIndex</code>.
     * @param tileIndex the index of the tile.
     * @param outRange the range in which the range is stored, or null.
     * @return the data interval or <code>outRange</code>.
     */
    IlvDataInterval getTileRange(int tileIndex, IlvDataInterval outRange) {
        double x1 = tileOrigin + tileLength * tileIndex;
        if (outRange != null)
            outRange.set(x1, x1 + tileLength);
        else
            outRange = new IlvDataInterval(x1, x1 + tileLength);
        return outRange;
    }

    /**
     * Called when a tile is unlocked.
     * Tiles that are still loading are discarded unless loading tiles are
     * kept in cache; other tiles are passed to the cache.
     */
    synchronized void onTileUnlocked(IlvDataTile tile, Object source) {
        activeTiles.remove(tile);
        if (isLoadingInCache() || tile.isLoadComplete()) {
            // type 2: the tile is passed to the cache
            fireEvent(new DataTileEvent(source,
                                        2,
                                        tile,
                                        isBatching()));
            getCache().tileCached(tile);
        } else
            discardTile(tile);
    }

    synchronized void onCachedTileLocked(IlvDataTile tile, Object source) {
        activeTiles.add(tile);
        getCache().tileRetrieved(tile);
        // type 3: the tile is retrieved from the cache
        fireEvent(new DataTileEvent(source,
                                    3,
                                    tile,
                                    isBatching()));
    }

    /**
     * Called when a tile has successfully finished loading.
     */
    void onTileLoaded(IlvDataTile tile) {
        // type 4: the tile finished loading
        fireEvent(new DataTileEvent(this,
                                    4,
                                    tile,
                                    isBatching()));
    }

    private final IlvDataPoints appendPoints(IlvDataPoints points,
                                             IlvDataPoints newPoints,
                                             IlvDataInterval range) {
        if (points == null)
            points = new IlvDataPoints(dataSet, 64);
        if (newPoints != null) {
            points.add(newPoints);
            newPoints.dispose();
        } else
            points.add(range.getMin(), Double.NaN);
        return points;
    }

    /**
     * Called by the chart when a range of data needs to be loaded for display.
     * <p>
     * Tiles locked by the source outside of the range are unlocked, and the
     * tiles covering the range are acquired.
     * @param xRange range to load data into.
     * @param source the source requesting the tiles.
     */
    public synchronized void requestLoading(IlvDataInterval xRange,
                                            Object source) {
        beginBatch();
        unlockTilesOutside(xRange, source);
        int[] indices = getTileIndices(xRange);
        int i = indices[0];
        while (i <= indices[1]) {
            acquireTile(i++, source);
        }
        endBatch();
    }

    private final IlvDataTile getTileContaining(int index) {
        return getTile(index / getTileCapacity());
    }

    /**
     * Returns the number of data points covered by the tiles, computed from
     * the last entry of the tile map.
     */
    int getDataCount() {
        int lastIndex = (int) tiles.lastKey();
        return (lastIndex + 1) * getTileCapacity();
    }

    double getXValueAt(int i) {
        IlvDataTile tile = getTileContaining(i);
        return tile.getDataSet().getXData(i - tile.getindex()
                * getTileCapacity());
    }

    double getYValueAt(int i) {
        IlvDataTile tile = getTileContaining(i);
        return tile.getDataSet().getYData(i - tile.getindex()
                * getTileCapacity());
    }

    /**
     * Returns the data points for the values included in the index range
     * [<code>index1</code>, <code>index2</code>].
     */
    IlvDataPoints getDataBetween(int index1, int index2) {
        if (index1 > index2)
            return null;
        int t1 = index1 / getTileCapacity();
        int t2 = index2 / getTileCapacity();
        IlvDataPoints points = null;
        for (int t = t1; t <= t2; t++) {
            IlvDataTile tile = getTile(t);
            if (tile == null)
                continue;
            if (points == null)
                points = new IlvDataPoints(dataSet, 64);
            int indexOffset = t * getTileCapacity();
            IlvDataPoints tilePoints = tile.getPointsBetween((t == t1) ? index1
                            - indexOffset
                            : 0, (t == t2) ? index2 - indexOffset
                            : getTileCapacity() - 1);
            if (tilePoints != null) {
                // Offset indices if necessary
                if (indexOffset != 0) {
                    int[] indices = tilePoints.getIndices();
                    for (int j = 0; j < tilePoints.size(); j++)
                        indices[j] += indexOffset;
                    tilePoints.setIndices(indices, tilePoints.size());
                }
                points.add(tilePoints);
                tilePoints.dispose();
            }
        }
        return points;
    }

    /**
     * Returns the data points from the points included in the passed
     * data window using the provided sampling factor to reduce the number of
     * returned points if needed.
     */
    IlvDataPoints getDataInside(IlvDataWindow window, int factor) {
        // Only the first and last tiles are clipped to the window; the
        // tiles in between are taken over their whole range.
        int[] indices = getTileIndices(window.xRange);
        IlvDataPoints points = null;
        IlvDataWindow tileWindow = new IlvDataWindow(window);
        IlvDataTile tile = getTile(indices[0]);
        if (tile != null) {
            getTileRange(indices[0], tileWindow.xRange);
            tileWindow.xRange.intersection(window.xRange);
            points = appendPoints(points,
                                  getTileDataInside(tile, tileWindow, factor),
                                  tileWindow.xRange);
        }
        if (indices[0] == indices[1])
            return points;
        for (int t = indices[0] + 1; t < indices[1]; t++) {
            tile = getTile(t);
            if (tile != null) {
                getTileRange(t, tileWindow.xRange);
                IlvDataPoints tilePoints = getTileDataInside(tile,
                                                             tileWindow,
                                                             factor);
                points = appendPoints(points, tilePoints, tileWindow.xRange);
            }
        }
        tile = getTile(indices[1]);
        if (tile != null) {
            getTileRange(indices[1], tileWindow.xRange);
            tileWindow.xRange.intersection(window.xRange);
            if (!tileWindow.isEmpty()) {
                points = appendPoints(points,
                                      getTileDataInside(tile,
                                                        tileWindow,
                                                        factor),
                                      tileWindow.xRange);
            }
        }
        return points;
    }

    private IlvDataPoints getTileDataInside(IlvDataTile tile,
                                            IlvDataWindow window,
                                            int factor) {
        IlvDataPoints result = tile.getPointsInside(window, factor);
        if (result != null) {
            int indexOffset = tile.getindex() * getTileCapacity();
            if (indexOffset != 0) {
                int[] indices = result.getIndices();
                for (int i = 0; i < result.size(); i++)
                    indices[i] += indexOffset;
                result.setIndices(indices, result.size());
            }
        }
        return result;
    }

    void fireTileChanged(IlvDataTile tile) {
        int tileIndex = tile.getindex();
        ((IlvAbstractDataSet) dataSet)
                .fireDataChangedEvent(tileIndex * getTileCapacity(),
                                      (tileIndex + 1) * getTileCapacity() - 1,
                                      3);
    }

    void discardTile(IlvDataTile tile) {
        // type 1: the tile is discarded
        fireEvent(new DataTileEvent(this,
                                    1,
                                    tile,
                                    isBatching()));
        tiles.remove(tile.getindex());
        loader.release(tile);
    }

    void dispose() {
        // type 5: the controller is disposed
        fireEvent(new DataTileEvent(this, 5, null, false));
        if (getCache() != null)
            getCache().controllerDisposed(this);
        clearTiles();
    }

    private void clearTiles() {
        if (loader != null) {
            for (IlvDoubleTreeMap.Entry e : tiles.entrySet()) {
                IlvDataTile tile = (IlvDataTile) e.getValue();
                loader.release(tile);

            }
        }
        tiles.clear();
        activeTiles.clear();
    }

    /**
     * Adds a listener notified by events on the controller's tiles status.
     *
     */
    public void addDataTileListener(DataTileListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener.
     *
     */
    public void removeDataTileListener(DataTileListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fires a DataTileEvent to the registered listeners.
     *
     */
    private void fireEvent(DataTileEvent event) {
        Object[] list = listeners.getListenerList();
        for (int i = 0; i < list.length; i++)
            ((DataTileListener) list[i]).dataTileChanged(event);
        if (batching)
            pendingEvent = true;

    }

    /**
     * Begins a batch of tile operations.
     *
     */
    private final void beginBatch() {
        batching = true;
    }

    /**
     * Ends a batch of tile operations. If events were fired during the
     * batch, a batch end data tile event is then sent.
     * @see #beginBatch()
     * @see DataTileEvent
     */
    private void endBatch() {
        batching = false;
        if (pendingEvent) {
            // type 7: end of a batch of tile operations
            fireEvent(new DataTileEvent(this,
                                        7,
                                        null,
                                        false));
            pendingEvent = false;
        }
    }

    /**
     * Returns true if the controller is in a batch of tile operations.
     * <p>
     * A batch is initialized when {@link #requestLoading(IlvDataInterval, Object)}
     * and {@link #unlockTiles(Object)} are called,
     * and done when the methods have ended.
     * @see DataTileEvent
     */
    private final boolean isBatching() {
        return batching;
    }
}
