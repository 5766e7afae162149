/*
 * Tests the styling of desktop charts by style sheets: chart, area, scales, grid, legend, series
 * and point rules, decorations, dynamic restyling, combo charts and data labels. Most tests build
 * a 500×350 chart with a visible legend, apply sheets through setStyleSheet or setStyleSheets, and
 * paint it to an image with ChartExample.paint. The results are checked both through the chart's
 * properties and by counting pixels of exact colours near data points. The helpers count, around
 * and text turn display points into image coordinates by adding the chart area's origin. Several
 * tests call setStyleSheets(null) and check that what the sheets changed goes back.
 */
package ilog.views.chart.styling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.example.ChartExample;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.graphic.IlvMarkerHint;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvCompositeChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvScatterChartRenderer;
import ilog.views.chart.renderer.IlvSingleScatterRenderer;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Pixel checks need the colours written in the sheets to reach the image unchanged, because count
 * compares whole RGB values.
 */
class IlvChartStylingTest {

    /**
     * Same value as #ffa500 in the sheets; MAGENTA matches #ff00ff.
     */
    static final Color ORANGE = new Color(0xffa500);
    static final Color MAGENTA = new Color(0xff00ff);

    /**
     * A zigzags between 1 and 7, so point[y>5] matches its points 3 (y 6) and 5 (y 7), and
     * point[y>=9] matches none.
     */
    static IlvDataSet a() {
        return new IlvDefaultDataSet("A", new double[] {0, 1, 2, 3, 4, 5},
                                     new double[] {1, 5, 2, 6, 3, 7});
    }

    /**
     * B rises from 8 to 10, so point[y>=9] matches its points 2 to 5, and point 0 (y 8) stays
     * unmatched.
     */
    static IlvDataSet b() {
        return new IlvDefaultDataSet("B", new double[] {0, 1, 2, 3, 4, 5},
                                     new double[] {8, 8, 9, 9, 10, 10});
    }

    /**
     * The chart size equals the paint size, so the layout read from getChartArea matches the
     * painted image.
     */
    static IlvChart chart(IlvDataSet... sets) {
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(sets));
        chart.setSize(500, 350);
        chart.setLegendVisible(true);
        return chart;
    }

    static BufferedImage paint(IlvChart chart) {
        return ChartExample.paint(chart, 500, 350);
    }

    /** Counts the pixels of a color in a rectangle of the image (in chart coordinates). */
    static int count(BufferedImage img, Rectangle r, Color c) {
        // The loops are clipped to the image, so a box that reaches past an edge counts only the
        // pixels inside. A pixel counts only when its whole ARGB value equals the colour, which is
        // opaque, so blended pixels are skipped.
        int n = 0;
        for (int x = Math.max(0, r.x); x < Math.min(img.getWidth(), r.x + r.width); x++) {
            for (int y = Math.max(0, r.y); y < Math.min(img.getHeight(), r.y + r.height); y++) {
                n += img.getRGB(x, y) == c.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    /** Counts the pixels of a color around a point of a data set. */
    static int around(BufferedImage img, IlvChart chart, IlvDataSet ds, int i, int dy, Color c) {
        // Display coordinates are relative to the chart area, so its origin is added. The 9×9 box
        // is centred on the point and moved dy pixels down; only renderer 0 is asked for the
        // point.
        IlvDisplayPoint p = chart.getRenderer(0).getDisplayPoint(ds, i);
        Rectangle area = chart.getChartArea().getBounds();
        return count(img, new Rectangle(area.x + (int) p.getXCoord() - 4,
                                        area.y + (int) p.getYCoord() - 4 + dy, 9, 9), c);
    }

    @Test
    void styleSheetStylesTheChartItsPartsSeriesAndPoints() throws Exception {
        IlvDataSet a = a();
        IlvDataSet b = b();
        IlvChart chart = chart(a, b);
        // Saved before styling so that removing the sheets can be checked against it.
        String position = chart.getLegendPosition();
        // chartScale[axisIndex=-1] selects the x scale and "chartScale#yScale axis" selects the y
        // axis. chartGrid[axisIndex=0] colours the y grid lines, and point[y>=9] overrides the
        // series colour.
        chart.setStyleSheet(
            "chart { background: #fffff0; legendPosition: South_Top; renderingType: BAR; }\n"
            + "chartArea { margins: '10,50,30,20'; }\n"
            + "chartScale#yScale { labelColor: red; }\n"
            + "chartScale#yScale axis { dataMin: 0; dataMax: 20; }\n"
            + "chartScale[axisIndex=-1] { stepsDefinition: @#steps; }\n"
            + "#steps { class: 'ilog.views.chart.IlvDefaultStepsDefinition'; stepUnit: 2; }\n"
            + "chartGrid[axisIndex=0] { majorPaint: #00c000; }\n"
            + "chartLegend { font: 'Serif-BOLD-18'; }\n"
            + "series { color1: blue; }\n"
            + "point[y>=9] { color1: #ffa500; }\n");
        BufferedImage img = paint(chart);
        assertTrue(chart.getRenderer(0) instanceof IlvBarChartRenderer);
        assertEquals("South_Top", chart.getLegendPosition());
        assertEquals(18, chart.getLegend().getFont().getSize());
        // dataMax 20 from the axis rule replaces the range computed from the data.
        assertEquals(20, chart.getYAxis(0).getDataMax());
        assertEquals(2, ((IlvDefaultStepsDefinition) chart.getXScale().getStepsDefinition()).getStepUnit());
        Rectangle area = chart.getChartArea().getBounds();
        // The pixel at (2,2) lies outside the plot and shows the chart background.
        assertEquals(new Color(0xfffff0).getRGB(), img.getRGB(2, 2));
        // The second margin value, 50, becomes the plot's left x.
        assertEquals(50, chart.getChartArea().getPlotRect().x);
        assertTrue(count(img, area, new Color(0x00c000)) > 100, "y grid lines");
        assertTrue(count(img, new Rectangle(area.x, area.y, 50, area.height), Color.red) > 20,
                   "y scale labels");
        // The box is moved 8 pixels down so that it falls inside the bar under the value rather
        // than on its top edge.
        assertTrue(around(img, chart, a, 3, 8, Color.blue) > 10, "series color");
        // B's point 0 (y 8) keeps the series blue, and its point 4 (y 10) is orange; the next line
        // checks that point 0 has no orange.
        assertTrue(around(img, chart, b, 0, 8, Color.blue) > 10, "point under 9");
        assertTrue(around(img, chart, b, 4, 8, ORANGE) > 10, "point over 9");
        assertEquals(0, around(img, chart, b, 0, 8, ORANGE));

        // A malformed sheet is refused and the styling kept.
        assertThrows(IlvStylingException.class,
                     () -> chart.setStyleSheet("chart { legendPosition: West "));
        assertEquals("South_Top", chart.getLegendPosition());

        // Removing the style sheets sets back what they changed.
        chart.setStyleSheets(null);
        img = paint(chart);
        assertTrue(chart.getRenderer(0) instanceof IlvPolylineChartRenderer);
        assertEquals(position, chart.getLegendPosition());
        assertEquals(0, count(img, area, ORANGE));
        assertEquals(0, count(img, area, new Color(0x00c000)));
    }

    @Test
    void aListOfReferencesGivesTheChartTheDecorationsOfTheirRules() throws Exception {
        IlvChart chart = chart(a());
        // The decorations value is a quoted, comma-separated list of references. #deco1 names its
        // constructor arguments in the class string and gives their values as properties; #deco2
        // gives a plain class name without quotes.
        chart.setStyleSheet(
            "chart { decorations: \"@#deco1,@#deco2\"; }\n"
            + "#deco1 { class: 'ilog.views.chart.graphic.IlvDataIndicator(axisIndex,value,text)';"
            + " axisIndex: -1; value: 2; text: Target; }\n"
            + "#deco2 { class: ilog.views.chart.graphic.IlvImageDecoration; drawOrder: -1; }\n");
        List decorations = chart.getDecorations();
        assertEquals(2, decorations.size());
        IlvDataIndicator indicator = (IlvDataIndicator) decorations.get(0);
        assertEquals(2, indicator.getValue());
        assertEquals("Target", indicator.getText());
        // A decoration built from a rule must be attached to the chart it styles.
        assertSame(chart, indicator.getChart());
        assertEquals(-1, ((IlvImageDecoration) decorations.get(1)).getDrawOrder());

        // a list of one reference; the decorations of the previous sheet go
        chart.setStyleSheet("chart { decorations: @#one; }\n"
                            + "#one { class: ilog.views.chart.graphic.IlvImageDecoration; }\n");
        assertEquals(1, chart.getDecorations().size());
        assertTrue(chart.getDecorations().get(0) instanceof IlvImageDecoration);

        // With no sheets left, no decoration is left on the chart.
        chart.setStyleSheets(null);
        assertTrue(chart.getDecorations().isEmpty());
    }

    @Test
    void seriesAndPointRulesStyleOnlyTheMatchingDataSetsAndPoints() throws Exception {
        IlvDataSet a = a();
        IlvDataSet b = b();
        // C is flat at 4, so only its index selects which point is styled.
        IlvDataSet c = new IlvDefaultDataSet("C", new double[] {0, 1, 2, 3, 4, 5},
                                             new double[] {4, 4, 4, 4, 4, 4});
        // Only B carries the CSS class "hot", so series.hot matches B alone.
        IlvDataSetProperty.setCSSClasses(b, "hot");
        IlvChart chart = chart(a, b, c);
        // Scatter rendering gives one child renderer per data set. #A, .hot, name and index, and
        // the :selected pseudo class each select a different series or point.
        chart.setStyleSheet(
            "chart { renderingType: SCATTER; }\n"
            + "series#A { color1: blue; }\n"
            + "series.hot { color2: #ff00ff; marker: CROSS; }\n"
            + "series[name=C] point[index=2] { color1: #ffa500; marker: DIAMOND; annotation: @#peak; }\n"
            + "series.hot point:selected { visible: false; }\n"
            + "#peak { class: 'ilog.views.chart.graphic.IlvDataLabelAnnotation'; text: Peak; }\n");
        // B's point 5 gets the "selected" pseudo class, so the visible:false rule hides it.
        chart.setPseudoClasses(new IlvDataSetPoint(b, 5), new String[] {"selected"});
        BufferedImage img = paint(chart);
        IlvChartRenderer r = chart.getRenderer(0);
        assertTrue(r instanceof IlvScatterChartRenderer);
        assertTrue(around(img, chart, a, 3, 0, Color.blue) > 5);
        assertEquals(0, around(img, chart, a, 3, 0, MAGENTA));
        assertTrue(around(img, chart, b, 1, 0, MAGENTA) > 3);
        // In the scatter renderer the cross marker is set on B's child renderer, not through a
        // point hint.
        assertSame(IlvMarkerFactory.getCrossMarker(),
                   ((IlvSingleScatterRenderer) ((IlvScatterChartRenderer) r).getChild(b)).getMarker());
        assertEquals(0, around(img, chart, b, 5, 0, MAGENTA), "selected point hidden");
        // Only point 2 of C is orange, with a diamond and a label.
        assertTrue(around(img, chart, c, 2, 0, ORANGE) > 5);
        assertEquals(0, around(img, chart, c, 3, 0, ORANGE));
        // The hint of C's point 2 gives the diamond marker; both arguments are passed as null
        // here.
        assertSame(IlvMarkerFactory.getDiamondMarker(),
                   ((IlvMarkerHint) r.getRenderingHint(c, 2)).getMarker(null, null));
        assertEquals("Peak", ((IlvDataLabelAnnotation) r.getAnnotation(c, 2)).getText());
        // Points that no point rule matches have neither an annotation nor a hint.
        assertNull(r.getAnnotation(c, 3));
        assertNull(r.getRenderingHint(a, 2));

        // The markers of a polyline follow the point styles too.
        IlvDataSet d = a();
        IlvChart lines = chart(d);
        // The default rendering is polyline, and its markers must still take the point styles.
        lines.setStyleSheet("point[index=3] { marker: DIAMOND; color1: #ffa500; }");
        img = paint(lines);
        assertTrue(around(img, lines, d, 3, 0, ORANGE) > 5);
        assertEquals(0, around(img, lines, d, 1, 0, ORANGE));
    }

    @Test
    void dynamicStylingReappliesTheRulesOnADataChange() throws Exception {
        IlvDataSet a = a();
        IlvChart chart = chart(a);
        // point[y>5] matches A's points 3 (y 6) and 5 (y 7) when the sheet is applied.
        chart.setStyleSheet("chart { renderingType: SCATTER; } point[y>5] { color1: #ffa500; }");
        assertTrue(around(paint(chart), chart, a, 3, 0, ORANGE) > 5);
        assertEquals(0, around(paint(chart), chart, a, 0, 0, ORANGE));
        // Without dynamic styling a change of value keeps the styles.
        a.setData(0, 0, 6.5);
        assertEquals(0, around(paint(chart), chart, a, 0, 0, ORANGE));
        chart.setDynamicStyling(true);
        // After dynamic styling is on, point 0 goes to y 6 and point 3 drops to y 1, so the next
        // paint must swap which of them is orange.
        a.setData(0, 0, 6);
        a.setData(3, 3, 1);
        BufferedImage img = paint(chart);
        assertTrue(around(img, chart, a, 0, 0, ORANGE) > 5);
        assertEquals(0, around(img, chart, a, 3, 0, ORANGE));
    }

    @Test
    void comboChartDrawsEachDataSetWithTheRenderingTypeOfItsStyle() throws Exception {
        IlvDataSet a = a();
        IlvDataSet b = b();
        // c is another copy named "A", so series#A matches both a and c; they share one bar
        // renderer, and b (index 1) gets a scatter renderer.
        IlvDataSet c = a();
        IlvDefaultDataSource source = new IlvDefaultDataSource(new IlvDataSet[] {a, b, c});
        IlvChart chart = new IlvChart(source);
        chart.setStyleSheet("chart { renderingType: COMBO; }\n"
                            + "series#A { renderingType: BAR; }\n"
                            + "series[index=1] { renderingType: SCATTER; }\n");
        assertEquals(2, chart.getRendererCount());
        assertTrue(chart.getRenderer(0) instanceof IlvBarChartRenderer);
        assertEquals(2, chart.getRenderer(0).getDataSource().getDataSetCount());
        assertTrue(chart.getRenderer(1) instanceof IlvScatterChartRenderer);
        assertSame(b, chart.getRenderer(1).getDataSource().getDataSet(0));
        // Unstyled, one renderer draws the data source again.
        chart.setStyleSheets(null);
        assertEquals(1, chart.getRendererCount());
        assertSame(source, chart.getDataSource());
        // Removing the sheets puts the original source back, and c again has index 2 in it.
        assertEquals(2, IlvDataSetProperty.getIndex(c));
    }

    @Test
    void chartCreatesItsStylingSupportThroughTheFactorySet() throws Exception {
        IlvChart chart = chart(a());
        final IlvStylingSupport[] made = new IlvStylingSupport[1];
        // The factory is set for this chart only; made captures the support it creates, so the
        // test can check that the chart uses that same instance.
        IlvStylingSupport.Factory.set(new IlvStylingSupport.Factory() {
            public IlvStylingSupport createStylingSupport(IlvChart c) {
                made[0] = new IlvStylingSupport(c);
                return made[0];
            }
        }, chart);
        chart.setStyleSheet("chart { legendPosition: West; }");
        assertSame(made[0], IlvStylingSupport.get(chart));
        assertEquals("West", chart.getLegendPosition());
    }

    @Test
    void pointNameAndExplicitPointStyle() {
        // A point answers its data set name as a string value too.
        IlvDataSet a = a();
        IlvDataSetStyle style = new IlvDataSetStyle(a);
        // Asking a point for "name" gives the name of its data set.
        assertEquals("A", style.getCSSModel().getValue(new IlvDataSetPoint(a, 1), "name"));
        // A point style set explicitly is the style the hint gives.
        IlvDataPointStyle ps = new IlvDataPointStyle(a);
        IlvStyle explicit = new IlvStyle(Color.green);
        ps.setStyle(explicit);
        // An explicit style is returned in place of the default red one; the display point is not
        // needed, so null is passed.
        assertSame(explicit, ps.getStyle((IlvDisplayPoint) null, new IlvStyle(Color.red)));
        ps.setVisible(false);
        // An invisible point style gives null, whatever style is set.
        assertNull(ps.getStyle((IlvDisplayPoint) null, new IlvStyle(Color.red)));
    }

    @Test
    void floatingLegendTakesItsLocationFromItsRule() throws Exception {
        IlvChart chart = chart(a());
        // With the Absolute position, the legend location comes from the location property; it is
        // checked after a paint.
        chart.setStyleSheet("chart { legendPosition: Absolute; } chartLegend { location: '30,40'; }");
        paint(chart);
        assertEquals(new java.awt.Point(30, 40), chart.getLegend().getLocation());
    }

    /** Counts the black (text) pixels in a box 30 wide and 10 high around a point of a data set. */
    static int text(BufferedImage img, IlvChart chart, IlvDataSet ds, int i, int dy) {
        // The box is 30×10, centred on the point and moved dy pixels down; only pure black pixels
        // count as text.
        IlvDisplayPoint p = chart.getRenderer(0).getDisplayPoint(ds, i);
        Rectangle area = chart.getChartArea().getBounds();
        return count(img, new Rectangle(area.x + (int) p.getXCoord() - 15,
                                        area.y + (int) p.getYCoord() - 5 + dy, 30, 10), Color.black);
    }

    @Test
    void seriesLabelingDrawsThePointLabelsCentredOrOutside() throws Exception {
        IlvDataSet a = a();
        IlvDataSet other = new IlvDefaultDataSet("Other", new double[] {0, 1, 2, 3, 4, 5},
                                                 new double[] {8, 8, 9, 9, 10, 10});
        IlvChart chart = chart(a, other);
        // Only the series with id Other is labelled, with both values.
        chart.setStyleSheet("chart { renderingType: SCATTER; } series#Other { labeling: XY_VALUES_LABEL; }");
        BufferedImage img = paint(chart);
        // Renderer 0 is composite, and the labels come from the child renderer for the data set.
        IlvChartRenderer r = ((IlvCompositeChartRenderer) chart.getRenderer(0)).getChild(other);
        // Point 1 of Other is (1, 8), so the XY label reads "(1, 8)".
        assertEquals("(1, 8)", r.computeDataLabel(new IlvDataSetPoint(other, 1)));
        for (int i = 1; i < 5; i++) {
            assertTrue(text(img, chart, other, i, 0) > 20, "label on point " + i);
            // A dy of -14 puts the box above the point, where centred labels must leave nothing.
            assertEquals(0, text(img, chart, other, i, -14), "nothing above point " + i);
            assertEquals(0, text(img, chart, a, i, 0), "no label on A " + i);
        }
        // outside: above the points
        chart.setStyleSheet("chart { renderingType: SCATTER; }"
                            + " series#Other { labeling: Y_VALUE_LABEL; labelLayout: OUTSIDE; }");
        img = paint(chart);
        assertTrue(text(img, chart, other, 2, -14) > 10, "label above the point");
        assertEquals(0, text(img, chart, other, 2, 0));
        // unstyled, no labels
        chart.setStyleSheets(null);
        assertEquals(0, text(paint(chart), chart, other, 2, -14));

        // percentages, out of the pie
        IlvChart pie = chart(a);
        pie.setStyleSheet("chart { type: PIE; }"
                          + " series { labeling: PERCENT_LABEL; labelLayout: OUTSIDE; }");
        paint(pie);
        IlvChartRenderer slices = ((IlvCompositeChartRenderer) pie.getRenderer(0)).getChild(a);
        // A sums to 1+5+2+6+3+7 = 24, so point 3 (y 6) is 6/24 = 0.25, formatted with the default
        // locale's percent format.
        assertEquals(java.text.NumberFormat.getPercentInstance().format(0.25),
                     slices.computeDataLabel(new IlvDataSetPoint(a, 3)));
        Rectangle plot = pie.getChartArea().getPlotRect();
        IlvDisplayPoint slice = slices.getDisplayPoint(a, 2);
        // The label location for a 20×10 label of slice 2 must lie outside the slice's shape but
        // inside the plot; the display point is cast to a display area to get that shape.
        java.awt.Point label = slices.computeDataLabelLocation(slice, new java.awt.Dimension(20, 10));
        assertTrue(!((ilog.views.chart.IlvDisplayArea) slice).getShape().contains(label)
                   && plot.contains(label), "out of the pie, in the plot");
    }
}
