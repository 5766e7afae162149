/*
 * Turns the data styling rules collected in a translation context into one ECMAScript block
 * inserted into the SVG document. translate sorts a copy of the rules by specificity, so more
 * specific rules are pushed after general ones. For each rule, appendTests builds a boolean
 * expression from the attribute selectors, and appendObject writes the svg and data maps as object
 * literals. The script is placed just before the parent group of the first rwc chart element.
 */
package ilog.views.chart.rwc.styling;

import ilog.views.chart.rwc.styling.scripting.IlvECMAScriptUtil;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the collected data styling rules as a script of the document. The script adds to
 * the client's <code>rwcStyling</code> the features used and, for each rule, in increasing
 * specificity, an object <code>{test: function(series[, point]) {...}, svg: {...},
 * data: {...}}</code> where <code>test</code> evaluates the attribute tests of the selectors
 * on the data set and point objects of the client.
 */
public class IlvDataStylingTranslator {

    /**
     * Writes the data styling script, before the group that holds the chart configuration.
     * Nothing is written when there is nothing to style.
     */
    public static void translate(IlvTranslationContext context) {
        // A copy is sorted, so the list stored in the context keeps its insertion order.
        List rules = new ArrayList(IlvDataStylingUtil.getRules(context));
        if (rules.isEmpty() && context.getFeatures().isEmpty()) {
            return;
        }
        // Collections.sort is stable, so rules of equal specificity keep the order they were added
        // in: specificities 10, 1, 10 become 1, 10, 10 with the two 10s in their old order.
        Collections.sort(rules, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((IlvDataStylingUtil.DataRule) o1).specificity
                    - ((IlvDataStylingUtil.DataRule) o2).specificity;
            }
        });
        StringBuffer buf = new StringBuffer();
        for (Iterator it = context.getFeatures().iterator(); it.hasNext();) {
            buf.append("rwcStyling.features.push(")
               .append(IlvECMAScriptUtil.toStringLiteral(it.next().toString())).append(");\n");
        }
        for (Iterator it = rules.iterator(); it.hasNext();) {
            IlvDataStylingUtil.DataRule rule = (IlvDataStylingUtil.DataRule) it.next();
            IlvCSSSelector[] sels = rule.selectors;
            StringBuffer test = new StringBuffer();
            // In a point rule the last selector applies to the point and the earlier ones to its
            // data set, so three selectors give two series tests and one point test.
            int last = rule.point ? sels.length - 1 : sels.length;
            for (int i = 0; i < last; i++) {
                appendTests(test, "series", sels[i]);
            }
            if (rule.point) {
                appendTests(test, "point", sels[sels.length - 1]);
            }
            // With no attribute tests the function returns true, so the rule matches every data
            // set or point.
            buf.append(rule.point ? "rwcStyling.dataPointRules" : "rwcStyling.dataSetRules")
               .append(".push({test: function(series")
               .append(rule.point ? ", point" : "")
               .append(") {return ").append(test.length() == 0 ? "true" : test.toString())
               .append(";}, svg: ");
            appendObject(buf, rule.svg);
            buf.append(", data: ");
            appendObject(buf, rule.data);
            buf.append("});\n");
        }
        Document doc = context.getDocument();
        // Requires the document to hold a chart element in the rwc namespace; item(0) takes the
        // first one.
        Element chartElem = (Element) doc.getElementsByTagNameNS(
            IlvObjectDefinitionUtil.RWC_NS, "chart").item(0);
        Element script = doc.createElementNS("http://www.w3.org/2000/svg", "script");
        script.setAttributeNS(null, "type", "text/ecmascript");
        // CDATA keeps characters such as < and && in the tests from being read as markup.
        script.appendChild(doc.createCDATASection(buf.toString()));
        Element group = (Element) chartElem.getParentNode();
        group.getParentNode().insertBefore(script, group);
    }

    /**
     * Each attribute selector adds a parenthesised clause joined by &&. The null check comes
     * first, so a missing attribute fails every comparator, NOT_EQUALS included.
     */
    private static void appendTests(StringBuffer test, String object, IlvCSSSelector sel) {
        IlvCSSAttributeSelector[] attrs = sel.getAttributeSelectors();
        for (int i = 0; attrs != null && i < attrs.length; i++) {
            if (test.length() != 0) {
                test.append(" && ");
            }
            String v = object + "[" + IlvECMAScriptUtil.toStringLiteral(attrs[i].getAttributeName()) + "]";
            // String() converts the client value, so numbers are compared as text with the
            // literal.
            String s = "String(" + v + ")";
            String value = attrs[i].getValue();
            String lit = value == null ? null : IlvECMAScriptUtil.toStringLiteral(value);
            test.append("(").append(v).append(" != null");
            switch (attrs[i].getComparator()) {
            case IlvCSSAttributeSelector.EXISTS:
                break;
            case IlvCSSAttributeSelector.EQUALS:
                test.append(" && ").append(s).append(" == ").append(lit);
                break;
            case IlvCSSAttributeSelector.NOT_EQUALS:
                test.append(" && ").append(s).append(" != ").append(lit);
                break;
            case IlvCSSAttributeSelector.CONTAINS_WORD:
                // Padding both the value and the word with spaces matches whole words only: for
                // the word b, the value a b c becomes " a b c ", which contains " b ".
                test.append(" && (\" \" + ").append(s).append(" + \" \").indexOf(")
                    .append(IlvECMAScriptUtil.toStringLiteral(" " + value + " ")).append(") >= 0");
                break;
            case IlvCSSAttributeSelector.DASH_PREFIX:
                // Matches the exact value or one that starts with it followed by a dash: en
                // matches en and en-US but not english.
                test.append(" && (").append(s).append(" == ").append(lit).append(" || ")
                    .append(s).append(".indexOf(")
                    .append(IlvECMAScriptUtil.toStringLiteral(value + "-")).append(") == 0)");
                break;
            default:
                // The index is the comparator minus LESS, so LESS picks < and LESS + 3 picks >=.
                // Both sides go through Number().
                String[] ops = {"<", "<=", ">", ">="};
                test.append(" && Number(").append(v).append(") ")
                    .append(ops[attrs[i].getComparator() - IlvCSSAttributeSelector.LESS])
                    .append(" Number(").append(lit).append(")");
            }
            test.append(")");
        }
    }

    private static void appendObject(StringBuffer buf, Map map) {
        buf.append("{");
        boolean first = true;
        // Copying into a TreeMap writes the keys in sorted order, so the output does not depend on
        // the map's iteration order. Values are appended as they are, since svg values are already
        // string literals and data values are script expressions.
        for (Iterator it = new TreeMap(map).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() == null) {
                continue;
            }
            if (!first) {
                buf.append(", ");
            }
            first = false;
            buf.append(IlvECMAScriptUtil.toStringLiteral(entry.getKey().toString()))
               .append(": ").append(entry.getValue());
        }
        buf.append("}");
    }
}
