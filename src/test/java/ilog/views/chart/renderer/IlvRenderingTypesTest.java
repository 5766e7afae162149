package ilog.views.chart.renderer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.ListenedDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.example.ChartExample;
import ilog.views.chart.graphic.IlvMarkerFactory;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Each rendering type draws the second data set B as its kind of shape: checked at x=1, where
 * A is 4 and B is 2, between its expected base and top (NaN: the axis), and between two
 * categories, where only areas are filled. B is drawn over A in superimposed modes.
 */
class IlvRenderingTypesTest {

    @ParameterizedTest
    @CsvSource({
        // type, 100%, x shift of B, base and top at x=1, filled, y at x=1.5 inside areas
        "POLYLINE,         false, 0,   NaN,   2,   false, -0.25",
        "STACKED_POLYLINE, false, 0,   NaN,   6,   false, 4.25",
        "STACKED_POLYLINE, true,  0,   NaN,   100, false, 85.4",
        "BAR,              false, 0.2, NaN,   2,   true,  -0.25",
        "SUPERIMPOSED_BAR, false, 0,   NaN,   2,   true,  -0.25",
        "STACKED_BAR,      false, 0,   4,     6,   true,  4.25",
        "STACKED_BAR,      true,  0,   66.67, 100, true,  85.4",
        "STACKED_DIVERGING_BAR, false, 0, 4,  6,   true,  4.25",
        "AREA,             false, 0,   NaN,   2,   true,  -0.25",
        "STACKED_AREA,     false, 0,   4,     6,   true,  4.25",
        "STACKED_AREA,     true,  0,   66.67, 100, true,  85.4",
        // Stairs rise at x=1 (checked just right of it) and hold that value up to x=2, above
        // the line an area would draw.
        "STAIR,            false, 0.1, NaN,   2,   true,  1.75",
        "STACKED_STAIR,    false, 0.1, 4,     6,   true,  5.75",
        "SUMMED_STAIR,     false, 0.1, 4,     6,   true,  5.75",
    })
    void drawsTheDataSetsAsTheShapesOfTheType(String type, boolean percent, double shift,
                                              double base, double top, boolean filled,
                                              double yBetween) throws Exception {
        IlvDataSet a = new IlvDefaultDataSet("A", new double[] {0, 1, 2, 3},
                                             new double[] {2, 4, 3, 5});
        IlvDataSet b = new IlvDefaultDataSet("B", new double[] {0, 1, 2, 3},
                                             new double[] {1, 2, 1, 3});
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {a, b}));
        chart.setSize(500, 350);
        chart.doLayout();
        int t = IlvChart.class.getField(type).getInt(null);
        chart.setRenderingType(t);
        chart.getYAxis(0).setDataRange(percent ? 0 : -2, percent ? 110 : 10);
        if (type.equals("STACKED_DIVERGING_BAR")) {
            b.setData(2, 2, -1);
        }
        assertEquals(t, chart.getRenderingType());
        IlvChartRenderer r = chart.getRenderer(0);
        if (percent) {
            r.getClass().getMethod("setStacked100Percent", boolean.class).invoke(r, true);
        }
        boolean marker = type.equals("STACKED_POLYLINE") && !percent;
        if (marker) {
            ((IlvPolylineChartRenderer)r).setMarker(IlvMarkerFactory.getSquareMarker());
        }
        BufferedImage img = ChartExample.paint(chart, 500, 350);
        ImageIO.write(img, "png", new File("target/ra-" + type + (percent ? "-100" : "")
                                           + ".png"));
        IlvChartRenderer child = ((IlvCompositeChartRenderer)r).getChild(b);
        Color c = chart.getDefaultColor(b);
        double axis = child.getCoordinateSystem().getXCrossingValue();
        double from = Double.isNaN(base) ? axis : base;
        if (filled) {
            assertTrue(near(img, chart, child, 1 + shift, (from + top) / 2, c), "filled");
        } else {
            assertTrue(near(img, chart, child, 1, top, c), "line through the top");
            assertTrue(!near(img, chart, child, 1, (from + top) / 2, c), "not filled");
        }
        // Between two categories, areas and stairs are filled; bars leave a gap.
        assertEquals(type.endsWith("AREA") || type.endsWith("STAIR"),
                     near(img, chart, child, 1.5, yBetween, c));
        if (marker) {
            // The top edge of the square, 3 pixels above the point, where no line passes.
            double[] p = display(child, 1, top);
            Rectangle area = chart.getChartArea().getBounds();
            int hits = 0;
            for (int dx = -2; dx <= 2; dx++) {
                hits += img.getRGB(area.x + (int)p[0] + dx, area.y + (int)p[1] - 3)
                    == c.getRGB() ? 1 : 0;
            }
            assertTrue(hits >= 2, "marker above the top");
        }
        if (type.equals("STACKED_DIVERGING_BAR")) {
            // B is -1 at x=2: below the axis from 0, while A stacks from 0 up to 3.
            assertTrue(near(img, chart, child, 2, -0.5, c), "negative value below 0");
            IlvChartRenderer childA = ((IlvCompositeChartRenderer)r).getChild(a);
            assertTrue(near(img, chart, childA, 2, 1.5, chart.getDefaultColor(a)));
        }
    }

    /**
     * Stairs: (0,1),(1,3),(2,2) fill up to y=1 over x 0..1 (an area would rise toward 3),
     * then rise along a vertical edge at x=1. The children are the renderer registered as
     * "SingleStair".
     */
    @Test
    void drawsStairs() throws Exception {
        IlvDataSet s = new IlvDefaultDataSet("S", new double[] {0, 1, 2},
                                             new double[] {1, 3, 2});
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {s}));
        chart.setSize(500, 350);
        chart.doLayout();
        chart.setRenderingType(IlvChart.STAIR);
        chart.getYAxis(0).setDataRange(0, 4);
        IlvChartRenderer child = ((IlvCompositeChartRenderer)chart.getRenderer(0)).getChild(s);
        assertSame(IlvChartRenderer.getRegisteredClass("SingleStair"), child.getClass());
        BufferedImage img = ChartExample.paint(chart, 500, 350);
        ImageIO.write(img, "png", new File("target/stair.png"));
        Color c = chart.getDefaultColor(s);
        Color edge = c.darker();
        assertTrue(near(img, chart, child, 0.5, 0.8, c), "filled below y=1");
        assertTrue(near(img, chart, child, 0.5, 1, edge), "edge along y=1");
        assertFalse(near(img, chart, child, 0.5, 1.5, c), "nothing above y=1");
        assertTrue(near(img, chart, child, 1, 2, edge), "vertical edge at x=1");
        assertFalse(near(img, chart, child, 0.9, 2, c), "left of the edge");
        assertTrue(near(img, chart, child, 1.1, 2, c), "right of the edge");
    }

    @ParameterizedTest
    @CsvSource({"SCATTER, IlvScatterChartRenderer", "BUBBLE, IlvBubbleChartRenderer",
                "HILO, IlvHiLoChartRenderer", "HILO_ARROW, IlvHiLoChartRenderer",
                "HILO_STICK, IlvHiLoChartRenderer", "CANDLE, IlvHiLoChartRenderer",
                "HLOC, IlvHiLoChartRenderer"})
    void switchesToTheRenderersOfTheOtherTypesAndBack(String type, String renderer)
        throws Exception {
        ListenedDataSet a = new ListenedDataSet("A", new double[] {1, 2, 3, 4});
        IlvDataSet b = new IlvDefaultDataSet("B", new double[] {5, 6, 7, 8});
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {a, b}));
        int before = a.listeners;
        int t = IlvChart.class.getField(type).getInt(null);
        chart.setRenderingType(t);
        assertEquals(t, chart.getRenderingType());
        assertEquals(renderer, chart.getRenderer(0).getClass().getSimpleName());
        assertSame(a, chart.getRenderer(0).getDataSource().getDataSet(0));
        chart.setRenderingType(IlvChart.POLYLINE);
        assertEquals(IlvChart.POLYLINE, chart.getRenderingType());
        assertSame(a, chart.getRenderer(0).getDataSource().getDataSet(0));
        // The renderers swapped out no longer listen to the data.
        assertEquals(before, a.listeners);
    }

    /**
     * Bars of three data sets over x = 0..4 fit the x range, and start from 0, in the y
     * range: the smallest bar (1) is not cut to nothing.
     */
    @Test
    void barsFitTheRangesOfTheAxes() throws Exception {
        String[] types = {"BAR", "STACKED_BAR", "SUPERIMPOSED_BAR", "HILO", "CANDLE"};
        for (int k = 0; k < types.length; k++) {
            IlvDataSet[] sets = new IlvDataSet[4];
            for (int j = 0; j < sets.length; j++) {
                sets[j] = new IlvDefaultDataSet("S" + j, new double[] {0, 1, 2, 3, 4},
                                                new double[] {1 + j, 3, 2 + j, 5, 4});
            }
            IlvChart chart = new IlvChart(new IlvDefaultDataSource(sets));
            chart.setRenderingType(IlvChart.class.getField(types[k]).getInt(null));
            ChartExample.paint(chart, 400, 300);
            assertTrue(chart.getXAxis().getVisibleMin() <= -0.4 + 1e-9, types[k]);
            assertTrue(chart.getXAxis().getVisibleMax() >= 4.4 - 1e-9, types[k]);
            if (types[k].endsWith("BAR")) {
                assertEquals(0, chart.getYAxis(0).getVisibleMin(), types[k]);
            }
            if (k == 0) {
                // Twice the x spacing: twice the widths.
                for (int j = 0; j < sets.length; j++) {
                    for (int i = 4; i >= 0; i--) {
                        sets[j].setData(i, 2 * i, sets[j].getYData(i));
                    }
                }
                assertEquals(-0.8, chart.getXAxis().getVisibleMin(), 1e-9);
            }
        }
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {
            new IlvDefaultDataSet("A", new double[] {3, 3}),
            new IlvDefaultDataSet("B", new double[] {7, 7})}));
        chart.setRenderingType(IlvChart.STACKED_BAR);
        ((IlvBarChartRenderer)chart.getRenderer(0)).setStacked100Percent(true);
        assertEquals(0, chart.getYAxis(0).getVisibleMin());
    }

    /**
     * The display point of a stacked point, or of a bar of a cluster, is where its shape is
     * drawn, and a pick there finds it.
     */
    @Test
    void displayPointsAreWhereTheShapesAreDrawn() throws Exception {
        IlvDataSet a = new IlvDefaultDataSet("A", new double[] {0, 1, 2, 3},
                                             new double[] {2, 4, 3, 5});
        IlvDataSet b = new IlvDefaultDataSet("B", new double[] {0, 1, 2, 3},
                                             new double[] {1, 2, 1, 3});
        IlvDataSet c = new IlvDefaultDataSet("C", new double[] {0, 1, 2, 3},
                                             new double[] {3, 3, 3, 3});
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {a, b, c}));
        chart.setRenderingType(IlvChart.STACKED_POLYLINE);
        BufferedImage img = ChartExample.paint(chart, 500, 350);
        IlvChartRenderer r = chart.getRenderer(0);
        IlvChartRenderer child = ((IlvCompositeChartRenderer)r).getChild(b);
        IlvDisplayPoint p = r.getDisplayPoint(b, 1);
        assertArrayEquals(display(child, 1, 6), new double[] {p.getXCoord(), p.getYCoord()},
                          1e-6);
        assertTrue(near(img, chart, child, 1, 6, chart.getDefaultColor(b)));
        IlvDisplayPoint picked = r.getNearestPoint(
            new IlvChartDataPicker((int)p.getXCoord(), (int)p.getYCoord(), 3));
        assertSame(b, picked.getDataSet());
        assertEquals(1, picked.getIndex());

        chart.setRenderingType(IlvChart.BAR);
        img = ChartExample.paint(chart, 500, 350);
        r = chart.getRenderer(0);
        p = r.getDisplayPoint(a, 1);
        Rectangle area = chart.getChartArea().getBounds();
        // Just inside the top of A's bar, the leftmost of the cluster.
        assertEquals(chart.getDefaultColor(a).getRGB(),
                     img.getRGB(area.x + (int)p.getXCoord(), area.y + (int)p.getYCoord() + 3));
        picked = r.getNearestPoint(
            new IlvChartDataPicker((int)p.getXCoord(), (int)p.getYCoord(), 3));
        assertSame(a, picked.getDataSet());
    }

    static double[] display(IlvChartRenderer r, double x, double y) {
        IlvDoublePoints p = new IlvDoublePoints(x, y);
        r.toDisplay(p);
        return new double[] {p.getX(0), p.getY(0)};
    }

    /** Tells whether a pixel near the display point of (x,y) has a color. */
    static boolean near(BufferedImage img, IlvChart chart, IlvChartRenderer r, double x,
                        double y, Color c) {
        double[] p = display(r, x, y);
        Rectangle a = chart.getChartArea().getBounds();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (img.getRGB(a.x + (int)p[0] + dx, a.y + (int)p[1] + dy) == c.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }
}
