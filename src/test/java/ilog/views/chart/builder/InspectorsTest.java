/*
 * Checks that each designer inspector writes its edits into the selected CSS rule and that the
 * change reaches the chart. select finds a rule by its exact selector text among all rules and
 * makes it the document's selection, which fills the inspector area. cust then finds the property
 * customizer by property name, and the test drives it through its check box, combo box, text field
 * or colour setter. decl reads a declaration's value back from the rule, which can be compared
 * with the live chart object. A fresh designer from ChartDesignerTest.start is used in each test.
 */
package ilog.views.chart.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.builder.gui.CustomCustomizer;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.builder.gui.IlvPropertyCustomizer;
import ilog.views.builder.gui.TaggedObjectCustomizer;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.inspector.IlvDataIndicatorInspector;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.IlvRule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

/**
 * Each inspector of the designer changes its rule and the chart.
 */
class InspectorsTest {

    /**
     * Compares the selector text exactly, so "chartGrid" does not match a longer selector that
     * begins with it; a selector that no rule has fails the test with an AssertionError.
     */
    static IlvRule select(IlvChartDocument doc, String selector) {
        IlvRule[] all = doc.getCSSEngine().getRuleModel().getAllRules(false);
        for (IlvRule r : all) {
            if (r.getSelectorString().equals(selector)) {
                doc.getSelectionManager().setSelection(r);
                return r;
            }
        }
        throw new AssertionError("no rule " + selector);
    }

    /**
     * Collects every descendant of the given type in depth-first pre-order, also searching inside
     * components that match.
     */
    static List<Component> all(Container c, Class<?> type) {
        List<Component> res = new ArrayList<Component>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                res.add(k);
            }
            if (k instanceof Container) {
                res.addAll(all((Container) k, type));
            }
        }
        return res;
    }

    /**
     * Returns the first property customizer in the inspector area with the given property name;
     * the unchecked cast means a customizer of another type fails with a ClassCastException where
     * the caller uses it.
     */
    @SuppressWarnings("unchecked")
    static <T> T cust(IlvChartDesigner d, String property) {
        for (Component c : all(d.getInspectorArea(), IlvPropertyCustomizer.class)) {
            if (property.equals(((IlvPropertyCustomizer) c).getProperty())) {
                return (T) c;
            }
        }
        throw new AssertionError("no customizer of " + property);
    }

    static void type(IlvDecimalNumberCustomizer c, double v) {
        // Double.toString writes 30 as 30.0, and the value reaches the rule only when commit is
        // called.
        c.getTextField().setText(Double.toString(v));
        c.commit();
    }

    static String decl(IlvRule r, String property) {
        // Gives null when the rule has no declaration for the property.
        return r.getDeclaration(property) == null ? null : r.getDeclaration(property).getValue();
    }

    @Test
    void gridAndImageDecorationInspectors() {
        IlvChartDesigner d = ChartDesignerTest.start();
        IlvChartDocument doc = d.getDocument();
        IlvChart chart = doc.getChart();
        IlvRule grid = select(doc, "chartGrid");
        IlvCheckBoxCustomizer major = cust(d, "majorLineVisible");
        assertTrue(major.isSelected());
        // The box starts selected, so one click turns it off.
        major.getCheckBox().doClick();
        assertEquals("false", decl(grid, "majorLineVisible"));
        // The one chartGrid rule drives both the y grid and the x grid.
        assertFalse(chart.getYGrid(0).isMajorLineVisible());
        assertFalse(chart.getXGrid().isMajorLineVisible());
        ((CustomCustomizer.Color) cust(d, "majorPaint")).setColor(Color.green);
        assertEquals(Color.green, chart.getYGrid(0).getMajorPaint());
        assertTrue(doc.isModified());

        IlvRule deco = select(doc, "#deco2");
        TaggedObjectCustomizer mode = cust(d, "mode");
        mode.getComboBox().setSelectedIndex(1);
        // Combo index 1 of the mode customizer is the TILED mode, written into the rule as its
        // tag.
        assertEquals("TILED", decl(deco, "mode"));
        IlvImageDecoration img = (IlvImageDecoration) doc.getMatchingObjects(deco)[0];
        assertEquals(IlvImageDecoration.TILED, img.getMode());
        // With the TILED mode, the anchor customizer is disabled.
        assertFalse(((TaggedObjectCustomizer) cust(d, "anchor")).isEnabled());
    }

    @Test
    void dataIndicatorInspector_valueRangeWindowAndLabel() {
        IlvChartDesigner d = ChartDesignerTest.start();
        IlvChartDocument doc = d.getDocument();
        IlvRule r1 = select(doc, "#deco1");
        IlvDataIndicator value = (IlvDataIndicator) doc.getMatchingObjects(r1)[0];
        type((IlvDecimalNumberCustomizer) cust(d, "value"), 30);
        assertEquals(30, value.getValue(), 0);
        ((ilog.views.builder.gui.IlvTextFieldCustomizer) cust(d, "text")).getTextField().setText("Goal");
        ((ilog.views.builder.gui.IlvTextFieldCustomizer) cust(d, "text")).getTextField().postActionEvent();
        assertEquals("Goal", value.getText());
        ((CustomCustomizer.Color) cust(d, "foreground")).setColor(Color.blue);
        assertEquals(Color.blue, value.getStyle().getStrokePaint());
        // The fill colour keeps a semi-transparent alpha of its own after the foreground is set,
        // which is why the colour is built with hasAlpha true.
        assertEquals(new Color(0x40990000, true), value.getStyle().getFillPaint(), "a sub-object keeps the alpha of its colors");
        ((CustomCustomizer.Color) cust(d, "foreground")).setColor(Color.red);
        int styles = 0;
        // Counts the rules whose selector begins with #style after the foreground has been set a
        // second time; exactly one is left, so the sub-object rule of the replaced style is
        // removed.
        for (IlvRule r : doc.getCSSEngine().getRuleModel().getAllRules(false)) {
            styles += r.getSelectorString().startsWith("#style") ? 1 : 0;
        }
        assertEquals(1, styles, "the sub-object of the replaced style goes");

        IlvRule r3 = select(doc, "#deco3");
        IlvDataIndicator range = (IlvDataIndicator) doc.getMatchingObjects(r3)[0];
        assertTrue(((IlvDecimalNumberCustomizer) cust(d, "xmin")).isEnabled());
        type((IlvDecimalNumberCustomizer) cust(d, "xmin"), 2.5);
        // Only xmin was typed, so the upper bound 4.5 stays and the range is written as
        // "[min;max]".
        assertEquals("[2.5;4.5]", decl(r3, "range"));
        assertEquals(2.5, range.getRange().getMin(), 0);
        assertEquals(4.5, range.getRange().getMax(), 0);

        // A style change event built with the bounds 1, 2, 10, 20 must give a data window equal to
        // one built with the same four numbers in the same order, compared through their toString
        // forms.
        doc.applyStyleChange(IlvDataIndicatorInspector.createRangeEvent(range,
            doc.getCSSEngine().getDOMImplementation(), r3, true, 1, 2, 10, 20));
        assertEquals(new IlvDataWindow(1, 2, 10, 20).toString(), range.getDataWindow().toString());
    }

    @Test
    void legendInspector_appearanceDockingFloatingAndThumbnail() {
        IlvChartDesigner d = ChartDesignerTest.start();
        IlvChartDocument doc = d.getDocument();
        IlvChart chart = doc.getChart();
        IlvLegend legend = chart.getLegend();
        IlvRule rule = select(doc, "chartLegend");
        ((IlvCheckBoxCustomizer) cust(d, "paintingBackground")).getCheckBox().doClick();
        assertEquals("false", decl(rule, "paintingBackground"));
        assertFalse(legend.isPaintingBackground());

        List<Component> radios = all(d.getInspectorArea(), JRadioButton.class);
        // The north button is taken by its position, the second radio button in the inspector, so
        // a change in button order changes what this test clicks.
        AbstractButton north = (AbstractButton) radios.get(1);
        AbstractButton floating = null;
        for (Component c : radios) {
            // The Floating button is found by its label; if several carry it, the last one found
            // is used.
            if ("Floating".equals(((AbstractButton) c).getText())) {
                floating = (AbstractButton) c;
            }
        }
        north.doClick();
        assertEquals("North_Bottom", chart.getLegendPosition());
        floating.doClick();
        assertEquals("Absolute", chart.getLegendPosition());
        assertTrue(legend.isFloating());

        JLabel thumb = null;
        for (Component c : all(d.getInspectorArea(), JLabel.class)) {
            // The thumbnail is recognised as the label whose icon is 100 pixels wide.
            if (((JLabel) c).getIcon() != null && ((JLabel) c).getIcon().getIconWidth() == 100) {
                thumb = (JLabel) c;
            }
        }
        BufferedImage img = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
        thumb.getIcon().paintIcon(thumb, img.getGraphics(), 0, 0);
        int colors = 0;
        // Samples every third pixel: 34 columns (0 to 99) by 27 rows (0 to 78) gives 918 samples,
        // of which more than 100 must differ from black once the alpha byte is masked off.
        for (int x = 0; x < 100; x += 3) {
            for (int y = 0; y < 80; y += 3) {
                colors += (img.getRGB(x, y) & 0xffffff) != 0 ? 1 : 0;
            }
        }
        assertTrue(colors > 100, "the thumbnail shows the chart");
    }

    @Test
    void seriesAndPointInspectors() {
        IlvChartDesigner d = ChartDesignerTest.start();
        IlvChartDocument doc = d.getDocument();
        IlvChart chart = doc.getChart();
        IlvRule sales = select(doc, "series[name=\"Sales\"]");
        // The matching style is fetched again after each edit below instead of reusing this
        // reference.
        IlvDataSetStyle style = (IlvDataSetStyle) doc.getMatchingObjects(sales)[0];
        ((CustomCustomizer.Color) cust(d, "color1")).setColor(Color.magenta);
        // The colour is written into the rule as a lowercase hex text.
        assertEquals("#ff00ff", decl(sales, "color1"));
        style = (IlvDataSetStyle) doc.getMatchingObjects(sales)[0];
        assertEquals(Color.magenta, style.getColor1());
        javax.swing.JCheckBox show = null;
        for (Component c : all(d.getInspectorArea(), javax.swing.JCheckBox.class)) {
            if ("Show markers".equals(((javax.swing.JCheckBox) c).getText())) {
                show = (javax.swing.JCheckBox) c;
            }
        }
        // Checking "Show markers" writes a CROSS marker, and the style holds the factory's own
        // cross marker instance.
        show.doClick();
        assertEquals("CROSS", decl(sales, "marker"));
        style = (IlvDataSetStyle) doc.getMatchingObjects(sales)[0];
        assertSame(IlvMarkerFactory.getCrossMarker(), style.getMarker());
        ((IlvCheckBoxCustomizer) cust(d, "annotation")).getCheckBox().doClick();
        assertNotNull(decl(sales, "annotation"));
        assertNotNull(((IlvDataSetStyle) doc.getMatchingObjects(sales)[0]).getAnnotation());

        IlvRule point = select(doc, "point[index=\"2\"]");
        IlvDataPointStyle ps = (IlvDataPointStyle) doc.getMatchingObjects(point)[0];
        // The point rule matches an object of exactly the IlvDataPointStyle class, not a subclass.
        assertSame(IlvDataPointStyle.class, ps.getClass());
        ((CustomCustomizer.Color) cust(d, "color1")).setColor(Color.black);
        assertEquals("#000000", decl(point, "color1"));
        assertEquals(Color.black, ((IlvDataPointStyle) doc.getMatchingObjects(point)[0]).getColor1());
    }
}
