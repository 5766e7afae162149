/*
 * Applies the data point customizer's marker and annotation editing to data set styles, changing
 * only the targets it accepts, the form it loads and the typed accessor.
 */
package ilog.views.chart.customizer.internal;

import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.IlvRule;

public class IlvChartSeriesRuleCustomizer extends IlvChartPointRuleCustomizer {
    public IlvChartSeriesRuleCustomizer(IlvChartCSSAdapter cssAdapter) {
        super(cssAdapter);
    }

    public boolean match(IlvRule rule, Object target, Class targetClass) {
        return IlvDataSetStyle.class.isAssignableFrom(targetClass);
    }

    public String getDefaultCustomizerFormFileName() {
        return "IlvChartSeriesCustomizerForm.xml";
    }

    public IlvDataSetStyle getDataSetStyle() {
        return (IlvDataSetStyle) getTargetObject();
    }
}
