/*
 * Checks how the inspector edits a chart scale. Clicks beside and below the plot select the rules
 * of the y and x scales, and the x scale's rule is edited by the general object editor. A choice
 * in the steps definition customizer writes a reference to a new sub-rule, whose class declaration
 * sets a category steps definition on the x scale only. A choice in the axis transformer
 * customizer creates a rule for the scale's axis, which refers to a sub-rule building an affine
 * transformer with scaling 1.0; the y axis keeps no transformer.
 */
package ilog.views.chart.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.builder.gui.IlvGeneralObjectEditor;
import ilog.views.chart.IlvAffineAxisTransformer;
import ilog.views.chart.IlvCategoryStepsDefinition;
import ilog.views.chart.IlvChart;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.inspector.IlvAxisTransformerCustomizer;
import ilog.views.chart.builder.docview.inspector.IlvStepsDefinitionCustomizer;
import ilog.views.css.model.IlvRule;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * A selected scale is edited by the general object editor, whose steps definition and axis
 * transformer are chosen in their extended customizers.
 */
class ScaleEditorTest {

    @Test
    void scaleStepsDefinitionAndAxisTransformer() throws Exception {
        IlvChartDesigner d = ChartDesignerTest.start();
        IlvChartDocument doc = d.getDocument();
        IlvChart chart = doc.getChart();
        // a click under the plot selects the rule of the x scale alone, one left of it the y's
        java.awt.Rectangle plot = chart.getChartArea().getPlotRect();
        // Ten pixels left of the plot, near its top, hits the y scale, whose rule has axis index
        // 0.
        ChartDesignerTest.click(d, ChartDesignerTest.inChart(chart, new java.awt.Point(plot.x - 10, plot.y + 10)), 0);
        assertEquals("chartScale[axisIndex=\"0\"]", ((IlvRule) doc.getSelectionManager().getSelection()).getSelectorString());
        // Ten pixels below the plot, near its left side, hits the x scale, whose rule has axis
        // index -1.
        ChartDesignerTest.click(d, ChartDesignerTest.inChart(chart, new java.awt.Point(plot.x + 10, plot.y + plot.height + 10)), 0);
        IlvRule scale = (IlvRule) doc.getSelectionManager().getSelection();
        assertEquals("chartScale[axisIndex=\"-1\"]", scale.getSelectorString());
        // The customizer must be exactly IlvGeneralObjectEditor, not a subclass.
        assertSame(IlvGeneralObjectEditor.class, d.getInspectorArea().getCustomizer().getClass());

        IlvStepsDefinitionCustomizer steps =
            (IlvStepsDefinitionCustomizer) InspectorsTest.all(d.getInspectorArea(), IlvStepsDefinitionCustomizer.class).get(0);
        JComboBox stepsCombo = (JComboBox) InspectorsTest.all(steps, JComboBox.class).get(0);
        // Index 2 of the steps combo is the category steps definition, as the class check below
        // shows.
        stepsCombo.setSelectedIndex(2);
        String ref = InspectorsTest.decl(scale, "stepsDefinition");
        assertTrue(ref.startsWith("@#stepsDefinition"), ref);
        // The declaration holds "@" followed by the sub-rule's selector, so substring(1) drops the
        // "@" before the lookup.
        IlvRule sub = doc.getCSSEngine().getRuleModel().getRule(ref.substring(1), false);
        assertTrue(sub.getDeclaration("class").getValue().startsWith("ilog.views.chart.IlvCategoryStepsDefinition(stepBetweenCategory)"));
        assertTrue(chart.getXScale().getStepsDefinition() instanceof IlvCategoryStepsDefinition);
        // The y scale keeps a steps definition that is not a category one.
        assertFalse(chart.getYScale(0).getStepsDefinition() instanceof IlvCategoryStepsDefinition);

        IlvAxisTransformerCustomizer tr =
            (IlvAxisTransformerCustomizer) InspectorsTest.all(d.getInspectorArea(), IlvAxisTransformerCustomizer.class).get(0);
        JComboBox trCombo = (JComboBox) InspectorsTest.all(tr, JComboBox.class).get(0);
        // Index 1 of the transformer combo is the affine transformer; choosing it makes a rule for
        // the axis under the x scale's rule.
        trCombo.setSelectedIndex(1);
        IlvRule axis = doc.getCSSEngine().getRuleModel().getRule("chartScale[axisIndex=\"-1\"] axis", false);
        assertNotNull(axis);
        String t = InspectorsTest.decl(axis, "transformer");
        IlvRule trRule = doc.getCSSEngine().getRuleModel().getRule(t.substring(1), false);
        // The class declaration names the constructor parameters in parentheses, and scaling is
        // written as "1.0".
        assertEquals("ilog.views.chart.IlvAffineAxisTransformer(scaling,constant)", trRule.getDeclaration("class").getValue());
        assertEquals("1.0", trRule.getDeclaration("scaling").getValue());
        assertTrue(chart.getXAxis().getTransformer() instanceof IlvAffineAxisTransformer);
        // The y axis is untouched and has no transformer.
        assertNull(chart.getYAxis(0).getTransformer());
    }
}
