/*
 * Checks how composite renderers keep their children in step with the data sets of their data
 * source. Children are created through createChild when the renderer gets its source, then follow
 * later removals and insertions by position. A set whose createChild returns null has no child.
 * Clustered bar layout, stacked sums over data sets with different x values, and the dropping of
 * listeners on removal are checked too.
 */
package ilog.views.chart.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.ListenedDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;

import org.junit.jupiter.api.Test;

class IlvCompositeRenderersTest {

    /**
     * A data set built from y values only.
     */
    static IlvDataSet set(String name, double... y) {
        return new IlvDefaultDataSet(name, y);
    }

    @Test
    void keepsOneChildPerDataSetAsDataSetsAreAddedAndRemoved() {
        IlvDataSet a = set("A", 1, 2), b = set("B", 3, 4), c = set("C", 5, 6);
        IlvDefaultDataSource source = new IlvDefaultDataSource(new IlvDataSet[] {a, b, c});
        // Every data set gets a new bar child, so the child count tracks the set count.
        IlvSimpleCompositeChartRenderer r = new IlvSimpleCompositeChartRenderer() {
                @Override
                protected IlvChartRenderer createChild(IlvDataSet dataSet) {
                    return new IlvSingleBarRenderer();
                }
            };
        IlvChart chart = new IlvChart();
        chart.addRenderer(r, source);
        assertEquals(3, r.getChildCount());
        // Removing the middle data set drops its child, and only its child.
        source.removeDataSet(b);
        assertEquals(2, r.getChildCount());
        assertNull(r.getChild(b));
        assertSame(a, ((IlvSingleChartRenderer)r.getChild(0)).getDataSet());
        assertSame(c, ((IlvSingleChartRenderer)r.getChild(1)).getDataSet());
        // The last position too, then an added data set gets a child at its position.
        source.removeDataSet(c);
        assertEquals(1, r.getChildCount());
        IlvDataSet d = set("D", 7, 8);
        // Inserting at 0 puts D's child first and moves A's child to index 1.
        source.addDataSet(0, d);
        assertSame(d, ((IlvSingleChartRenderer)r.getChild(0)).getDataSet());
        assertSame(a, ((IlvSingleChartRenderer)r.getChild(1)).getDataSet());
    }

    @Test
    void aDataSetWithoutChildLeavesTheOthersTheirChildren() {
        IlvDataSet a = set("A", 1, 2), b = set("B", 3, 4), c = set("C", 5, 6);
        IlvSimpleCompositeChartRenderer r = new IlvSimpleCompositeChartRenderer() {
                @Override
                protected IlvChartRenderer createChild(IlvDataSet dataSet) {
                    // No child for B: the children close up, so C's child sits at index 1, not 2.
                    return dataSet == b ? null : new IlvSingleBarRenderer();
                }
            };
        new IlvChart().addRenderer(r, new IlvDefaultDataSource(new IlvDataSet[] {a, b, c}));
        assertEquals(2, r.getChildCount());
        assertSame(c, ((IlvSingleChartRenderer)r.getChild(1)).getDataSet());
    }

    @Test
    void laysOutClusteredBarsSideBySide() {
        // The 80 is shared among three sets: 80 / 3 = 26.67 percent each, a width of 0.2667 in x
        // units, and shifts of -w, 0 and w centre the middle bar on its x value.
        IlvBarChartRenderer r = new IlvBarChartRenderer(IlvBarChartRenderer.CLUSTERED, 80);
        r.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] {
            set("A", 1, 2), set("B", 3, 4), set("C", 5, 6)}));
        IlvSingleBarRenderer first = (IlvSingleBarRenderer)r.getChild(0);
        double w = first.getWidth();
        assertEquals(0.2667, w, 1e-4);
        for (int i = 0; i < 3; i++) {
            IlvSingleBarRenderer child = (IlvSingleBarRenderer)r.getChild(i);
            assertEquals(26.67, child.getWidthPercent(), 0.01);
            assertEquals((i - 1) * w, child.getXShift(), 1e-9);
        }
    }

    @Test
    void stacksTheSumsOfXSortedDataSets() {
        // A has x 0 and 1, B has x 0 and 2, so the sums for B run over x 0, 1, 2: 1 + 10 = 11, 2 +
        // 10 = 12 and 2 + 20 = 22, each set counting its value at the last x not beyond the point.
        IlvDataSet a = new IlvDefaultDataSet("A", new double[] {0, 1}, new double[] {1, 2});
        IlvDataSet b = new IlvDefaultDataSet("B", new double[] {0, 2}, new double[] {10, 20});
        IlvPolylineChartRenderer r = new IlvPolylineChartRenderer(IlvPolylineChartRenderer.STACKED);
        r.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] {a, b}));
        IlvDataSet sum = r.getVirtualDataSet(b);
        assertEquals(3, sum.getDataCount());
        double[] y = {11, 12, 22};
        for (int i = 0; i < 3; i++) {
            assertEquals(i, sum.getXData(i));
            assertEquals(y[i], sum.getYData(i));
        }
        // The sums follow the data.
        a.setData(1, 1, 5);
        assertEquals(15, r.getVirtualDataSet(b).getYData(1));
    }

    @Test
    void aDataSetRemovedIsNoLongerListenedToByItsChild() {
        // The listeners field counts the listeners registered on the set.
        ListenedDataSet a = new ListenedDataSet("A", new double[] {1, 2});
        IlvDefaultDataSource source = new IlvDefaultDataSource(new IlvDataSet[] {a});
        // The renderer is not put in a chart; only its data source is set.
        new IlvBarChartRenderer().setDataSource(source);
        source.removeDataSet(a);
        assertEquals(0, a.listeners);
    }
}
