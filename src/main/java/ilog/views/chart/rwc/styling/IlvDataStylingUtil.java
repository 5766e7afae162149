package ilog.views.chart.rwc.styling;

import ilog.views.util.styling.IlvCSSSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Collects the data styling rules (series and point rules) of a translation, which
 * {@link IlvDataStylingTranslator} then writes for the client.
 */
public class IlvDataStylingUtil {

    static final String RULES_PROPERTY = "DataStyling.rules";

    /**
     * A collected rule: its selectors, its SVG properties (string literals) and its data
     * properties (script expressions).
     */
    static class DataRule {
        boolean point;
        IlvCSSSelector[] selectors;
        Map svg;
        Map data;
        int specificity;
    }

    /**
     * Adds a rule that styles the data sets that match its one selector.
     */
    public static void addDataSetRule(IlvCSSSelector[] selectors, Map svgProperties,
                                      Map dataProperties, IlvTranslationContext context) {
        addRule(false, selectors, svgProperties, dataProperties, context);
    }

    /**
     * Adds a rule that styles the points that match its last selector, in the data sets
     * that match the selectors before it.
     */
    public static void addDataPointRule(IlvCSSSelector[] selectors, Map svgProperties,
                                        Map dataProperties, IlvTranslationContext context) {
        addRule(true, selectors, svgProperties, dataProperties, context);
    }

    private static void addRule(boolean point, IlvCSSSelector[] selectors, Map svg, Map data,
                                IlvTranslationContext context) {
        for (int i = 0; i < selectors.length - 1; i++) {
            String type = selectors[i].getType();
            if (type != null && !"series".equalsIgnoreCase(type)) {
                IlvTranslationUtil.logger.log(Level.WARNING,
                    "Only series can hold points. Ignoring rule: {0}", IlvCSSUtil.toString(selectors));
                return;
            }
        }
        DataRule rule = new DataRule();
        rule.point = point;
        rule.selectors = selectors;
        rule.svg = svg;
        rule.data = data;
        for (int i = 0; i < selectors.length; i++) {
            rule.specificity += selectors[i].getSpecificity();
        }
        getRules(context).add(rule);
    }

    /**
     * Returns the rules collected in a context, in the order they were added.
     */
    static List getRules(IlvTranslationContext context) {
        List rules = (List) context.getProperty(RULES_PROPERTY);
        if (rules == null) {
            rules = new ArrayList();
            context.setProperty(RULES_PROPERTY, rules);
        }
        return rules;
    }
}
