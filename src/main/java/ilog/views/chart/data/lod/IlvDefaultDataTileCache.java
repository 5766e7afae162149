package ilog.views.chart.data.lod;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The default <code>IlvDataTileCache</code> used by the controllers.
 * 
 * @see IlvDataTileController
 * @see IlvLODHandler
 */
public class IlvDefaultDataTileCache extends IlvDataTileCache {

    private List<IlvDataTile> strongTiles = new LinkedList<IlvDataTile>();

    private List<TileRef> softRefs = new LinkedList<TileRef>();

    ReferenceQueue referenceQueue = new ReferenceQueue();

    private int minCapacity;

    private int maxCapacity;

    /**
     * Constructs a default tile cache of unlimited capacity.
     */
    public IlvDefaultDataTileCache() {
        this(0, Integer.MAX_VALUE);
    }

    /**
     * Constructs a default tile cache of limited capacity.
     * @param minCapacity the number of hard references to always hold.
     * Can be 0, in which case all tiles are soft referenced. Using
     * soft references can cause tiles to be released when the VM needs
     * more memory.
     * @param maxCapacity the maximum number of tiles (hard and soft referenced)
     * this cache can hold. Defaults to <code>Integer.MAX_VALUE</code>, in which
     * case no fixed capacity is used.
     * @exception IllegalArgumentException if the maximum capacity is less
     * than the minimum capacity.
     */
    public IlvDefaultDataTileCache(int minCapacity, int maxCapacity) {
        if (maxCapacity < minCapacity)
            throw new IllegalArgumentException("Maximum capacity must be "
                    + "greater than minimal capacity");
        this.minCapacity = minCapacity;
        this.maxCapacity = maxCapacity;
    }

    public void tileAboutToLoad(IlvDataTile tile) {
        releaseCollectedTiles();
    }

    public synchronized void tileCached(IlvDataTile tile) {
        int ssize = strongTiles.size();
        if (ssize < minCapacity) {
            strongTiles.add(tile);
        } else {
            boolean replacing = ssize + softRefs.size() >= maxCapacity;
            if (minCapacity > 0) {
                IlvDataTile lru = strongTiles.remove(0);
                strongTiles.add(tile);
                if (maxCapacity > minCapacity) {
                    softRefs.add(new TileRef(lru, referenceQueue));
                } else if (replacing) {
                    releaseTile(lru);
                    return;
                }
            } else
                softRefs.add(new TileRef(tile, referenceQueue));
            if (replacing) {
                releaseTile(softRefs.remove(0).tile);
            }
        }
    }

    public synchronized void tileRetrieved(IlvDataTile tile) {
        if (strongTiles.remove(tile))
            return;
        Iterator<TileRef> i = softRefs.iterator();
        while (i.hasNext())
            if (i.next().tile == tile) {
                i.remove();
                break;
            }
    }

    public synchronized void controllerDisposed(IlvDataTileController controller) {
        Iterator<TileRef> i = softRefs.iterator();
        while (i.hasNext())
            if (i.next().tile.getController() == controller)
                i.remove();
        if (minCapacity > 0) {
            Iterator<IlvDataTile> i2 = strongTiles.iterator();
            while (i2.hasNext())
                if (i2.next().getController() == controller)
                    i2.remove();
        }

    }

    private synchronized void releaseCollectedTiles() {
        TileRef ref;
        while ((ref = (TileRef) referenceQueue.poll()) != null) {
            if (softRefs.remove(ref))
                releaseTile(ref.tile);
        }
    }

    private static class TileRef extends SoftReference {

        IlvDataTile tile;

        TileRef(IlvDataTile tile, ReferenceQueue referenceQueue) {
            super(new Object(), referenceQueue);
            this.tile = tile;
        }
    }
}
