/*
 * Paints charts built around a single renderer into images and checks pixel colours at the display
 * points that the renderer or its children compute for data values. The chart helper sizes and
 * lays out the chart, paint renders it and saves a PNG under target/renderer-images, and has
 * searches a small window of pixels for an exact colour. Pies are checked slice by slice and ring
 * by ring. The other renderers are checked through a table of probes, each expecting a colour
 * present or absent. A last test checks that the bubble renderer's y range leaves out undefined
 * values.
 */
package ilog.views.chart.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.example.ChartExample;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Each renderer draws its data sets as its kind of shape: the pixels at the display points the
 * renderer computes carry the colors of the data sets.
 */
class IlvRendererShapesTest {

    /**
     * Layout before returning gives the chart area and plot rectangle their bounds, which the
     * display point and pixel lookups rely on.
     */
    static IlvChart chart(IlvChartRenderer r, IlvDataSet... sets) {
        IlvChart chart = new IlvChart();
        chart.addRenderer(r, new IlvDefaultDataSource(sets));
        chart.setSize(500, 350);
        chart.doLayout();
        return chart;
    }

    /**
     * The image has the chart's size; mkdirs makes the folder on the first run, and the PNG is
     * only written for viewing, never read back.
     */
    static BufferedImage paint(IlvChart chart, String name) throws Exception {
        BufferedImage img = ChartExample.paint(chart, chart.getWidth(), chart.getHeight());
        File dir = new File("target/renderer-images");
        dir.mkdirs();
        ImageIO.write(img, "png", new File(dir, name + ".png"));
        return img;
    }

    /**
     * Tells whether a pixel near (x,y) of the chart area has a color (the watermark text may
     * cover a few pixels).
     */
    static boolean has(BufferedImage img, IlvChart chart, double x, double y, Color c) {
        // Display coordinates are relative to the chart area, so its origin is added. The 5 by 5
        // window must stay inside the image, since getRGB throws outside it; one exact RGB match
        // within it is enough.
        Rectangle a = chart.getChartArea().getBounds();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                if (img.getRGB(a.x + (int)Math.round(x) + dx, a.y + (int)Math.round(y) + dy)
                    == c.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void pieDrawsSlicesOverTheFullCircleAndRingsAroundTheHole() throws Exception {
        // Inner ring: 1, 1, 2 give a quarter, a quarter and a half; outer ring: 3, 1 give three
        // quarters and a quarter.
        IlvDataSet inner = new IlvDefaultDataSet("A", new double[] {1, 1, 2});
        IlvDataSet outer = new IlvDefaultDataSet("B", new double[] {3, 1});
        IlvPieChartRenderer r = new IlvPieChartRenderer();
        // The checks below take the hole as 30% of the radius.
        r.setHoleSize(30);
        IlvChart chart = chart(r, inner, outer);
        BufferedImage img = paint(chart, "pie");
        Color[] colors = chart.getDefaultColors();
        // Slice colours follow the point index, so colors[i] is expected at point i's display
        // point.
        for (int i = 0; i < 3; i++) {
            IlvDisplayPoint p = r.getDisplayPoint(inner, i);
            assertTrue(has(img, chart, p.getXCoord(), p.getYCoord(), colors[i]), "slice " + i);
        }
        // The half slice of the inner ring lies below the centre, the quarter of the outer
        // ring in the lower right.
        Rectangle plot = chart.getChartArea().getPlotRect();
        double cx = plot.getCenterX();
        double cy = plot.getCenterY();
        double radius = Math.min(plot.width, plot.height) / 2.0;
        // The two rings share the 70% of the radius outside the hole: the inner one spans 0.3r to
        // 0.65r, the outer one 0.65r to r.
        double ring = radius * 0.7 / 2;
        // The middle of the inner ring, straight below the centre (image y grows downward), falls
        // in the half slice.
        assertTrue(has(img, chart, cx, cy + radius * 0.3 + ring / 2, colors[2]));
        // At (0.65r, 0.65r) from the centre, about 0.92r out, so in the outer ring.
        assertTrue(has(img, chart, cx + radius * 0.65, cy + radius * 0.65, colors[1]));
        // 0.9r to the left lies in the outer ring's three-quarter slice.
        assertTrue(has(img, chart, cx - radius * 0.9, cy + 4, colors[0]));
        assertTrue(has(img, chart, cx, cy, Color.white), "hole");
        // A pick radius of 0 at 0.9r below the centre lands in the outer ring.
        assertTrue(r.getNearestPoint(new ilog.views.chart.IlvChartDataPicker(
            (int)cx, (int)(cy + radius * 0.9), 0)).getDataSet() == outer);

        // In a pie chart, the slices start at the starting angle of the chart: a quarter from
        // 90 degrees fills the upper left.
        IlvDataSet ds = new IlvDefaultDataSet("C", new double[] {1, 3});
        IlvChart pie = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {ds}));
        pie.setType(IlvChart.PIE);
        pie.setStartingAngle(90);
        pie.setSize(500, 350);
        img = paint(pie, "pie-chart");
        plot = pie.getChartArea().getPlotRect();
        // d is half the radius, so both points lie inside the pie, up left and up right of the
        // centre.
        double d = Math.min(plot.width, plot.height) / 4.0;
        assertTrue(has(img, pie, plot.getCenterX() - d, plot.getCenterY() - d, colors[0]));
        assertTrue(has(img, pie, plot.getCenterX() + d, plot.getCenterY() - d, colors[1]));
    }

    /** A pixel to look at: near a data point of a set, moved by some pixels. */
    static class Probe {
        /**
         * set: index of the data set whose child converts (x, y); colorSet: index of the set whose
         * default colour is expected, darkened if darker is true; drawn: whether that colour must
         * be found or must be absent.
         */
        final int set;
        final double x;
        final double y;
        final int dx;
        final int dy;
        final int colorSet;
        final boolean darker;
        final boolean drawn;

        Probe(int set, double x, double y, int dx, int dy, int colorSet, boolean darker,
              boolean drawn) {
            this.set = set;
            this.x = x;
            this.y = y;
            this.dx = dx;
            this.dy = dy;
            this.colorSet = colorSet;
            this.darker = darker;
            this.drawn = drawn;
        }
    }

    /**
     * Expects the probed set's own colour to be present.
     */
    static Probe in(int set, double x, double y, int dx, int dy) {
        return new Probe(set, x, y, dx, dy, set, false, true);
    }

    /**
     * Expects the probed set's colour to be absent from the whole window.
     */
    static Probe out(int set, double x, double y, int dx, int dy) {
        return new Probe(set, x, y, dx, dy, set, false, false);
    }

    static IlvDataSet[] sets(double[]... ys) {
        IlvDataSet[] sets = new IlvDataSet[ys.length];
        for (int i = 0; i < ys.length; i++) {
            sets[i] = new IlvDefaultDataSet("S" + i, ys[i]);
        }
        return sets;
    }

    @Test
    void eachRendererDrawsItsKindOfShape() throws Exception {
        // Lows lie below highs at every x. Opens and closes give rising bodies at x 0 and 1 (2 to
        // 5, 3 to 6) and a falling one at x 2 (7 to 4).
        double[] hi = {6, 7, 8};
        double[] lo = {1, 2, 3};
        double[] op = {2, 3, 7};
        double[] cl = {5, 6, 4};
        // Each row holds a name for the image, the renderer, its data sets and its probes.
        Object[][] cases = {
            // Markers on the points, no line between them.
            {"scatter", new IlvScatterChartRenderer(), sets(new double[] {1, 3, 2},
                                                            new double[] {2, 1, 3}),
             new Probe[] {in(0, 0, 1, 0, 0), in(1, 2, 3, 0, 0), in(0, 1, 3, 2, 2),
                          out(0, 0.5, 2, 0, 0)}},
            // Sizes 1, 10, 5: a bubble of radius 20 at the second point, of 2 at the first.
            {"bubble", new IlvBubbleChartRenderer(), sets(new double[] {1, 2, 3},
                                                          new double[] {1, 10, 5}),
             new Probe[] {in(0, 1, 2, 14, 0), in(0, 1, 2, 0, -14), out(0, 0, 1, 8, -1)}},
            {"hilo", new IlvHiLoChartRenderer(), sets(lo, hi),
             new Probe[] {in(0, 1, 4.5, 0, 0), in(0, 1, 4.5, 30, 0), out(0, 1, 7.5, 0, 0)}},
            {"hilo-stick", new IlvHiLoChartRenderer(IlvHiLoChartRenderer.CLUSTERED,
                                                    IlvSingleHiLoRenderer.STICK), sets(lo, hi),
             new Probe[] {in(0, 1, 4.5, 0, 0), out(0, 1, 4.5, 30, 0)}},
            {"hilo-arrow", new IlvHiLoChartRenderer(IlvHiLoChartRenderer.CLUSTERED,
                                                    IlvSingleHiLoRenderer.ARROW), sets(lo, hi),
             new Probe[] {in(0, 1, 4.5, 0, 0), in(0, 1, 7, 3, 5), out(0, 1, 4, 4, 0)}},
            // A rising body in the color of the high data set, a falling one darker, a wick.
            {"candle", new IlvHiLoChartRenderer(IlvHiLoChartRenderer.CANDLE, 0),
             sets(hi, lo, op, cl),
             new Probe[] {new Probe(2, 0, 3.5, 20, 0, 0, false, true),
                          new Probe(2, 2, 5.5, 20, 0, 0, true, true),
                          in(0, 0, 5.7, 0, 0), out(0, 0, 5.7, 20, 0)}},
            // Open tick on the left, close tick on the right.
            {"hloc", new IlvHiLoChartRenderer(IlvHiLoChartRenderer.OPENCLOSE, 0),
             sets(hi, lo, op, cl),
             new Probe[] {new Probe(2, 1, 3, -20, 0, 0, false, true),
                          new Probe(2, 1, 6, 20, 0, 0, false, true),
                          new Probe(2, 1, 3, 20, 0, 0, false, false),
                          in(0, 1, 6.5, 0, 0)}},
        };
        for (int c = 0; c < cases.length; c++) {
            String name = (String)cases[c][0];
            IlvCompositeChartRenderer r = (IlvCompositeChartRenderer)cases[c][1];
            IlvDataSet[] sets = (IlvDataSet[])cases[c][2];
            IlvChart chart = chart(r, sets);
            BufferedImage img = paint(chart, name);
            Probe[] probes = (Probe[])cases[c][3];
            for (int i = 0; i < probes.length; i++) {
                Probe p = probes[i];
                IlvDoublePoints pt = new IlvDoublePoints(p.x, p.y);
                // Converted with the probed set's own child, not with the composite renderer.
                r.getChild(sets[p.set]).toDisplay(pt);
                Color color = chart.getDefaultColor(sets[p.colorSet]);
                if (p.darker) {
                    color = color.darker();
                }
                // For an absent probe the colour must be missing from the whole 5 by 5 window, so
                // such probes must sit clear of any shape in that colour.
                assertEquals(p.drawn, has(img, chart, pt.getX(0) + p.dx, pt.getY(0) + p.dy,
                                          color), name + " probe " + i);
            }
        }
    }

    @Test
    void bubbleYRangeLeavesOutUndefinedValues() {
        // Y values 2, -100 and 4; the second set gives bubble sizes 1 to 3.
        IlvDefaultDataSet points = new IlvDefaultDataSet("P", new double[] {1, 2, 3},
                                                         new double[] {2, -100, 4});
        // -100 is declared undefined, so the y axis range must not reach it.
        points.setUndefValue(Double.valueOf(-100));
        IlvChart chart = chart(new IlvBubbleChartRenderer(), points,
                               new IlvDefaultDataSet("S", new double[] {1, 2, 3},
                                                     new double[] {1, 2, 3}));
        assertTrue(chart.getYAxis(0).getDataMin() > -100, "y min "
                   + chart.getYAxis(0).getDataMin());
    }
}
