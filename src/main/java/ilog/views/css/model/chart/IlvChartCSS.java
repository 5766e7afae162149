package ilog.views.css.model.chart;

import ilog.views.chart.IlvChart;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule model of the style sheets of a chart, with an {@link IlvChartCSSStrategy}. As
 * rules are read, added or removed, the strategy learns the <code>chart</code> rule and the
 * rules of the decorations: the <code>#id</code> rules that the <code>decorations</code>
 * declaration of the chart rule refers to, in the order of the chart's decorations.
 */
public class IlvChartCSS extends IlvRuleModel {

    public IlvChartCSS(IlvChart chart) {
        super(new IlvChartCSSStrategy(chart));
    }

    /** Edits the rules of another chart. */
    public void setChart(IlvChart chart) {
        getChartCSSStrategy().setChart(chart);
    }

    public IlvChartCSSStrategy getChartCSSStrategy() {
        return (IlvChartCSSStrategy) getCSSStrategy();
    }

    protected void rulesChanged() {
        IlvChartCSSStrategy strategy = getChartCSSStrategy();
        IlvRule[] all = getAllRules(false);
        strategy.updateChartRuleCache(all);
        strategy.clearDecorationRules();
        IlvCSSDeclaration decl = strategy.getChartRule() == null ? null
            : strategy.getChartRule().getDeclaration("decorations");
        if (decl == null) {
            return;
        }
        String[] refs = decl.getValue().split("[\\s,]+");
        List decoRules = new ArrayList();
        for (int i = 0; i < refs.length; i++) {
            String id = getReference(refs[i]);
            for (int j = all.length - 1; j >= 0 && id != null; j--) {
                if (id.equals(all[j].getSelector().getID()) && all[j].getSelector().getType() == null) {
                    decoRules.add(all[j]);
                    break;
                }
            }
        }
        if (!decoRules.isEmpty()) {
            strategy.setDecorationRules(decoRules);
        }
    }
}
