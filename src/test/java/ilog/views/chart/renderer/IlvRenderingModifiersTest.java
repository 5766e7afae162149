/*
 * Paints a scatter renderer whose data set has a default fill hint and a default label annotation.
 * Point 2 gets a hiding hint and no annotation, and point 1 gets its own labelled annotation. The
 * test checks the marker colour at each point, the label box background, that labels lie above
 * their points, and that removing the default annotation leaves the per-point one.
 */
package ilog.views.chart.renderer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import org.junit.jupiter.api.Test;

/**
 * Per-point annotations and rendering hints, with defaults for the other points, drawn as data
 * labels.
 */
class IlvRenderingModifiersTest {

    /** A hint that fills its points with a color, or hides them (null color). */
    static class FillHint implements IlvDataRenderingHint, Serializable {
        /**
         * A null colour makes getStyle return null, which the test expects to hide the point.
         */
        private final Color color;

        FillHint(Color color) {
            this.color = color;
        }

        public IlvStyle getStyle(IlvDisplayPoint point, IlvStyle style) {
            return color == null ? null : style.setFillPaint(color);
        }
    }

    /**
     * Opaque, so the label box is filled with the background colour the test looks for.
     */
    static IlvDataLabelAnnotation label(Color background) {
        IlvLabelRenderer lr = new IlvLabelRenderer();
        lr.setOpaque(true);
        lr.setBackground(background);
        return new IlvDataLabelAnnotation(lr);
    }

    @Test
    void perPointAnnotationsAndHintsOverrideTheDefaults() throws Exception {
        IlvDataSet ds = new IlvDefaultDataSet("A", new double[] {1, 2, 3, 4},
                                              new double[] {1, 3, 2, 4});
        IlvScatterChartRenderer r = new IlvScatterChartRenderer();
        r.setMarkerSize(5);
        IlvChart chart = IlvRendererShapesTest.chart(r, ds);
        // Fixed ranges keep all four points well inside the plot.
        chart.getXAxis().setDataRange(0, 5);
        chart.getYAxis(0).setDataRange(0, 5);
        r.setRenderingHint(ds, new FillHint(Color.green));
        // Point 2's null-colour hint replaces the green default for that point only.
        r.setRenderingHint(ds, 2, new FillHint(null));
        r.setAnnotation(ds, label(Color.yellow));
        ((IlvSingleChartRenderer) r.getChild(ds)).setDataLabelLayout(2);
        IlvDataLabelAnnotation own = label(Color.cyan);
        own.setText("own");
        r.setAnnotation(ds, 1, own);
        // A null per-point annotation removes point 2's label although a default is set.
        r.setAnnotation(ds, 2, null);
        BufferedImage img = IlvRendererShapesTest.paint(chart, "modifiers");

        Color[] expected = {Color.yellow, Color.cyan, null, Color.yellow};
        for (int i = 0; i < 4; i++) {
            IlvDisplayPoint p = r.getDisplayPoint(ds, i);
            boolean shown = i != 2;
            assertTrue(shown == IlvRendererShapesTest.has(img, chart, p.getXCoord(),
                                                          p.getYCoord(), Color.green),
                       "marker " + i);
            // Point 2 has no annotation, so the default's bounds at its point show where a yellow
            // box would be.
            Rectangle2D b = (shown ? r.getAnnotation(ds, i) : r.getAnnotation(ds, 0))
                .getBounds(p, null);
            // The left end of the label box, away from its text.
            boolean box = IlvRendererShapesTest.has(img, chart, b.getX() + 3, b.getCenterY(),
                                                    shown ? expected[i] : Color.yellow);
            assertTrue(box == shown, "label " + i);
            // Image y grows downward, so a smaller maxY means the box ends above the point.
            assertTrue(b.getMaxY() < p.getYCoord(), "label above the point " + i);
        }
        // The default annotation computes the label of the point, the own one keeps its text.
        assertTrue(r.getAnnotation(ds, 3).getBounds(r.getDisplayPoint(ds, 3), null).getWidth()
                   < own.getBounds(r.getDisplayPoint(ds, 1), null).getWidth());
        // Removing the default leaves the point's own annotation.
        r.setAnnotation(ds, (IlvDataLabelAnnotation)null);
        // Point 0 only had the default and now has none; point 1 keeps its own annotation.
        assertNull(r.getAnnotation(ds, 0));
        assertFalse(r.getAnnotation(ds, 1) == null);
    }
}
