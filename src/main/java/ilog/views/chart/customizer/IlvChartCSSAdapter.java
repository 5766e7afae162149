package ilog.views.chart.customizer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.customizer.internal.IlvChartAreaRuleCustomizer;
import ilog.views.chart.customizer.internal.IlvChartDataIndicatorRuleCustomizer;
import ilog.views.chart.customizer.internal.IlvChartGridRuleCustomizer;
import ilog.views.chart.customizer.internal.IlvChartImageDecorationRuleCustomizer;
import ilog.views.chart.customizer.internal.IlvChartLegendRuleCustomizer;
import ilog.views.chart.customizer.internal.IlvChartPointRuleCustomizer;
import ilog.views.chart.customizer.internal.IlvChartScaleRuleCustomizer;
import ilog.views.chart.customizer.internal.IlvChartSeriesRuleCustomizer;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.chart.IlvChartCSS;
import ilog.views.css.model.chart.IlvChartCSSStrategy;
import ilog.views.customizer.styling.IlvComponentCSSAdapter;
import ilog.views.util.styling.IlvStylingException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Joins a chart and the rule model of its style sheets ({@link IlvChartCSS}), with the rule
 * customizers of the chart area, legend, scales, grids, series, points, data indicators and
 * image decorations. Each change of the rules styles the chart again with them; the rules of
 * the decorations are applied to the decorations. When the style sheets of the chart are set
 * elsewhere, the rules are read again.
 */
public class IlvChartCSSAdapter extends IlvComponentCSSAdapter {

    private IlvChart chart;
    private boolean applying;
    private boolean reading;
    private final PropertyChangeListener styleSheetsListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (!applying) {
                readStyleSheets();
            }
        }
    };

    public IlvChartCSSAdapter(IlvChart chart) {
        setCSS(new IlvChartCSS(chart));
        new IlvChartAreaRuleCustomizer(this);
        new IlvChartLegendRuleCustomizer(this);
        new IlvChartScaleRuleCustomizer(this);
        new IlvChartGridRuleCustomizer(this);
        new IlvChartSeriesRuleCustomizer(this);
        new IlvChartPointRuleCustomizer(this);
        new IlvChartDataIndicatorRuleCustomizer(this);
        new IlvChartImageDecorationRuleCustomizer(this);
        setChart(chart);
    }

    public IlvChart getChart() {
        return chart;
    }

    /** Edits the style sheets of another chart. */
    public void setChart(IlvChart chart) {
        if (this.chart != null) {
            this.chart.removePropertyChangeListener("styleSheets", styleSheetsListener);
        }
        this.chart = chart;
        ((IlvChartCSS) getCSS()).setChart(chart);
        if (chart != null) {
            chart.addPropertyChangeListener("styleSheets", styleSheetsListener);
            readStyleSheets();
        }
    }

    /** Reads the rules of the chart's style sheets, which already style it. */
    private void readStyleSheets() {
        reading = true;
        try {
            String[] sheets = chart.getStyleSheets();
            getCSS().setStyleSheets(sheets == null ? new String[0] : sheets);
        } catch (IlvStylingException e) {
            Logger.getLogger("ilog.views").log(Level.WARNING, e.getMessage(), e);
        } finally {
            reading = false;
        }
    }

    private IlvChartCSSStrategy getStrategy() {
        return (IlvChartCSSStrategy) getCSS().getCSSStrategy();
    }

    /** Returns the first chart object a rule matches (for a rule of a series, its style). */
    public Object getTarget(IlvRule rule) {
        if (chart == null) {
            return null;
        }
        Object[] objects = getStrategy().getMatchingObjects(rule);
        return objects.length > 0 ? objects[0] : null;
    }

    /**
     * Styles the chart with the rules (unless they were just read from its style sheets),
     * then applies the rules of the decorations to the decorations.
     */
    protected void applyCSS() {
        if (chart == null) {
            return;
        }
        applying = true;
        try {
            if (!reading) {
                chart.setStyleSheets(new String[] {getCSS().getStyleSheet()});
            }
            List decoRules = getStrategy().getDecorationRules();
            for (int i = 0; i < decoRules.size(); i++) {
                IlvRule rule = (IlvRule) decoRules.get(i);
                Object deco = getStrategy().getDecoration(rule);
                if (deco != null) {
                    getStrategy().initBeanFromRule(getCSS(), rule, deco);
                }
            }
            chart.repaint();
        } catch (Exception e) {
            Logger.getLogger("ilog.views").log(Level.WARNING, e.getMessage(), e);
        } finally {
            applying = false;
        }
    }
}
