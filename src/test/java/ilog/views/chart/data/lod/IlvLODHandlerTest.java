/*
 * Runs a chart over a level-of-detail data set whose loader only queues tiles, so the test decides
 * when each tile completes and can inspect the chart in between. Connecting the handler requests
 * the tiles of the visible x range. While tiles are pending, the chart carries decorations, one of
 * them a data indicator with the loading text. The painted image shows the loading style's fill
 * over unfinished tiles and the data color over finished ones. Scrolling requests the newly
 * visible tiles, completing them clears the decorations, and after disconnecting no further tiles
 * are requested.
 */
package ilog.views.chart.data.lod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.example.ChartExample;
import ilog.views.chart.graphic.IlvDataIndicator;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvLODHandlerTest {

    /**
     * Fill color of the loading style; painted pixels are matched against it exactly.
     */
    static final Color LOADING = new Color(255, 200, 200);

    /** Keeps the tiles to load until the test completes them. */
    final List<IlvDataTile> pending = new ArrayList<IlvDataTile>();
    /**
     * Indexes of the tiles passed to load, in request order.
     */
    final List<Integer> requested = new ArrayList<Integer>();

    /**
     * Fills a tile with 100 points, 0.1 apart, starting at its range minimum, with y = 10 +
     * 10·sin(x/3). That stays inside the loader's y range of 0 to 20.
     */
    static void complete(IlvDataTile t) {
        IlvDoublePoints p = new IlvDoublePoints(100);
        for (int k = 0; k < 100; k++) {
            double x = t.getRange().getMin() + k / 10.0;
            p.add(x, Math.sin(x / 3) * 10 + 10);
        }
        t.setData(p);
        t.loadComplete();
    }

    /**
     * Counts pixels of exactly color c inside r. Because r is relative to the chart area, each
     * coordinate is shifted by the chart area's origin before reading the image.
     */
    static int count(BufferedImage img, IlvChart chart, Rectangle r, Color c) {
        Rectangle a = chart.getChartArea().getBounds();
        int n = 0;
        for (int x = r.x; x < r.x + r.width; x++) {
            for (int y = r.y; y < r.y + r.height; y++) {
                n += img.getRGB(a.x + x, a.y + y) == c.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void loadsTheTilesOfTheVisibleRangeAndShowsThemLoading() throws Throwable {
        // The handler works on the event dispatch thread.
        try {
            // invokeAndWait blocks until the checks finish, so the test method does not return
            // before them.
            EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        checkTilesOnEventThread();
                    }
                });
        } catch (InvocationTargetException e) {
            // Rethrows the real failure from the event thread, such as an assertion error, instead
            // of the wrapper, so JUnit reports it directly.
            throw e.getCause();
        }
    }

    void checkTilesOnEventThread() {
        IlvDataTileLoader loader = new IlvDataTileLoader() {
                public void load(IlvDataTile tile) {
                    pending.add(tile);
                    requested.add(tile.getIndex());
                }

                public void release(IlvDataTile tile) {
                }

                public IlvDataInterval getXRange() {
                    return new IlvDataInterval(0, 1000);
                }

                public IlvDataInterval getYRange() {
                    return new IlvDataInterval(0, 20);
                }
            };
        IlvDataTileController c =
            new IlvDataTileController(loader, new IlvDefaultDataTileCache(0, 4), 0, 10, 100);
        IlvLODDataSet ds = new IlvLODDataSet(c);
        ds.showLoading(true);
        ds.setLoadingText("Loading");
        ds.setLoadingStyle(new IlvStyle(Color.red, LOADING));
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {ds}));
        // A visible x range of 0 to 30 covers tiles 0, 1 and 2, each 10 wide.
        chart.getXAxis().setVisibleRange(0, 30);
        chart.getYAxis(0).setVisibleRange(0, 20);
        chart.setSize(500, 350);
        chart.doLayout();
        IlvLODHandler.connect(chart, ds);
        assertEquals("[0, 1, 2]", requested.toString());
        // Three decorations while three tiles are pending; the one at index 1 is used as the
        // loading indicator under test.
        assertEquals(3, chart.getDecorations().size());
        IlvDataIndicator ind = (IlvDataIndicator)chart.getDecorations().get(1);
        assertEquals("Loading", ind.getText());

        // Completing tile 0 leaves tiles 1 and 2 pending and the decorations drop to two.
        complete(pending.remove(0));
        assertEquals(2, chart.getDecorations().size());
        BufferedImage img = ChartExample.paint(chart, 500, 350);
        Rectangle band = ind.getShape().getBounds();
        // More than a third of the indicator's band must carry the loading fill.
        assertTrue(count(img, chart, band, LOADING) > band.width * band.height / 3,
                   "tile 1 shows loading");
        // The same band shifted one band width left, which is where tile 0's points are drawn.
        Rectangle tile0 = new Rectangle(band.x - band.width, band.y, band.width, band.height);
        assertTrue(count(img, chart, tile0, chart.getDefaultColor(ds)) > 50, "tile 0 drawn");

        // Scrolling to 50..80 requests tiles 5 to 7. The decorations number three again, although
        // tiles 1 and 2 are also still pending.
        chart.getXAxis().setVisibleRange(50, 80);
        assertEquals("[0, 1, 2, 5, 6, 7]", requested.toString());
        assertEquals(3, chart.getDecorations().size());
        while (!pending.isEmpty()) {
            complete(pending.remove(0));
        }
        assertEquals(0, chart.getDecorations().size());
        img = ChartExample.paint(chart, 500, 350);
        assertTrue(count(img, chart, chart.getChartArea().getPlotRect(),
                         chart.getDefaultColor(ds)) > 300, "tiles 5 to 7 drawn");

        IlvLODHandler.disconnect(chart, ds);
        assertNull(IlvLODHandler.getHandler(chart));
        // After disconnecting, the range 100..110 would touch tiles 10 and 11, yet the request
        // count stays at 6.
        chart.getXAxis().setVisibleRange(100, 110);
        assertEquals(6, requested.size());
    }
}
