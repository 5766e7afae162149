/*
 * Checks the chart type switch between Cartesian, polar, radar and pie, as well as the polar and
 * radar projectors on their own. Charts come from the IlvChartTest helpers, and painted images are
 * also written as PNG files under target/chart-types. The projector tests build a bare coordinate
 * system over a fixed 200 by 200 plot and compare projected points with values worked out by hand.
 * Switching back to Cartesian must restore the renderer, plot style and data ranges in place
 * before, and must leave the data set with the listener count it had before.
 */
package ilog.views.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.ListenedDataSet;
import ilog.views.chart.example.ChartExample;
import ilog.views.chart.internal.IlvCartesianProjector;
import ilog.views.chart.internal.IlvPolarProjector;
import ilog.views.chart.internal.IlvRadarProjector;
import ilog.views.chart.renderer.IlvPieChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class IlvChartTypeTest {

    /**
     * Paints through IlvChartTest.paint and also writes the image as name.png under
     * target/chart-types, creating the folder when needed so the pictures can be inspected; a
     * failed write throws and fails the test.
     */
    static BufferedImage paint(IlvChart chart, String name) throws Exception {
        BufferedImage img = IlvChartTest.paint(chart);
        File dir = new File("target/chart-types");
        dir.mkdirs();
        ImageIO.write(img, "png", new File(dir, name + ".png"));
        return img;
    }

    @Test
    void switchesToPolarAndRadarAndBack() throws Exception {
        // Series A stays at 7 except for a 6 at the last x, so in polar mode its first four points
        // lie on the outer circle.
        IlvDefaultDataSet a = new IlvDefaultDataSet("A", new double[] {0, 1, 2, 3, 4},
                                                    new double[] {7, 7, 7, 7, 6});
        IlvDefaultDataSet b = new IlvDefaultDataSet("B", new double[] {0, 1, 2, 3, 4},
                                                    new double[] {1, 2, 3, 2, 1});
        IlvChart chart = IlvChartTest.chart(a, b);

        chart.setType(IlvChart.POLAR);
        assertTrue(chart.getProjector() instanceof IlvPolarProjector);
        assertTrue(chart.getXScale().getConfiguration() instanceof IlvCircularScaleConfiguration);
        assertTrue(chart.getYScale(0).getConfiguration() instanceof IlvRadialScaleConfiguration);
        // Polar mode makes the y range symmetric about zero: the data max of 7 gives a min of -7.
        assertEquals(-7, chart.getYAxis(0).getDataMin());
        BufferedImage img = paint(chart, "polar");
        // x 0..4 covers the circle from 0 degrees and y -7..7 a diameter: y=7 is on the circle.
        Rectangle p = chart.getChartArea().getPlotRect();
        double cx = p.getCenterX();
        double cy = p.getCenterY();
        double r = Math.min(p.width, p.height) / 2.0;
        // Over a full turn for x 0 to 4, points 0 to 3 fall at 0, 90, 180 and 270 degrees; screen
        // y grows downward, so 90 degrees is at cy - r.
        double[][] expected = {{cx + r, cy}, {cx, cy - r}, {cx - r, cy}, {cx, cy + r}};
        int hits = 0;
        for (int i = 0; i < expected.length; i++) {
            hits += IlvChartTest.near(img, chart, expected[i][0], expected[i][1],
                                      chart.getDefaultColor(a)) ? 1 : 0;
        }
        // One miss among the four is allowed.
        assertTrue(hits >= 3, "points on the circle: " + hits);
        // The radial scale runs along the diameter at 0 degrees.
        IlvScaleConfiguration radial = chart.getYScale(0).getConfiguration();
        // The radial configuration's hit area is a thin band along the 0 degree radius: 2 pixels
        // below it is inside, 20 pixels below is not.
        assertTrue(radial.contains(new Point2D.Double(cx + r / 2, cy + 2)));
        assertFalse(radial.contains(new Point2D.Double(cx + r / 2, cy + 20)));
        // The selection is drawn on a separate image, black by default, so the pixel sampled at
        // mid radius holds only the selection color.
        BufferedImage sel = new BufferedImage(chart.getWidth(), chart.getHeight(),
                                              BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sel.createGraphics();
        radial.drawSelection(g);
        g.dispose();
        assertEquals(new Color(0, 120, 215).getRGB(), sel.getRGB((int)(cx + r / 2), (int)cy));
        // The starting angle reaches the projector: point 0 moves to the top.
        chart.setStartingAngle(90);
        IlvDisplayPoint top = chart.getRenderer(0).getDisplayPoint(a, 0);
        assertEquals(cx, top.getXCoord(), 1e-6);
        assertEquals(cy - r, top.getYCoord(), 1e-6);
        chart.setStartingAngle(0);

        chart.setType(IlvChart.RADAR);
        assertTrue(chart.getProjector() instanceof IlvRadarProjector);
        // Radar mode extends the x max from 4 to 5, one past the last category, and the x scale
        // gets six steps over 0 to 5.
        assertEquals(5, chart.getXAxis().getDataMax());
        // The radial axis line is hidden and the y grid's major lines take the chart foreground.
        assertFalse(chart.getYScale(0).isAxisVisible());
        assertEquals(chart.getForeground(), chart.getYGrid(0).getMajorPaint());
        assertEquals(6, chart.getXScale().getSteps().getStepCount());
        paint(chart, "radar");

        // Kept to check that the same renderer and plot style come back after the pie.
        IlvChartRenderer polyline = chart.getRenderer(0);
        IlvStyle plotStyle = chart.getChartArea().getPlotStyle();
        chart.setType(IlvChart.PIE);
        assertTrue(chart.getRenderer(0) instanceof IlvPieChartRenderer);
        // A pie chart has no x scale, no y grid and no plot style.
        assertNull(chart.getXScale());
        assertNull(chart.getYGrid(0));
        assertNull(chart.getChartArea().getPlotStyle());
        img = paint(chart, "pie");
        // Ring A, inside, starts with the slice of point 0 (0 to 74 degrees).
        double angle = Math.toRadians(37);
        assertTrue(IlvChartTest.near(img, chart, cx + r / 4 * Math.cos(angle),
                                     cy - r / 4 * Math.sin(angle), chart.getDefaultColors()[0]));
        boolean refused = false;
        // A non-pie renderer added to a pie chart must throw IllegalArgumentException.
        try {
            chart.addRenderer(new IlvPolylineChartRenderer());
        } catch (IllegalArgumentException e) {
            refused = true;
        }
        assertTrue(refused, "a pie chart holds pie renderers only");

        chart.setType(IlvChart.CARTESIAN);
        // The same renderer instance and plot style return, and the ranges go back to the
        // Cartesian y min of 1, from series B, and x max of 4.
        assertSame(polyline, chart.getRenderer(0));
        assertSame(plotStyle, chart.getChartArea().getPlotStyle());
        assertTrue(chart.getProjector() instanceof IlvCartesianProjector);
        assertTrue(chart.getXScale().getConfiguration() instanceof IlvRectangularScaleConfiguration);
        assertEquals(1, chart.getYAxis(0).getDataMin());
        assertEquals(4, chart.getXAxis().getDataMax());
    }

    /**
     * Axes with visible ranges 0 to xmax and 0 to ymax, used without any chart.
     */
    private static IlvCoordinateSystem system(double xmax, double ymax) {
        IlvAxis x = new IlvAxis(IlvAxis.X_AXIS);
        x.setVisibleRange(0, xmax);
        IlvAxis y = new IlvAxis(IlvAxis.Y_AXIS);
        y.setVisibleRange(0, ymax);
        return new IlvCoordinateSystem(x, y);
    }

    /**
     * Reads the values as x, y pairs, so their count must be even; an odd count indexes past the
     * array.
     */
    private static IlvDoublePoints points(double... xy) {
        IlvDoublePoints pts = new IlvDoublePoints(xy.length / 2);
        for (int i = 0; i < xy.length; i += 2) {
            pts.add(xy[i], xy[i + 1]);
        }
        return pts;
    }

    /**
     * Compares as many points as pairs are given, to 1e-9, naming the failing point.
     */
    private static void assertPoints(IlvDoublePoints pts, double... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            assertEquals(xy[i], pts.getX(i / 2), 1e-9, "x of point " + i / 2);
            assertEquals(xy[i + 1], pts.getY(i / 2), 1e-9, "y of point " + i / 2);
        }
    }

    /** Plot of centre (200,150) and radius 100. */
    private static final Rectangle PLOT = new Rectangle(100, 50, 200, 200);

    @Test
    void polarProjectionPlacesAnglesAndRadiiAndReadsThemBack() {
        IlvCoordinateSystem cs = system(4, 10);
        IlvPolarProjector pp = new IlvPolarProjector();
        // Non-symmetric, so radius 0 is the centre (200, 150); starting at 90 degrees puts x 0
        // straight up.
        pp.setSymmetric(false);
        pp.setStartingAngle(90);
        IlvDoublePoints pts = points(0, 5, 1, 10, 3, 0);
        pp.toDisplay(pts, PLOT, cs);
        // With x 0 to 4 a full turn and y 0 to 10 the radius 0 to 100: (0, 5) is 50 above the
        // centre at (200, 100), (1, 10) is a quarter turn on at 180 degrees and full radius at
        // (100, 150), and (3, 0) is the centre.
        assertPoints(pts, 200, 100, 100, 150, 200, 150);
        // Half a circle, symmetric: the point below the centre is read as a negative radius at
        // 90 degrees, the only angle of the range on its line.
        pp.setStartingAngle(0);
        pp.setRange(180);
        pp.setSymmetric(true);
        // Symmetric, y 0 to 10 spans the whole diameter with 5 at the centre, so 50 pixels on the
        // negative side reads 5 - 2.5 = 2.5; 90 degrees of a 180 degree range over x 0 to 4 gives
        // x 2.
        pts = points(200, 200);
        pp.toData(pts, PLOT, cs);
        assertPoints(pts, 2, 2.5);
        // Round trips, with reversed axes and a clockwise range.
        cs.getXAxis().setReversed(true);
        cs.getYAxis().setReversed(true);
        pp.setStartingAngle(30);
        pp.setRange(-270);
        pp.setSymmetric(false);
        double[] data = {0.3, 2, 1.7, 9, 3.9, 5.5};
        pts = points(data);
        pp.toDisplay(pts, PLOT, cs);
        pp.toData(pts, PLOT, cs);
        assertPoints(pts, data);
    }

    @Test
    void radarJoinsSpokesWithStraightSegmentsAndReadsThemBack() {
        IlvCoordinateSystem cs = system(6, 10);
        IlvRadarProjector rp = new IlvRadarProjector();
        rp.setStartingAngle(90);
        // Points at x 0 and 1 with the full y of 10, and a third halfway between them.
        IlvDoublePoints pts = points(0, 10, 1, 10, 0.5, 10);
        rp.toDisplay(pts, PLOT, cs);
        // A value between two spokes is on the segment between them.
        assertPoints(pts, 200, 50);
        // The in-between point is the midpoint of the straight segment joining the two spokes'
        // ends.
        assertEquals((pts.getX(0) + pts.getX(1)) / 2, pts.getX(2), 1e-9);
        assertEquals((pts.getY(0) + pts.getY(1)) / 2, pts.getY(2), 1e-9);
        double[] data = {0.5, 7, 2.25, 3, 5.75, 9, 4, 1};
        pts = points(data);
        rp.toDisplay(pts, PLOT, cs);
        rp.toData(pts, PLOT, cs);
        assertPoints(pts, data);
    }

    @Test
    void pieAndBackLeavesNoRendererListeningToTheData() {
        // ListenedDataSet exposes its listener count; the count before the switches must be back
        // after pie and back to Cartesian, so no renderer stays registered on the data after the
        // round trip.
        ListenedDataSet a = new ListenedDataSet("A", new double[] {1, 2});
        IlvChart chart = IlvChartTest.chart(a);
        int before = a.listeners;
        chart.setType(IlvChart.PIE);
        chart.setType(IlvChart.CARTESIAN);
        assertEquals(before, a.listeners);
    }

    /**
     * A pie fits its plot, and a rendering type set while the chart is a pie applies when the
     * chart allows other renderers again.
     */
    @Test
    void pieFitsThePlotAndKeepsTheRenderingTypeSetMeanwhile() {
        // One series of three values, 1, 1 and 2, resized to 400 by 320 and painted at that size.
        IlvChart chart = IlvChartTest.chart(new IlvDefaultDataSet("P", new double[] {1, 1, 2}));
        chart.setSize(400, 320);
        chart.setType(IlvChart.PIE);
        BufferedImage img = ChartExample.paint(chart, 400, 320);
        Rectangle plot = chart.getChartArea().getPlotRect();
        Rectangle a = chart.getChartArea().getBounds();
        // Across its middle, the coloured disc is as wide as the plot is high, inside its sides.
        int cy = a.y + plot.y + plot.height / 2 + 5;
        int left = -1;
        int right = -1;
        for (int x = 0; x < img.getWidth(); x++) {
            Color c = new Color(img.getRGB(x, cy));
            // A pixel counts as part of the disc when its channel spread exceeds 60, which
            // excludes white, black and greys such as the watermark.
            int max = Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue()));
            if (max - Math.min(c.getRed(), Math.min(c.getGreen(), c.getBlue())) > 60) {
                right = x;
                left = left < 0 ? x : left;
            }
        }
        assertTrue(left > a.x + plot.x && right < a.x + plot.x + plot.width,
                   left + ".." + right + " in " + plot);
        // The disc's width at that row, within 3 pixels, equals plot.height, so the pie's diameter
        // is set by the plot height.
        assertEquals(plot.height, right - left, 3);
        chart.setRenderingType(IlvChart.BAR);
        assertEquals(IlvChart.BAR, chart.getUnconstrainedRenderingType());
        chart.setType(IlvChart.CARTESIAN);
        assertEquals(IlvChart.BAR, chart.getRenderingType());
    }
}
