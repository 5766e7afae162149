package ilog.views.chart.data.lod;

import ilog.views.chart.IlvDataInterval;

/**
 * Loads the data of tiles. A loader is written for each kind of data.
 * <p>
 * {@link #load} fills the tile with {@link IlvDataTile#setData}, then calls
 * {@link IlvDataTile#loadComplete()}, or {@link IlvDataTile#notifyLoadError}
 * if it fails. It may do so later, from another thread.
 */
public interface IlvDataTileLoader {

    /**
     * Starts loading the data of a tile.
     */
    void load(IlvDataTile tile) throws Exception;

    /**
     * Releases the data of a tile that is discarded.
     */
    void release(IlvDataTile tile);

    /**
     * Returns the range of the x values of all the data.
     */
    IlvDataInterval getXRange();

    /**
     * Returns the range of the y values of all the data.
     */
    IlvDataInterval getYRange();
}
