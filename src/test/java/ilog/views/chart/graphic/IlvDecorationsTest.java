/*
 * Checks chart decorations either by painting a small chart to an image and counting exact-color
 * pixels inside decoration shapes, or by sending mouse events into the chart area. The threshold
 * tests cover the scale annotation, the series property the threshold writes, dragging, one shared
 * interactor, and cleanup on removal. The data indicator tests cover a line, a band drawn under
 * the data and a window drawn over it. The image decoration tests cover anchored and tiled modes
 * and a rejected non-image URL. Every chart is sized and laid out before shape bounds or the plot
 * rectangle are read.
 */
package ilog.views.chart.graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvScaleAnnotation;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.example.ChartExample;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class IlvDecorationsTest {

    /**
     * Six points with x from 0 to 5 and y zigzagging between 1 and 7, so the data range is 0..5 by
     * 1..7.
     */
    static IlvDefaultDataSet series(String name) {
        return new IlvDefaultDataSet(name, new double[] {0, 1, 2, 3, 4, 5},
                                     new double[] {1, 5, 2, 6, 3, 7});
    }

    static IlvChart chart(IlvDataSet... sets) {
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(sets));
        // Without a size and layout, the plot rectangle and the decoration shapes would have no
        // pixel bounds to test against.
        chart.setSize(500, 350);
        chart.doLayout();
        return chart;
    }

    /** Counts the pixels of a color in a rectangle of the chart area. */
    static int count(BufferedImage img, IlvChart chart, Rectangle r, Color c) {
        // r is in chart-area coordinates, so each pixel is read at the area's origin plus its
        // offset in the whole-chart image.
        Rectangle a = chart.getChartArea().getBounds();
        int n = 0;
        // The loops clip r to non-negative offsets and to the area's size, so a rectangle partly
        // outside counts only its inside pixels; comparison is exact RGB, so blended edge pixels
        // do not count.
        for (int x = Math.max(r.x, 0); x < r.x + r.width && x < a.width; x++) {
            for (int y = Math.max(r.y, 0); y < r.y + r.height && y < a.height; y++) {
                n += img.getRGB(a.x + x, a.y + y) == c.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    static BufferedImage paint(IlvChart chart) {
        return ChartExample.paint(chart, chart.getWidth(), chart.getHeight());
    }

    static void mouse(IlvChart chart, int id, int x, int y) {
        // Coordinates are in chart-area space, and button 1 is reported down, as during a
        // left-button drag.
        chart.getChartArea().dispatchEvent(
            new MouseEvent(chart.getChartArea(), id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
                           false, MouseEvent.BUTTON1));
    }

    @Test
    void thresholdShowsOnTheScaleSetsTheSeriesPropertyAndIsDragged() {
        IlvDataSet s1 = series("S1");
        IlvDataSet s2 = series("S2");
        IlvChart chart = chart(s1, s2);
        IlvThresholdIndicator t =
            new IlvThresholdIndicator(0, 4, "limit", new String[] {"limit"});
        // Only S1 is listed, so the asserts below expect the property on S1 and none on S2.
        t.setSeries(new String[] {"S1"});
        t.setInteractive(true);
        chart.addDecoration(t);
        assertEquals(4.0, s1.getProperty("limit"));
        assertNull(s2.getProperty("limit"));
        IlvScaleAnnotation[] an = chart.getYScale(0).getAnnotations();
        assertEquals(1, an.length);
        // Grown by one pixel so the annotation's border, lying on the bounds' edge, falls inside
        // the counted area.
        Rectangle b = an[0].getBounds(null).getBounds();
        b.grow(1, 1);
        assertTrue(count(paint(chart), chart, b, Color.blue) > 10, "blue annotation border");

        t.setValue(7);
        assertEquals(7.0, s1.getProperty("limit"));
        // The annotation follows the new value with no re-adding.
        assertEquals(7, an[0].getValue());

        // Drag the line to y = 2 through the shared interactor.
        Rectangle line = t.getShape().getBounds();
        // Converts the data point (2.5, 2) to display coordinates; only its y is used, as the drag
        // target for value 2.
        IlvDoublePoints p = new IlvDoublePoints(1);
        p.add(2.5, 2);
        chart.getProjector().toDisplay(p, chart.getChartArea().getPlotRect(),
                                       chart.getCoordinateSystem(0));
        int x = line.x + line.width / 2;
        // Pressed two pixels below the line's top, so the press lands on the line shape.
        mouse(chart, MouseEvent.MOUSE_PRESSED, x, line.y + 2);
        mouse(chart, MouseEvent.MOUSE_DRAGGED, x, (int)p.getY(0));
        mouse(chart, MouseEvent.MOUSE_RELEASED, x, (int)p.getY(0));
        // The 0.1 tolerance absorbs the int truncation of the display y.
        assertEquals(2, (Double)s1.getProperty("limit"), 0.1);
        assertEquals(t.getValue(), an[0].getValue());

        chart.removeDecoration(t);
        assertNull(s1.getProperty("limit"));
        assertEquals(0, chart.getYScale(0).getAnnotations().length);
        // Removing the last threshold also removes the interactor it added.
        assertEquals(0, chart.getInteractors().length);
    }

    @Test
    void thresholdSetBeforeItsChartShowsItsValueOnTheScale() {
        IlvDataSet s1 = series("S1");
        IlvChart chart = chart(s1);
        IlvThresholdIndicator t =
            new IlvThresholdIndicator(0, 4, "limit", new String[] {"limit"});
        t.setSeries(new String[] {"S1"});
        t.setValue(6);
        chart.addDecoration(t);
        assertEquals(6.0, s1.getProperty("limit"));
        assertEquals(6, chart.getYScale(0).getAnnotations()[0].getValue());
    }

    @Test
    void thresholdSharesOneInteractorAndSetsEachSeriesOnce() {
        // An array so the anonymous subclass can increment it; it counts every property write on
        // S1.
        final int[] puts = new int[1];
        IlvDefaultDataSet s1 = new IlvDefaultDataSet("S1", new double[] {1, 2}) {
                @Override
                public void putProperty(Object key, Object value, boolean fireEvent) {
                    puts[0]++;
                    super.putProperty(key, value, fireEvent);
                }
            };
        IlvChart chart = chart(s1);
        IlvThresholdIndicator a = new IlvThresholdIndicator(0, 1, "a", new String[] {"a"});
        a.setInteractive(true);
        IlvThresholdIndicator b = new IlvThresholdIndicator(0, 2, "b", new String[] {"b"});
        chart.addDecoration(a);
        chart.addDecoration(b);
        // Only a is interactive, yet the chart holds a single interactor after both are added, and
        // it stays until a is removed.
        assertEquals(1, chart.getInteractors().length);
        chart.removeDecoration(b);
        assertEquals(1, chart.getInteractors().length);
        chart.removeDecoration(a);
        assertEquals(0, chart.getInteractors().length);

        // S1 is listed twice, so the single counted write shows a duplicate series is set once.
        b.setSeries(new String[] {"S1", "S1"});
        puts[0] = 0;
        chart.addDecoration(b);
        assertEquals(1, puts[0]);
        assertEquals(2.0, s1.getProperty("b"));
    }

    @Test
    void dataIndicatorsDrawALineABandUnderTheDataAndAWindowOverIt() {
        IlvDataSet s1 = series("S1");
        IlvChart chart = chart(s1);
        Color data = chart.getDefaultColor(s1);
        // The line has a red 3-pixel stroke; the band gets draw order -1, so it is painted under
        // the data; the window keeps its default order and is painted over it.
        IlvDataIndicator line = new IlvDataIndicator(-1, 1.5, null);
        line.setStyle(new IlvStyle(new BasicStroke(3), Color.red));
        IlvDataIndicator band = new IlvDataIndicator(0, new IlvDataInterval(3, 4), "band");
        band.setStyle(new IlvStyle(Color.green, Color.green));
        band.getLabelRenderer().setColor(Color.magenta);
        band.setDrawOrder(-1);
        IlvDataIndicator window =
            new IlvDataIndicator(0, new IlvDataWindow(3.5, 4.5, 0, 10), null);
        window.setStyle(new IlvStyle(Color.blue, Color.blue));
        chart.addDecoration(line);
        chart.addDecoration(band);
        chart.addDecoration(window);
        BufferedImage img = paint(chart);
        Rectangle l = line.getShape().getBounds();
        // A 3-pixel column centred on the line; more red pixels than the line's height means the
        // stroke shows along its whole length.
        assertTrue(count(img, chart, new Rectangle(l.x - 1, l.y, 3, l.height), Color.red)
                   > l.height, "red value line");
        Rectangle b = band.getShape().getBounds();
        assertTrue(count(img, chart, b, Color.green) > b.width * b.height / 2, "green band");
        // Data-colored pixels inside the band show the series is painted over it.
        assertTrue(count(img, chart, b, data) > 5, "the data over the band");
        // A 60-pixel-wide strip around the band's centre, where its magenta label must appear.
        Rectangle c = new Rectangle(b.x + b.width / 2 - 30, b.y, 60, b.height);
        assertTrue(count(img, chart, c, Color.magenta) > 10, "the band's text");
        Rectangle w = window.getShape().getBounds();
        assertTrue(count(img, chart, w, Color.blue) > w.width * w.height / 2, "blue window");
        // Shrunk by 2 to skip the edges; no data pixels inside means the window hides the data.
        w.grow(-2, -2);
        assertEquals(0, count(img, chart, w, data), "the window over the data");
    }

    @Test
    void imageDecorationIsDrawnAtItsAnchorOrTiledUnderTheData() {
        // A solid orange 40 by 30 image, 1200 pixels, so the checks for more than 600 ask for over
        // half of it.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.orange);
        g.fillRect(0, 0, 40, 30);
        g.dispose();
        IlvDataSet s1 = series("S1");
        IlvChart chart = chart(s1);
        IlvImageDecoration deco =
            new IlvImageDecoration(image, IlvImageDecoration.ANCHORED, SwingConstants.NORTH_EAST);
        chart.addDecoration(deco);
        Rectangle plot = chart.getChartArea().getPlotRect();
        // ne and sw are image-sized rectangles at two opposite corners of the plot.
        Rectangle ne = new Rectangle(plot.x + plot.width - 40, plot.y, 40, 30);
        Rectangle sw = new Rectangle(plot.x, plot.y + plot.height - 30, 40, 30);
        BufferedImage img = paint(chart);
        assertTrue(count(img, chart, ne, Color.orange) > 600, "image at the north-east");
        // In anchored mode nothing is drawn at the south-west corner.
        assertEquals(0, count(img, chart, sw, Color.orange));

        deco.setMode(IlvImageDecoration.TILED);
        img = paint(chart);
        assertTrue(count(img, chart, sw, Color.orange) > 600, "tiles at the south-west");
        // Tiled mode covers more than half the plot, yet the data still shows over the tiles.
        assertTrue(count(img, chart, plot, Color.orange) > plot.width * plot.height / 2);
        assertTrue(count(img, chart, plot, chart.getDefaultColor(s1)) > 100, "data over tiles");
    }

    @Test
    void imageDecorationRefusesAURLThatIsNotAnImage() throws Exception {
        java.io.File text = java.io.File.createTempFile("deco", ".txt");
        text.deleteOnExit();
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        IlvImageDecoration deco =
            new IlvImageDecoration(image, IlvImageDecoration.ANCHORED, SwingConstants.CENTER);
        // A text file must be refused with IllegalArgumentException and leave the earlier image in
        // place.
        assertThrows(IllegalArgumentException.class, () -> deco.setImageURL(text.toURI().toURL()));
        assertSame(image, deco.getImage());
    }
}
