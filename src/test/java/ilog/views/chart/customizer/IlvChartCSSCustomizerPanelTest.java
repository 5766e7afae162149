/*
 * Tests that drive IlvChartCSSCustomizerPanel over a chart from chart(), whose style sheet SHEET
 * sets the legend position, points the chart's decorations at two rules and titles the x scale.
 * The helpers find a form editor by property name in the panel's first child, an
 * IlvSwingCustomizer, type into it or click it, then call flush so the work queued on the Swing
 * event thread has run before any assertion. Each test picks a CSS rule with setRule, which loads
 * the form for that rule, then checks the editors' values, the declarations in the panel's rule
 * model and the chart's own objects. One test feeds every undoable edit into an UndoManager and
 * checks that undo restores both the rules and the chart.
 */
package ilog.views.chart.customizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvAffineAxisTransformer;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.customizer.swing.IlvChartCSSCustomizerPanel;
import ilog.views.chart.customizer.swing.internal.IlvLegendPositionEditor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.IlvRule;
import ilog.views.customizer.internal.IlvCustomizerPropertyAttributes;
import ilog.views.customizer.swing.IlvSwingCustomizer;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.Test;

class IlvChartCSSCustomizerPanelTest {

    /**
     * The decorations value refers to the rules #deco1 and #deco2, whose class declarations match
     * the two decorations chart() adds, in the same order.
     */
    static final String SHEET = "chart { legendPosition: North_Bottom; decorations: \"@#deco1,@#deco2\"; }\n"
        + "chartScale#xScale { title: X; }\n"
        + "#deco1 { class: ilog.views.chart.graphic.IlvDataIndicator; }\n"
        + "#deco2 { class: ilog.views.chart.graphic.IlvImageDecoration; }\n";

    /**
     * Holds the indicator of the chart most recently built by chart(), so tests can check its
     * range and draw style; each call replaces it.
     */
    static IlvDataIndicator indicator;

    /**
     * The chart is sized and laid out before SHEET is applied; the area test compares its
     * leftMargin field with the plot rectangle's x.
     */
    static IlvChart chart() throws Exception {
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {
            new IlvDefaultDataSet("A", new double[] {0, 1, 2, 3}, new double[] {1, 3, 2, 5})}));
        chart.setLegendVisible(true);
        // Index -1 and the x interval [1,2]: the #deco1 form later shows xmin "1.0" and xmax
        // "2.0".
        indicator = new IlvDataIndicator(-1, new IlvDataInterval(1, 2), "band");
        chart.addDecoration(indicator);
        chart.addDecoration(new IlvImageDecoration());
        chart.setSize(500, 350);
        chart.doLayout();
        chart.setStyleSheets(new String[] {SHEET});
        return chart;
    }

    static IlvSwingCustomizer form(IlvChartCSSCustomizerPanel panel) {
        // The customizer form is the panel's child 0; until a rule is chosen it has no components.
        return (IlvSwingCustomizer) panel.getComponent(0);
    }

    /**
     * Scans the form's property attributes for the given name and returns that property's editor;
     * an unknown name fails the test instead of returning null.
     */
    static JComponent editor(IlvChartCSSCustomizerPanel panel, String name) {
        IlvCustomizerPropertyAttributes[] attrs = form(panel).getPropertyAttributes();
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].getPropertyName().equals(name)) {
                return attrs[i].getEditorComponent();
            }
        }
        throw new AssertionError("no editor for " + name);
    }

    static String text(IlvChartCSSCustomizerPanel panel, String name) {
        return ((JTextField) editor(panel, name)).getText();
    }

    /** Types a text in a field and presses Enter, then lets the deferred updates run. */
    static void type(IlvChartCSSCustomizerPanel panel, String name, String text) throws Exception {
        JTextField field = (JTextField) editor(panel, name);
        field.setText(text);
        // postActionEvent runs the field's action listeners just as pressing Enter would.
        field.postActionEvent();
        flush();
    }

    static void click(AbstractButton b) throws Exception {
        b.doClick();
        flush();
    }

    /**
     * invokeAndWait on an empty Runnable returns only once everything queued before it on the
     * event dispatch thread has run; it must not be called from that thread, where invokeAndWait
     * throws.
     */
    static void flush() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Gives the value text of a property in the rule for a selector, or null when either the rule
     * or the declaration is missing.
     */
    static String declaration(IlvChartCSSCustomizerPanel panel, String selector, String property)
        throws Exception {
        IlvRule rule = panel.getAdapter().getCSS().getRule(selector, false);
        return rule == null || rule.getDeclaration(property) == null ? null
            : rule.getDeclaration(property).getValue();
    }

    @Test
    void aChosenRuleShowsItsFormWithTheChartsValues() throws Exception {
        IlvChart chart = chart();
        IlvChartCSSCustomizerPanel panel = new IlvChartCSSCustomizerPanel(chart);
        assertEquals(0, form(panel).getComponentCount());
        // Each pair is a selector and the stem of its form file, expected as
        // IlvChart<stem>CustomizerForm.xml; for example "chartLegend" loads
        // IlvChartLegendCustomizerForm.xml.
        String[][] rules = {
            {"chartLegend", "Legend"}, {"chartArea", "Area"}, {"chartScale#xScale", "Scale"},
            {"chartGrid#yGrid", "Grid"}, {"series", "Series"}, {"point", "Point"},
            {"#deco1", "DataIndicator"}, {"#deco2", "ImageDecoration"}};
        for (int i = 0; i < rules.length; i++) {
            panel.setRule(rules[i][0]);
            assertTrue(panel.getConfigurationFile().getPath().endsWith("IlvChart" + rules[i][1] + "CustomizerForm.xml"),
                       rules[i][0] + ": " + panel.getConfigurationFile());
            assertTrue(form(panel).getPropertyAttributes().length > 0, rules[i][0]);
            // Indexes 0, 1, 2, 3 and 6 also check values from SHEET, the layout or the indicator;
            // the series, point and image decoration forms are only checked for having properties.
            if (i == 0) {
                assertEquals("North_Bottom", ((IlvLegendPositionEditor) editor(panel, "legendPosition")).getValue());
                assertFalse(((JCheckBox) editor(panel, "floating")).isSelected());
            } else if (i == 1) {
                assertTrue(((JCheckBox) editor(panel, "automaticMargins")).isSelected());
                assertEquals(String.valueOf(chart.getChartArea().getPlotRect().x), text(panel, "leftMargin"));
            } else if (i == 2) {
                assertEquals("X", text(panel, "title"));
                assertEquals("NUMERIC", text(panel, "stepsDefinitionType"));
                assertEquals("NONE", text(panel, "axisTransformerType"));
            } else if (i == 3) {
                // #c8c8c8 is Color(200, 200, 200), the color the undo test expects back.
                assertEquals("#c8c8c8", text(panel, "majorPaint"));
            } else if (i == 6) {
                assertEquals("1.0", text(panel, "xmin"));
                assertEquals("2.0", text(panel, "xmax"));
            }
        }
    }

    @Test
    void editsWriteTheRulesAndChangeTheChartAndUndoTakesThemBack() throws Exception {
        IlvChart chart = chart();
        IlvChartCSSCustomizerPanel panel = new IlvChartCSSCustomizerPanel(chart);
        final UndoManager undo = new UndoManager();
        // Every edit the panel posts is both recorded and handed to the UndoManager, so the list
        // counts edits and undo can walk all of them back.
        final List edits = new ArrayList();
        panel.addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                edits.add(e.getEdit());
                undo.addEdit(e.getEdit());
            }
        });

        // legend: the East radio button writes legendPosition on the chart rule
        panel.setRule("chartLegend");
        // Button 4 of the legend position editor is East; the click writes one declaration on the
        // chart rule and posts exactly one edit.
        click((JRadioButton) editor(panel, "legendPosition").getComponent(4));
        assertEquals("East", declaration(panel, "chart", "legendPosition"));
        assertEquals("East", chart.getLegendPosition());
        assertEquals(1, edits.size());
        click((JCheckBox) editor(panel, "floating"));
        assertEquals("Absolute", chart.getLegendPosition());

        // area: a margin fixes all four, from those in effect
        panel.setRule("chartArea");
        // The plot's top before editing: setting only the left margin to 30 fixes all four
        // margins, with top taken from this value, and clears automaticMargins.
        int top = chart.getChartArea().getPlotRect().y;
        type(panel, "leftMargin", "30");
        assertEquals(30, chart.getChartArea().getMargins().left);
        assertEquals(top, chart.getChartArea().getMargins().top);
        assertFalse(((JCheckBox) editor(panel, "automaticMargins")).isSelected());

        // scale: steps and transformer, as sub-objects
        panel.setRule("chartScale#xScale");
        // Unchecking autoStepUnit first makes the typed stepUnit apply, while the sub-step unit
        // stays automatic.
        click((JCheckBox) editor(panel, "autoStepUnit"));
        type(panel, "stepUnit", "0.5");
        assertEquals(0.5, ((IlvDefaultStepsDefinition) chart.getXScale().getStepsDefinition()).getStepUnit());
        assertFalse(((IlvDefaultStepsDefinition) chart.getXScale().getStepsDefinition()).isAutoStepUnit());
        assertTrue(((IlvDefaultStepsDefinition) chart.getXScale().getStepsDefinition()).isAutoSubStepUnit());
        // AFFINE then scaling 2 gives the x axis an affine transformer, declared on the
        // "chartScale#xScale axis" rule rather than on the scale rule.
        type(panel, "axisTransformerType", "AFFINE");
        type(panel, "transformerScaling", "2");
        assertEquals(2.0, ((IlvAffineAxisTransformer) chart.getXAxis().getTransformer()).getScaling());
        assertNotNull(declaration(panel, "chartScale#xScale axis", "transformer"));

        // grid lines
        panel.setRule("chartGrid#yGrid");
        type(panel, "majorPaint", "#ff0000");
        assertEquals(Color.red, chart.getYGrid(0).getMajorPaint());
        click((JCheckBox) editor(panel, "minorLineVisible"));
        assertTrue(chart.getYGrid(0).isMinorLineVisible());

        // series: a marker from the marker buttons, then a label annotation
        panel.setRule("series");
        IlvDataSet ds = chart.getDataSource().getDataSet(0);
        // Marker button 1 writes SQUARE, and choosing a marker also checks showMarker.
        click((AbstractButton) editor(panel, "marker").getComponent(1));
        assertEquals("SQUARE", declaration(panel, "series", "marker"));
        assertTrue(((JCheckBox) editor(panel, "showMarker")).isSelected());
        assertNotNull(IlvDataSetStyle.get(chart, ds).getMarker());
        click((JCheckBox) editor(panel, "annotation"));
        assertNotNull(IlvDataSetStyle.get(chart, ds).getAnnotation());
        // The annotation is declared as a reference beginning with "@#", like the decorations in
        // SHEET; the color field then styles that annotation's label renderer.
        String ref = declaration(panel, "series", "annotation");
        assertTrue(ref.startsWith("@#"), ref);
        type(panel, "color", "#0000ff");
        assertEquals(Color.blue, ((ilog.views.chart.graphic.IlvDataLabelAnnotation)
            IlvDataSetStyle.get(chart, ds).getAnnotation()).getLabelRenderer().getColor());

        // data indicator: its range
        panel.setRule("#deco1");
        // Only xmax is typed, yet the whole range is written as "[1.0;2.5]", keeping xmin at 1.0.
        type(panel, "xmax", "2.5");
        assertEquals("[1.0;2.5]", declaration(panel, "#deco1", "range"));
        assertEquals(new IlvDataInterval(1, 2.5), indicator.getRange());

        // undo takes each edit back, the chart with it
        int count = edits.size();
        assertTrue(count >= 10, "edits: " + count);
        while (undo.canUndo()) {
            undo.undo();
        }
        flush();
        assertEquals("North_Bottom", chart.getLegendPosition());
        assertNull(chart.getChartArea().getMargins());
        assertTrue(chart.getXAxis().getTransformer() == null);
        assertTrue(((IlvDefaultStepsDefinition) chart.getXScale().getStepsDefinition()).isAutoStepUnit());
        assertEquals(new Color(200, 200, 200), chart.getYGrid(0).getMajorPaint());
        assertNull(IlvDataSetStyle.get(chart, ds).getAnnotation());
        assertNull(declaration(panel, "#deco1", "range"));
        undo.redo();
        flush();
        assertEquals("East", chart.getLegendPosition());
    }

    @Test
    void thePanelFollowsStyleSheetChangesMadeElsewhere() throws Exception {
        IlvChart chart = chart();
        IlvChartCSSCustomizerPanel panel = new IlvChartCSSCustomizerPanel(chart);
        panel.setRule("chartLegend");
        IlvLegendPositionEditor position = (IlvLegendPositionEditor) editor(panel, "legendPosition");
        // another tool edits the same rules
        panel.getAdapter().getCSS().setDeclarationValue(
            panel.getAdapter().getCSS().getRule("chart", false), "legendPosition", "West");
        flush();
        assertEquals("West", chart.getLegendPosition());
        assertEquals("West", position.getValue());
        // the program sets other style sheets
        chart.setStyleSheets(new String[] {"chart { legendPosition: South_Top; }"});
        flush();
        assertEquals("South_Top", position.getValue());
        assertTrue(panel.getAdapter().getCSS().getStyleSheet().indexOf("South_Top") > 0);
    }

    @Test
    void theTimeUnitIsEditedAsATimeUnit() throws Exception {
        IlvChart chart = chart();
        // With time steps the form shows stepsDefinitionType as TIME and offers the autoTimeUnit
        // and timeUnit editors.
        chart.getXScale().setStepsDefinition(new ilog.views.chart.IlvTimeStepsDefinition());
        IlvChartCSSCustomizerPanel panel = new IlvChartCSSCustomizerPanel(chart);
        panel.setRule("chartScale#xScale");
        assertEquals("TIME", text(panel, "stepsDefinitionType"));
        click((JCheckBox) editor(panel, "autoTimeUnit"));
        assertFalse(((ilog.views.chart.IlvTimeStepsDefinition) chart.getXScale().getStepsDefinition()).isAutoUnit());
        javax.swing.JComboBox unit = (javax.swing.JComboBox) editor(panel, "timeUnit");
        unit.setSelectedItem("MONTH");
        flush();
        // The stepsDefinition value is a "@#id" reference; substring(2) strips "@#", giving the
        // selector "#id" of the rule that holds unit MONTH.
        String steps = declaration(panel, "chartScale#xScale", "stepsDefinition");
        assertEquals("MONTH", declaration(panel, "#" + steps.substring(2), "unit"));
        assertEquals(ilog.views.chart.IlvTimeUnit.MONTH, ((ilog.views.chart.IlvTimeStepsDefinition)
            chart.getXScale().getStepsDefinition()).getUnit());
    }

    @Test
    void showingAMarkerFiresNoEdit() {
        // A standalone marker editor: setValue shows a marker without firing, while a click fires
        // exactly once, and button 2 reads as CIRCLE.
        ilog.views.chart.customizer.swing.internal.IlvMarkerButtonGroupEditor editor =
            new ilog.views.chart.customizer.swing.internal.IlvMarkerButtonGroupEditor();
        final int[] fired = new int[1];
        editor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                fired[0]++;
            }
        });
        editor.setValue(ilog.views.chart.graphic.IlvMarkerFactory.getSquareMarker());
        assertEquals(0, fired[0]);
        ((AbstractButton) editor.getComponent(2)).doClick();
        assertEquals(1, fired[0]);
        assertEquals("CIRCLE", editor.getAsText());
    }

    @Test
    void theIndicatorsStyleEditsKeepItsOtherColors() throws Exception {
        IlvChartCSSCustomizerPanel panel = new IlvChartCSSCustomizerPanel(chart());
        panel.setRule("#deco1");
        // The fill color is kept so the test can check that a stroke edit leaves it alone, and
        // that a fill edit then keeps the red stroke.
        Color fill = indicator.getDrawStyle().getFillColor();
        type(panel, "strokeColor", "#ff0000");
        assertEquals(Color.red, indicator.getDrawStyle().getStrokeColor());
        assertEquals(fill, indicator.getDrawStyle().getFillColor());
        type(panel, "fillColor", "#0000ff");
        assertEquals(Color.blue, indicator.getDrawStyle().getFillColor());
        assertEquals(Color.red, indicator.getDrawStyle().getStrokeColor());
    }

    @Test
    void aPointRuleWithAnAncestorFindsItsPoint() throws Exception {
        IlvChart chart = chart();
        IlvChartCSSCustomizerPanel panel = new IlvChartCSSCustomizerPanel(chart);
        // A point selector under the ancestor series#A with index=3: data set A has points 0 to 3,
        // so it matches one object, while series#B matches none because no data set is named B.
        panel.setRule("series#A point[index=3]");
        assertTrue(form(panel).getPropertyAttributes().length > 0);
        ilog.views.css.model.IlvRuleModel css = panel.getAdapter().getCSS();
        assertEquals(1, css.getCSSStrategy().getMatchingObjects(css.getRule("series#A point[index=3]", false)).length);
        assertEquals(0, css.getCSSStrategy().getMatchingObjects(css.getRule("series#B point[index=3]", true)).length);
    }

    /** A property whose BeanInfo names a tagged editor is written by its tag, and styled. */
    @Test
    void taggedFieldsWriteTheTagsAndStyleTheObject() throws Exception {
        IlvChart chart = chart();
        IlvImageDecoration decoration = (IlvImageDecoration) chart.getDecorations().get(1);
        IlvChartCSSCustomizerPanel panel = new IlvChartCSSCustomizerPanel(chart);
        panel.setRule("#deco2");
        ((javax.swing.JComboBox) editor(panel, "mode")).setSelectedItem("TILED");
        flush();
        assertEquals("TILED", declaration(panel, "#deco2", "mode"));
        assertEquals(IlvImageDecoration.TILED, decoration.getMode());
        ((javax.swing.JComboBox) editor(panel, "anchor")).setSelectedItem("SOUTH_WEST");
        flush();
        assertEquals(javax.swing.SwingConstants.SOUTH_WEST, decoration.getAnchor());
    }

    @Test
    void colorFieldsTakeTheStyleSheetsText() throws Exception {
        IlvChart chart = chart();
        IlvChartCSSCustomizerPanel panel = new IlvChartCSSCustomizerPanel(chart);
        panel.setRule("chartArea");
        // The chart area gets Color(0xffe0e0), that is RGB 255, 224, 224, and the field keeps the
        // style sheet's text "#ffe0e0".
        type(panel, "background", "#ffe0e0");
        assertEquals(new Color(0xffe0e0), chart.getChartArea().getBackground());
        assertEquals("#ffe0e0", text(panel, "background"));
        // the editor of the color fields, as a user's display finds it too
        java.beans.PropertyEditor editor = ilog.views.customizer.styling.internal.converter
            .IlvGenericValueConverter.findEditor(Color.class);
        // That editor turns the same text into the same color.
        editor.setAsText("#ffe0e0");
        assertEquals(new Color(0xffe0e0), editor.getValue());
    }
}
