package ilog.views.chart.renderer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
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

    static IlvChart chart(IlvChartRenderer r, IlvDataSet... sets) {
        IlvChart chart = new IlvChart();
        chart.addRenderer(r, new IlvDefaultDataSource(sets));
        chart.setSize(500, 350);
        chart.doLayout();
        return chart;
    }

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
        IlvDataSet inner = new IlvDefaultDataSet("A", new double[] {1, 1, 2});
        IlvDataSet outer = new IlvDefaultDataSet("B", new double[] {3, 1});
        IlvPieChartRenderer r = new IlvPieChartRenderer();
        r.setHoleSize(30);
        IlvChart chart = chart(r, inner, outer);
        BufferedImage img = paint(chart, "pie");
        Color[] colors = chart.getDefaultColors();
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
        double ring = radius * 0.7 / 2;
        assertTrue(has(img, chart, cx, cy + radius * 0.3 + ring / 2, colors[2]));
        assertTrue(has(img, chart, cx + radius * 0.65, cy + radius * 0.65, colors[1]));
        assertTrue(has(img, chart, cx - radius * 0.9, cy + 4, colors[0]));
        assertTrue(has(img, chart, cx, cy, Color.white), "hole");
        assertTrue(r.getNearestPoint(new ilog.views.chart.IlvChartDataPicker(
            (int)cx, (int)(cy + radius * 0.9), 0)).getDataSet() == outer);
    }
}
