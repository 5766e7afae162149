package ilog.views.chart.data.lod;

import ilog.views.chart.IlvAxis;

import java.util.EventObject;

/**
 * An event sent by a data tile controller when a tile changes status.
 * <p>
 * The source is the object that requested the change (for example the axis
 * whose visible range changed), or the controller itself.
 */
public class DataTileEvent extends EventObject {

    /** The tile starts loading. */
    public static final int TILE_LOADING = 0;

    /** The tile is discarded: its data are released. */
    public static final int TILE_DISCARDED = 1;

    /** The tile is no more used and passed to the cache. */
    public static final int TILE_CACHED = 2;

    /** The tile is taken back from the cache. */
    public static final int TILE_RETRIEVED = 3;

    /** The tile finished loading. */
    public static final int TILE_LOADED = 4;

    /** The controller is disposed; there is no tile. */
    public static final int CONTROLLER_DISPOSED = 5;

    /** Loading the tile failed; see {@link #getError()}. */
    public static final int TILE_LOAD_ERROR = 6;

    /** A batch of tile operations ended; there is no tile. */
    public static final int BATCH_END = 7;

    private final int type;
    private final IlvDataTile tile;
    private final boolean batching;
    private final Throwable error;

    /**
     * Creates an event of the given type.
     * @param batching Whether the change is part of a batch of operations,
     * which a {@link #BATCH_END} event closes.
     */
    public DataTileEvent(Object source, int type, IlvDataTile tile,
                         boolean batching) {
        super(source);
        this.type = type;
        this.tile = tile;
        this.batching = batching;
        this.error = null;
    }

    /**
     * Creates a {@link #TILE_LOAD_ERROR} event.
     */
    public DataTileEvent(Object source, Throwable error, IlvDataTile tile,
                         boolean batching) {
        super(source);
        this.type = TILE_LOAD_ERROR;
        this.tile = tile;
        this.batching = batching;
        this.error = error;
    }

    /** Returns the type of the event. */
    public int getType() {
        return type;
    }

    /** Returns the tile, or <code>null</code>. */
    public IlvDataTile getTile() {
        return tile;
    }

    /** Returns <code>true</code> if the event is part of a batch. */
    public boolean isBatching() {
        return batching;
    }

    /**
     * Returns the axis whose visible range change caused the event, or
     * <code>null</code> if the source is not an axis.
     */
    public IlvAxis getAxis() {
        return getSource() instanceof IlvAxis ? (IlvAxis) getSource() : null;
    }

    /** Returns the error of a {@link #TILE_LOAD_ERROR} event. */
    public Throwable getError() {
        return error;
    }
}
