package ilog.views.chart.data.lod;

/**
 * A cache of data tiles. A controller hands it the tiles that are no more
 * used; the cache keeps them for a while, so that they need not be loaded
 * again, and releases them with {@link #releaseTile}.
 *
 * @see IlvDefaultDataTileCache
 */
public abstract class IlvDataTileCache {

    /**
     * Called before a new tile is loaded.
     */
    public abstract void tileAboutToLoad(IlvDataTile tile);

    /**
     * Called when a tile is no more used and enters the cache.
     */
    public abstract void tileCached(IlvDataTile tile);

    /**
     * Called when a cached tile is used again and leaves the cache.
     */
    public abstract void tileRetrieved(IlvDataTile tile);

    /**
     * Called when a controller is disposed: the cache forgets its tiles.
     */
    public abstract void controllerDisposed(IlvDataTileController controller);

    /**
     * Releases a cached tile: its controller discards it and its loader
     * releases its data.
     */
    protected void releaseTile(IlvDataTile tile) {
        tile.getController().discardTile(tile);
    }
}
