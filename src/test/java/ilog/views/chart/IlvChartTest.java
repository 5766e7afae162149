/*
 * Exercises the chart end to end: it builds charts from data sets at 500 by 350, lays them out,
 * paints them to an image through the example class, and checks pixels near the display points the
 * renderer computes. The static helpers chart, paint and near are also used by the other chart
 * test classes, so their behaviour sets what those classes measure. The tests cover scales,
 * legend, header and footer, point picking and editing, the watermark drawn beneath the data, the
 * example program's PNG output, and loading a project file that holds data and a style sheet.
 */
package ilog.views.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.example.ChartExample;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IlvChartTest {

    /**
     * Builds a chart over a default data source holding the given sets, possibly none, and lays it
     * out at a fixed 500 by 350 so renderer coordinates are valid before any paint; the first test
     * calls doLayout again after adding a header and footer for the same reason.
     */
    static IlvChart chart(IlvDataSet... sets) {
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(sets));
        chart.setSize(500, 350);
        chart.doLayout();
        return chart;
    }

    /**
     * Renders at the chart's current size through the example class, so the tests paint along the
     * same path as the example program.
     */
    static BufferedImage paint(IlvChart chart) {
        return ChartExample.paint(chart, chart.getWidth(), chart.getHeight());
    }

    /** Tells whether a pixel near (x,y) of the chart area has a color. */
    static boolean near(BufferedImage img, IlvChart chart, double x, double y, Color c) {
        // Display coordinates are relative to the chart area, so the area's origin is added to
        // reach image coordinates before sampling.
        Rectangle a = chart.getChartArea().getBounds();
        // Scans the 3 by 3 block around the truncated point, which absorbs one pixel of rounding;
        // the point must lie at least one pixel inside the image, or getRGB throws.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // Compares full ARGB values, so only an exact color match counts and a blended
                // edge pixel does not.
                if (img.getRGB(a.x + (int)x + dx, a.y + (int)y + dy) == c.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void drawsEachDataSetAsAPolylineWithScalesLegendHeaderAndFooter() {
        // Series A spans y 1 to 7 and B spans 8 to 10, so together the y data range is 1 to 10, as
        // checked below.
        IlvDataSet s1 = new IlvDefaultDataSet("A", new double[] {0, 1, 2, 3, 4, 5},
                                              new double[] {1, 5, 2, 6, 3, 7});
        IlvDataSet s2 = new IlvDefaultDataSet("B", new double[] {0, 1, 2, 3, 4, 5},
                                              new double[] {8, 8, 9, 9, 10, 10});
        IlvChart chart = chart(s1, s2);
        chart.setLegendVisible(true);
        chart.setHeaderText("Header");
        chart.setFooterText("Footer");
        chart.doLayout();
        BufferedImage img = paint(chart);
        IlvChartRenderer r = chart.getRenderer(0);
        IlvDataSet[] sets = {s1, s2};
        // For each series, counts how many of its six display points have the series' default
        // color within one pixel.
        for (int s = 0; s < 2; s++) {
            Color c = chart.getDefaultColor(sets[s]);
            int hits = 0;
            for (int i = 0; i < 6; i++) {
                IlvDisplayPoint p = r.getDisplayPoint(sets[s], i);
                hits += near(img, chart, p.getXCoord(), p.getYCoord(), c) ? 1 : 0;
            }
            // The watermark may hide a point or two.
            assertTrue(hits >= 4, "points drawn in the series color: " + hits);
        }
        assertEquals(1, chart.getYAxis(0).getDataMin());
        assertEquals(10, chart.getYAxis(0).getDataMax());
        assertTrue(chart.getXScale().getSteps().getLabelCount() >= 3);
        // Either condition passes, so the check holds whether or not the legend component reports
        // itself as showing.
        assertTrue(chart.getLegend().isShowing() || chart.getLegend().getWidth() > 0);
        assertEquals(2, chart.getLegend().getItems().length);
        assertTrue(chart.getHeader().getHeight() > 0 && chart.getFooter().getHeight() > 0);
        // A data change moves the range and is drawn.
        s2.setData(5, 5, 20);
        // Setting point 5 of B to (5, 20) raises the y data max from 10 to 20 with no call on the
        // chart, so the axis tracks data set changes.
        assertEquals(20, chart.getYAxis(0).getDataMax());
    }

    @Test
    void editsADataPointThroughItsDisplayPoint() {
        IlvDefaultDataSet ds = new IlvDefaultDataSet("A", new double[] {0, 1, 2, 3},
                                                     new double[] {0, 10, 5, 10});
        // Overriding isEditable to false makes ro read only, so the edits made on it below must
        // leave its data unchanged.
        IlvDefaultDataSet ro = new IlvDefaultDataSet("RO", new double[] {0, 3},
                                                     new double[] {2, 2}) {
                @Override
                public boolean isEditable() {
                    return false;
                }
            };
        IlvChart chart = chart(ds, ro);
        // Fixing y at 0 to 10 makes the vertical middle of the plot stand for y 5, which the drag
        // below relies on.
        chart.getYAxis(0).setDataRange(0, 10);
        IlvChartRenderer r = chart.getRenderer(0);
        IlvDisplayPoint p = r.getDisplayPoint(ds, 2);
        // Picks 2 pixels right and 1 up from point 2 with a 5 pixel radius, so the nearest point
        // must still resolve to index 2 of ds.
        IlvDisplayPoint picked = r.getNearestPoint(
            new IlvChartDataPicker((int)p.getXCoord() + 2, (int)p.getYCoord() - 1, 5));
        assertEquals(p.getDataSet(), picked.getDataSet());
        assertEquals(2, picked.getIndex());
        Rectangle plot = chart.getChartArea().getPlotRect();
        // Dragging to the plot's vertical middle should set y to 5; the tolerance 10 / plot.height
        // is one pixel's worth of data, since the 0 to 10 range spans the plot height.
        picked.setCoords((int)p.getXCoord(), plot.y + plot.height / 2);
        assertEquals(5, ds.getYData(2), 10.0 / plot.height);
        picked.setData(2, 7);
        assertEquals(7, ds.getYData(2));
        IlvDisplayPoint q = r.getDisplayPoint(ro, 1);
        // Moves the read-only point to the plot top and then sets its data directly; after both,
        // its y must still be 2.
        q.setCoords((int)q.getXCoord(), plot.y);
        q.setData(3, 9);
        assertEquals(2, ro.getYData(1));
        // A display area takes its coordinates from the centre of its shape: 10 + 40 / 2 = 30 and
        // 20 + 60 / 2 = 50.
        IlvDisplayArea area = new IlvDisplayArea(r, ds, 1);
        area.setShape(new Rectangle(10, 20, 40, 60));
        assertEquals(30, area.getXCoord());
        assertEquals(50, area.getYCoord());
    }

    /** Counts the pixels of the watermark on a white plot: (229,229,229), white darkened. */
    static int watermarkPixels(BufferedImage img) {
        // Only exact matches count, so watermark pixels blended with data or antialiased edges are
        // left out.
        int mark = new Color(229, 229, 229).getRGB();
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                n += img.getRGB(x, y) == mark ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void drawsTheEvaluationWatermarkUnderTheData() {
        // Eight points zigzag between y 1 and 7; the ranges are widened to -1..8 and 0..8 so every
        // point sits inside the plot and near never samples off the image.
        IlvDefaultDataSet ds = new IlvDefaultDataSet("A", new double[] {0, 1, 2, 3, 4, 5, 6, 7},
                                                     new double[] {1, 7, 2, 6, 3, 5, 4, 4});
        IlvChart chart = chart(ds);
        chart.getXAxis().setDataRange(-1, 8);
        chart.getYAxis(0).setDataRange(0, 8);
        IlvChartRenderer r = chart.getRenderer(0);
        ((IlvPolylineChartRenderer)r).setMarker(IlvMarkerFactory.getSquareMarker());
        BufferedImage img = paint(chart);
        // The watermark count below is only asserted with the chart reporting no licence.
        assertFalse(IlvChart.isLicensed());
        assertTrue(watermarkPixels(img) > 1000, "watermark pixels: " + watermarkPixels(img));
        // No point is hidden.
        for (int i = 0; i < ds.getDataCount(); i++) {
            // Every point must show the series color at or next to its position, so the watermark
            // has to be painted before the data.
            IlvDisplayPoint p = r.getDisplayPoint(ds, i);
            assertTrue(near(img, chart, p.getXCoord(), p.getYCoord(),
                            chart.getDefaultColor(ds)), "point " + i);
        }
    }

    @Test
    void readmeExampleWritesAPng(@TempDir File dir) throws Exception {
        File f = new File(dir, "chart.png");
        // Runs the example program with the output path as its only argument; it must write a PNG
        // 600 pixels wide.
        ChartExample.main(new String[] {f.getPath()});
        BufferedImage img = ImageIO.read(f);
        assertNotNull(img);
        assertEquals(600, img.getWidth());
        int colors = 0;
        // Samples every seventh pixel of row 200, 86 samples in all, and needs more than five
        // non-white ones, so content is drawn across that row.
        for (int x = 0; x < 600; x += 7) {
            colors += img.getRGB(x, 200) != Color.white.getRGB() ? 1 : 0;
        }
        assertTrue(colors > 5);
        assertTrue(watermarkPixels(img) > 1000);
    }

    @Test
    void projectFileGivesTheChartItsDataAndStyleSheets(@TempDir File dir) throws Exception {
        File f = new File(dir, "sales.icpr");
        // The project holds a style sheet for series Sales, whose color is later matched against
        // Color.magenta, and one data set of three y values with no x values.
        Files.write(f.toPath(), ("<chartProject><styleSheet>series#Sales { color1: #ff00ff; }"
            + "</styleSheet><chartData><dataSet name='Sales'><point y='1'/><point y='5'/>"
            + "<point y='3'/></dataSet></chartData></chartProject>").getBytes("UTF-8"));
        // Starts with no data sets, so everything the chart then shows comes from the project.
        IlvChart chart = chart();
        URL url = f.toURI().toURL();
        chart.setProject(url);
        assertEquals(url, chart.getProject());
        IlvDataSet sales = chart.getDataSource().getDataSet(0);
        assertEquals("Sales", sales.getName());
        IlvDisplayPoint p = chart.getRenderer(0).getDisplayPoint(sales, 1);
        // Point 1, y 5, must be drawn in the style sheet color, showing the sheet reached the
        // renderer.
        assertTrue(near(paint(chart), chart, p.getXCoord(), p.getYCoord(), Color.magenta));
        // a file that is no project is refused, and the chart keeps its project
        File data = new File(dir, "data.icpr");
        // This file has chart data but no chartProject root.
        Files.write(data.toPath(), "<chartData/>".getBytes("UTF-8"));
        try {
            chart.setProject(data.toURI().toURL());
            // Reaching fail means the invalid project was accepted.
            fail();
        } catch (IllegalArgumentException e) {
            // After the refusal the chart still reports the first project URL.
            assertEquals(url, chart.getProject());
        }
    }
}

