/*
 * Edits the CSS rules that style a chart legend through two pseudo properties, "floating" and
 * "legendPosition". Both read the position from the adapter's chart and write it back as the
 * "legendPosition" declaration of the chart rule. "floating" maps true to "Absolute" and false to
 * the position saved before floating began, so the two properties share the saved-position field.
 * affectsCustomizer also reacts to structural changes of the "chart" rule, because that rule, not
 * the legend's own rule, holds the position shown here.
 */
package ilog.views.chart.customizer.internal;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.chart.IlvChartCSS;
import ilog.views.css.model.chart.IlvChartCSSStrategy;
import ilog.views.css.model.event.CSSChangeEvent;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvStylingException;

public class IlvChartLegendRuleCustomizer extends IlvAbstractRuleCustomizer {
    // Legend position restored when the legend stops floating.
    private String savedLegendPosition = "North_Bottom";

    public IlvChartLegendRuleCustomizer(IlvChartCSSAdapter cssAdapter) {
        super(cssAdapter);
        initPseudoProperties();
    }

    public boolean match(IlvRule rule, Object target, Class targetClass) {
        // Matches any rule whose target class is IlvLegend or a subclass of it; the rule and the
        // object are not examined.
        return IlvLegend.class.isAssignableFrom(targetClass);
    }

    public String getDefaultCustomizerFormFileName() {
        return "IlvChartLegendCustomizerForm.xml";
    }

    public IlvLegend getChartLegend() {
        // The cast relies on match having accepted only legend targets.
        return (IlvLegend) getTargetObject();
    }

    IlvChart getAdapterChart() {
        return ((IlvChartCSSAdapter) getAdapter()).getChart();
    }

    IlvChartCSSStrategy getChartCSSStrategy() {
        // Both casts assume the CSS model comes from the chart adapter, so it is a chart CSS with
        // a chart strategy.
        return (IlvChartCSSStrategy) ((IlvChartCSS) getCSS()).getCSSStrategy();
    }

    protected boolean affectsCustomizer(CSSChangeEvent event) {
        // Only add, delete and override events are checked, and only while a main rule is being
        // edited.
        if (getMainModelRule() != null &&
                (event.getMode() == CSSChangeEvent.ADD || event.getMode() == CSSChangeEvent.DELETE ||
                        event.getMode() == CSSChangeEvent.OVERRIDE)) {
            IlvRule rule = event.getRule();
            // The legend position is declared on the "chart" rule, so the base test alone would
            // miss these changes.
            if (rule != null && "chart".equals(rule.getSelectorString())) {
                IlvCSSDeclaration[] declarations = rule.getCSSDeclarations();
                // Null entries are skipped, and a single legendPosition declaration is enough to
                // report a change.
                for (int i = 0; i < declarations.length; i++)
                    if (declarations[i] != null &&
                            "legendPosition".equals(declarations[i].getProperty()))
                        return true;
            }
        }
        // Every other event is left to the base test.
        return super.affectsCustomizer(event);
    }

    private void initPseudoProperties() {
        addPseudoProperty((new IlvAbstractRuleCustomizer.PseudoProperty("floating", Boolean.class) {

            // Floating means that the chart's legend position equals "Absolute", ignoring case;
            // with no chart it reads as false.
            private boolean isFloating() {
                IlvChart chart = getAdapterChart();
                if (chart == null)
                    return false;
                else
                    return "Absolute".equalsIgnoreCase(chart.getLegendPosition());
            }

            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                    throws IlvCustomizerException {
                return Boolean.valueOf(isFloating());
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value)
                    throws IlvCustomizerException {
                IlvChart chart = getAdapterChart();
                if (chart == null)
                    return;
                IlvRule rule = getChartCSSStrategy()
                        .getChartRule();
                // This setter uses the chart rule found by the strategy and fails if there is
                // none, while the legendPosition setter looks the rule up by selector instead.
                if (rule == null)
                    throw new IlvCustomizerException("chart rule not found");
                if (((Boolean) value).booleanValue()) {
                    // The position is saved only when the legend is not already floating, so
                    // setting true twice keeps, for example, "East" rather than replacing it with
                    // "Absolute".
                    if (!isFloating())
                        savedLegendPosition = chart.getLegendPosition();
                    getCSS()
                            .setDeclarationValueAndUpdateUnusedSharpRules(rule, "legendPosition", "Absolute");
                } else {
                    // Restores the saved position; if floating was never switched on here, the
                    // field's initial value is written.
                    getCSS()
                            .setDeclarationValueAndUpdateUnusedSharpRules(rule, "legendPosition", savedLegendPosition);
                }
            }

        }));
        addPseudoProperty((new IlvAbstractRuleCustomizer.PseudoProperty("legendPosition", String.class) {

            public Object getValue(IlvCustomizerPropertyDescriptor descriptor)
                    throws IlvCustomizerException {
                IlvChart chart = getAdapterChart();
                // With no chart, the getter reports "Absolute".
                if (chart == null)
                    return "Absolute";
                else
                    return chart.getLegendPosition();
            }

            public void setValue(IlvCustomizerPropertyDescriptor descriptor, Object value)
                    throws IlvCustomizerException {
                IlvRule rule = null;
                try {
                    // The "chart" rule is looked up by its selector; on a styling failure the
                    // trace is printed and the failure is reported without touching the CSS.
                    rule = getCSS().getRule("chart", true);
                } catch (IlvStylingException e) {
                    e.printStackTrace();
                    throw new IlvCustomizerException(e);
                }
                // The string is written as given, with no check against known positions, and
                // savedLegendPosition is not updated on this path.
                getCSS()
                        .setDeclarationValueAndUpdateUnusedSharpRules(rule, "legendPosition", (String) value);
            }

        }));
    }
}
