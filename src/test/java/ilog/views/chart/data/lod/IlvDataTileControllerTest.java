/*
 * Drives a tile controller with a loader that fills each tile at once, then checks which tiles are
 * loaded, released or reused, and how the level-of-detail data set built on the controller sees
 * their points. Each tile spans 10 x units and holds 100 points, so data set index i falls in tile
 * i/100 at k = i mod 100. A requested range loads every tile it touches. A two-tile cache decides
 * which tiles leaving the range are kept and which the loader is asked to release.
 */
package ilog.views.chart.data.lod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.data.IlvDataPoints;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvDataTileControllerTest {

    /** 100 points per tile of length 10: x = 10 t + k / 10, y = x * 2. */
    static class Loader implements IlvDataTileLoader {
        /**
         * Indexes of the tiles passed to load and release, in call order; they are compared as
         * strings.
         */
        List<Integer> loaded = new ArrayList<Integer>();
        List<Integer> released = new ArrayList<Integer>();

        /**
         * Fills the tile and calls loadComplete before returning, so the checks right after
         * requestLoading already see the data.
         */
        public void load(IlvDataTile tile) {
            loaded.add(tile.getIndex());
            IlvDoublePoints p = new IlvDoublePoints(100);
            for (int k = 0; k < 100; k++) {
                double x = 10 * tile.getindex() + k / 10.0;
                p.add(x, 2 * x);
            }
            tile.setData(p);
            tile.loadComplete();
        }

        public void release(IlvDataTile tile) {
            released.add(tile.getIndex());
        }

        public IlvDataInterval getXRange() {
            return new IlvDataInterval(0, 1000);
        }

        public IlvDataInterval getYRange() {
            return new IlvDataInterval(0, 2000);
        }
    }

    @Test
    void loadsTilesOnDemandAndCachesThem() {
        Loader loader = new Loader();
        IlvDataTileController c = new IlvDataTileController(loader,
            new IlvDefaultDataTileCache(0, 2), 0, 10, 100);
        IlvLODDataSet ds = new IlvLODDataSet(c);
        final List<Integer> types = new ArrayList<Integer>();
        c.addDataTileListener(new DataTileListener() {
            public void dataTileChanged(DataTileEvent e) {
                types.add(e.getType());
            }
        });
        Object src = "axis";

        // The range 5..35 touches tiles 0 to 3 (x 0 to 40), so four tiles load and the data set
        // reports 4 × 100 = 400 points.
        c.requestLoading(new IlvDataInterval(5, 35), src);
        assertEquals("[0, 1, 2, 3]", loader.loaded.toString());
        assertEquals("[0, 4, 0, 4, 0, 4, 0, 4, 7]", types.toString());
        assertEquals(400, ds.getDataCount());
        // Indexes 150 to 250 inclusive give 101 points. Index 250 lies in tile 2 at k = 50, so x =
        // 20 + 5 = 25 and y = 50.
        IlvDataPoints p = ds.getDataBetween(150, 250);
        assertEquals(101, p.size());
        assertEquals(150, p.getIndex(0));
        assertEquals(250, p.getIndex(100));
        assertEquals(25.0, p.getX(100), 1e-9);
        assertEquals(50.0, ds.getYData(250), 1e-9);
        // The x range comes from the loader's getXRange (0 to 1000), not from the tiles loaded so
        // far.
        assertEquals(1000, ds.getXRange(null).getMax());

        // Tiles 0..2 leave the range (tile 3 touches it); the cache keeps two.
        types.clear();
        // Only tile 4 is new. Of tiles 0 to 2, which leave the range, the loader is asked to
        // release only tile 0.
        c.requestLoading(new IlvDataInterval(40, 50), src);
        assertEquals("[0, 1, 2, 3, 4]", loader.loaded.toString());
        assertEquals("[0]", loader.released.toString());
        assertEquals("[2, 2, 2, 1, 0, 4, 7]", types.toString());

        // Tile 2 comes back from the cache without loading again.
        types.clear();
        // The range 20..30 needs tile 2 again, and no new load call happens. Index 200 is tile 2
        // at k = 0, so x = 20 and y = 40.
        c.requestLoading(new IlvDataInterval(20, 30), src);
        assertEquals(5, loader.loaded.size());
        assertEquals(3, (int) types.get(types.size() - 2));
        assertEquals(40.0, ds.getYData(200), 1e-9);
    }
}
