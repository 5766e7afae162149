/*
 * Tests how the chart CSS strategy reports the visible rules of a style sheet, the chart objects a
 * rule matches, and the rules that match a given object, ordered from most to least specific. Each
 * test builds a chart, wraps it in an IlvChartCSS, gives that wrapper style sheets and only then
 * queries the strategy taken from the wrapper. The selectors helper turns rule arrays into
 * selector strings, so results can be compared as sets or as ordered lists.
 */
package ilog.views.css.model.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.IlvRule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IlvChartCSSStrategyTest {

    /**
     * Maps each rule to its selector string and keeps the array order, so the tests can check rule
     * order through selectors; an empty array gives an empty array.
     */
    static String[] selectors(IlvRule[] rules) {
        String[] s = new String[rules.length];
        for (int i = 0; i < rules.length; i++) {
            s[i] = rules[i].getSelectorString();
        }
        return s;
    }

    /**
     * Two data sets give two series, and one data indicator decoration is added so that #deco1 has
     * an object to match. The sheet puts plain, descendant and id selectors on chartScale so that
     * specificity order can be checked.
     */
    @Test
    void visibleRulesMatchedObjectsAndTheRulesOfAnObjectMostSpecificFirst() throws Exception {
        IlvDataSet a = new IlvDefaultDataSet("A", new double[] {1, 2});
        IlvDataSet b = new IlvDefaultDataSet("B", new double[] {3, 4});
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(new IlvDataSet[] {a, b}));
        chart.setLegendVisible(true);
        IlvDataIndicator deco = new IlvDataIndicator(-1, 1, "one");
        chart.addDecoration(deco);
        chart.setStyleSheets(new String[] {
            "chart { decorations: \"@#deco1\"; }\n"
            + "chartScale { title: S; }\n"
            + "chart chartScale { labelColor: red; }\n"
            + "chartScale#xScale { stepsDefinition: @#steps1; }\n"
            + "#steps1 { class: ilog.views.chart.IlvDefaultStepsDefinition; }\n"
            + "chartScale#xScale axis { reversed: true; }\n"
            + "chartLegend { _EDITABLE: false; }\n"
            + "series#B { visible: true; }\n"
            + "myTool { x: 1; }\n"
            + "#deco1 { class: ilog.views.chart.graphic.IlvDataIndicator; }\n"});
        // The wrapper receives the same sheets the chart holds, so its rules resolve against this
        // chart's scales, series and decoration.
        IlvChartCSS css = new IlvChartCSS(chart);
        css.setStyleSheets(chart.getStyleSheets());
        IlvChartCSSStrategy strategy = css.getChartCSSStrategy();

        // no axis, sub-object or non-editable rules; other types and decorations are
        // configuration rules
        IlvRule[] visible = css.getAllRules(true);
        // A set is compared because the order of the visible rules is not asserted. Of the ten
        // rules in the sheet, seven remain: #steps1, the axis rule and chartLegend are dropped.
        Set names = new HashSet(Arrays.asList(selectors(visible)));
        assertEquals(new HashSet(Arrays.asList(new String[] {
            "chart", "chartScale", "chart chartScale", "chartScale#xScale", "series#B", "myTool", "#deco1"})),
            names);
        // Only myTool and #deco1 must report true. Every other visible rule must report false, and
        // the selector serves as the failure message.
        for (int i = 0; i < visible.length; i++) {
            String sel = visible[i].getSelectorString();
            assertEquals(sel.equals("myTool") || sel.equals("#deco1"), visible[i].isConfigurationRule(), sel);
        }

        // the objects a rule matches
        IlvRule scales = css.getRule("chartScale", false);
        // The plain chartScale rule matches both scales, the x scale first and then the first y
        // scale; a list comparison also checks that order.
        assertEquals(Arrays.asList(new Object[] {chart.getXScale(), chart.getYScale(0)}),
                     Arrays.asList(strategy.getMatchingObjects(scales)));
        // series#B matches a single object, a data set style wrapping the data set created with
        // the name B.
        Object[] series = strategy.getMatchingObjects(css.getRule("series#B", false));
        assertEquals(1, series.length);
        assertEquals(b, ((IlvDataSetStyle) series[0]).getDataSet());
        assertEquals(Arrays.asList(new Object[] {deco}),
                     Arrays.asList(strategy.getMatchingObjects(css.getRule("#deco1", false))));

        // the rules of an object, the most specific first
        assertEquals(Arrays.asList(new String[] {"chartScale#xScale", "chart chartScale", "chartScale"}),
                     Arrays.asList(selectors(strategy.getMatchedRules(css, chart.getXScale()))));
        // The y scale carries no xScale id, so its list is the x scale's list without the id rule,
        // and the descendant rule still ranks above the plain type rule.
        assertEquals(Arrays.asList(new String[] {"chart chartScale", "chartScale"}),
                     Arrays.asList(selectors(strategy.getMatchedRules(css, chart.getYScale(0)))));
        assertEquals(Arrays.asList(new String[] {"#deco1"}),
                     Arrays.asList(selectors(strategy.getMatchedRules(css, deco))));
        // The chartLegend rule sets _EDITABLE to false and is expected to be reported as not
        // editable. The chartScale rule has no such property and stays editable.
        assertFalse(strategy.isEditable(css.getRule("chartLegend", false)));
        assertTrue(strategy.isEditable(scales));
    }

    /**
     * With two decorations and only one #deco1 rule, only the first decoration added is matched.
     * The second gets an empty array, not null.
     */
    @Test
    void aDecorationWithoutARuleHasNoRules() throws Exception {
        IlvChart chart = new IlvChart();
        IlvDataIndicator first = new IlvDataIndicator(-1, 1, "one");
        IlvDataIndicator second = new IlvDataIndicator(-1, 2, "two");
        chart.addDecoration(first);
        chart.addDecoration(second);
        IlvChartCSS css = new IlvChartCSS(chart);
        // Here the sheets go straight to the wrapper, and the chart itself has none set.
        css.setStyleSheets(new String[] {
            "chart { decorations: \"@#deco1\"; }\n"
            + "#deco1 { class: ilog.views.chart.graphic.IlvDataIndicator; }\n"});
        IlvChartCSSStrategy strategy = css.getChartCSSStrategy();
        assertEquals(Arrays.asList(new String[] {"#deco1"}),
                     Arrays.asList(selectors(strategy.getMatchedRules(css, first))));
        assertEquals(0, strategy.getMatchedRules(css, second).length);
    }
}
