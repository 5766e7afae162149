/*
 * Applies the data point customizer's marker and annotation editing to data set styles, changing
 * only the targets it accepts, the form it loads and the typed accessor.
 */
package ilog.views.chart.customizer.internal;

import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.IlvRule;

public class IlvChartSeriesRuleCustomizer extends IlvChartPointRuleCustomizer {
    public IlvChartSeriesRuleCustomizer(IlvChartCSSAdapter ilvchartcssadapter) {
        super(ilvchartcssadapter);
    }

    public boolean match(IlvRule ilvrule, Object obj, Class class1) {
        return IlvDataSetStyle.class.isAssignableFrom(class1);
    }

    public String getDefaultCustomizerFormFileName() {
        return "IlvChartSeriesCustomizerForm.xml";
    }

    public IlvDataSetStyle getDataSetStyle() {
        return (IlvDataSetStyle) getTargetObject();
    }
}
