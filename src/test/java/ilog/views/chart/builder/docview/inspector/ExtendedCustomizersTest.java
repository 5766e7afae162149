/*
 * Checks that objects set in the transformer and steps definition settings panels reach the chart
 * through CSS. Each customizer turns an object built from its panel into a style change event. A
 * shared listener captures that event, and the test reapplies it to the document under a rule it
 * picks itself. The zoom transformer goes under the axis rule and the steps definition under the
 * scale rule for axis index 0. Both are then read back from the chart's first y axis and y scale.
 */
package ilog.views.chart.builder.docview.inspector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvLocalZoomAxisTransformer;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.css.model.IlvRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The settings panels of the axis transformer and steps definition customizers configure the
 * sub-object they declare.
 */
class ExtendedCustomizersTest {

    @Test
    void configuredTransformerAndStepsStyleTheChart() throws Exception {
        IlvChartDocument doc = new IlvChartDocument(null);
        IlvChart chart = doc.getChart();
        // Two rules are fetched from the document's rule model by selector: one for axes and one
        // for the scale of axis index 0.
        IlvRule axis = doc.getCSSEngine().getRuleModel().getRule("chartScale axis", true);
        IlvRule scale = doc.getCSSEngine().getRuleModel().getRule("chartScale[axisIndex=\"0\"]", false);
        final List<StyleChangeEvent> events = new ArrayList<StyleChangeEvent>();
        // Both customizers share this listener, so events arrive in call order: index 0 from the
        // transformer and index 1 from the steps definition.
        StyleChangeListener l = new StyleChangeListener() {
            public void styleChange(StyleChangeEvent e) {
                events.add(e);
            }
        };

        IlvAxisTransformerCustomizer tr = new IlvAxisTransformerCustomizer(null, doc.getCSSEngine().getDOMImplementation());
        tr.addStyleChangeListener(l);
        IlvExtendedCustomizer.SettingPanel zoom = tr.createSettingPanel(IlvLocalZoomAxisTransformer.class);
        // The asserts below read the arguments 2, 4 and 3 back as the zoom range minimum, maximum
        // and zoom factor.
        zoom.setObject(new IlvLocalZoomAxisTransformer(2, 4, 3, true));
        // propertyChange with the object built from the GUI is what fires the style change event.
        tr.propertyChange(zoom.createObjectFromGUI());
        StyleChangeEvent e = events.get(0);
        // The event's declarations and additional rules are re-added under the axis rule, which
        // restyles the chart's y axis.
        doc.applyStyleChange(new StyleChangeEvent.Add(tr, axis, e.getDeclarations(), e.getAdditionalRules()));
        IlvLocalZoomAxisTransformer t = (IlvLocalZoomAxisTransformer) chart.getYAxis(0).getTransformer();
        // A delta of 0 requires exact equality.
        assertEquals(2, t.getZoomRange().getMin(), 0);
        assertEquals(4, t.getZoomRange().getMax(), 0);
        assertEquals(3, t.getZoomFactor(), 0);

        IlvStepsDefinitionCustomizer steps = new IlvStepsDefinitionCustomizer(null, doc.getCSSEngine().getDOMImplementation());
        steps.addStyleChangeListener(l);
        IlvExtendedCustomizer.SettingPanel num = steps.createSettingPanel(IlvDefaultStepsDefinition.class);
        IlvDefaultStepsDefinition def = new IlvDefaultStepsDefinition();
        // An explicit step unit of 5 must come back with the automatic step unit turned off.
        def.setStepUnit(5);
        num.setObject(def);
        steps.propertyChange(num.createObjectFromGUI());
        e = events.get(1);
        // The second captured event is applied under the scale rule, so it reaches the y scale of
        // axis 0 rather than the axis.
        doc.applyStyleChange(new StyleChangeEvent.Add(steps, scale, e.getDeclarations(), e.getAdditionalRules()));
        IlvDefaultStepsDefinition s = (IlvDefaultStepsDefinition) chart.getYScale(0).getStepsDefinition();
        assertTrue(!s.isAutoStepUnit());
        assertEquals(5, s.getStepUnit(), 0);
    }
}
