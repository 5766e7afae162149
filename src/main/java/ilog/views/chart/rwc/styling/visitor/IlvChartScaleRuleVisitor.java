/*
 * Translates CSS rules aimed at chart scales into attributes of the xscale and yscale elements
 * under the chart's area, creating area, xscale and yscale when they are absent. A rule qualifies
 * when its single selector has the type chartscale, ignoring case, or, with no type, the ID xScale
 * or yScale. getMatchingElements then picks the x scale for axis index -1 and the y scale for axis
 * index 0, using the selector's ID or an optional axisIndex attribute selector. visit applies each
 * declaration to every picked scale, sending label and axis properties to labels and axis child
 * elements built by getChildren; unknown properties are ignored.
 */
package ilog.views.chart.rwc.styling.visitor;

import ilog.views.chart.rwc.styling.IlvCSSUtil;
import ilog.views.chart.rwc.styling.IlvDOMUtil;
import ilog.views.chart.rwc.styling.IlvRuleVisitor;
import ilog.views.chart.rwc.styling.IlvTranslationContext;
import ilog.views.chart.rwc.styling.IlvTranslationException;
import ilog.views.chart.rwc.styling.IlvTranslationUtil;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSSelector;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Rule visitor for matching <code>ChartScale</code> objects, either by type
 * or by the <code>xScale</code> and <code>yScale</code> ID's.
 */
public class IlvChartScaleRuleVisitor
    implements IlvRuleVisitor
{

    /**
     * Every declaration is applied to the same scales array, which can hold zero, one or two
     * elements; with zero, the helpers and getChildren get empty arrays.
     */
    public void visit(Rule rule,
                      IlvTranslationContext context)
        throws IlvTranslationException
    {
        if (!isApplicable(rule)) {
            return;
        }
        Document document = context.getDocument();
        // getMatchingElements creates area, xscale and yscale even when the rule ends up matching
        // neither scale.
        Element[] scales = getMatchingElements(rule, document);
        IlvCSSDeclaration[] decls = rule.getCSSDeclarations();
        for (int i = 0; i < decls.length; i++) {
            String prop = decls[i].getProperty();
            String value = decls[i].getValue();
            if ("autoCrossing".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "autoCrossing", Boolean.class,
                                                value, context);
            } else if ("axisStroke".equals(prop)) {
                // getChildren runs again for each axis or label declaration and returns one child
                // per scale, in the same order as scales.
                IlvTranslationUtil.setStroke(getChildren(scales, "axis", document),
                                             "style",
                                             value,
                                             context);
            } else if ("axisVisible".equals(prop)) {
                IlvTranslationUtil.setAttribute(getChildren(scales, "axis", document),
                                                "visible", Boolean.class,
                                                value, context);
            } else if ("crossingValue".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales, "crossingValue",
                                                Double.class, value, context);
            } else if ("drawOrder".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "drawOrder", Integer.class,
                                                value, context);
            } else if ("foreground".equals(prop)) {
                // foreground sets both the stroke and the fill of each scale's style to the same
                // color, whereas the chart visitor applies foreground only to the stroke.
                IlvTranslationUtil.setColor(scales, "style", "stroke",
                                            "stroke-opacity", value);
                IlvTranslationUtil.setColor(scales, "style", "fill",
                                            "fill-opacity", value);
            } else if ("labelColor".equals(prop)) {
                IlvTranslationUtil.setColor(getChildren(scales, "labels", document), "style",
                                            "fill", "fill-opacity", value);
            } else if ("labelFont".equals(prop)) {
                IlvTranslationUtil.setFont(getChildren(scales, "labels", document), "style",
                                           value, context);
            } else if ("labelOffset".equals(prop)) {
                IlvTranslationUtil.setAttribute(getChildren(scales, "labels", document), "offset",
                                                Integer.class, value, context);
            } else if ("labelRotation".equals(prop)) {
                IlvTranslationUtil.setAttribute(getChildren(scales, "labels", document), "rotation",
                                                Float.class, value, context);
            } else if ("labelVisible".equals(prop)) {
                IlvTranslationUtil.setAttribute(getChildren(scales, "labels", document), "visible",
                                                Boolean.class, value, context);
            } else if ("majorTickSize".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "majorTickSize", Integer.class,
                                                value, context);
            } else if ("majorTickVisible".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "majorTickVisible",
                                                Boolean.class,
                                                value, context);
            } else if ("minorTickSize".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "minorTickSize", Integer.class,
                                                value, context);
            } else if ("minorTickVisible".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "minorTickVisible",
                                                Boolean.class,
                                                value, context);
            } else if ("skipLabelMode".equals(prop)) {
                // The skip label mode goes through setSkipMode and is stored on the labels
                // children under the attribute name skipMode.
                setSkipMode(getChildren(scales, "labels", document), "skipMode", value, context);
            } else if ("skippingLabel".equals(prop)) {
                IlvTranslationUtil.setAttribute(getChildren(scales, "labels", document), "skipping",
                                                Boolean.class, value, context);
            } else if ("stepsDefinition".equals(prop)) {
                // stepsDefinition is handed whole to setSteps, which receives the scales
                // themselves rather than a child element.
                IlvTranslationUtil.setSteps(scales,
                                            value, context);
            } else if ("title".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "title", String.class, value, context);
            } else if ("titleOffset".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "titleOffset", Integer.class,
                                                value, context);
            } else if ("titlePlacement".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "titlePlacement", Integer.class,
                                                value, context);
            } else if ("titleRotation".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "titleRotation", Float.class,
                                                value, context);
            } else if ("visible".equals(prop)) {
                IlvTranslationUtil.setAttribute(scales,
                                                "visible", Boolean.class,
                                                value, context);
            }
        }
    }

    /**
     * A type, when present, decides alone: chartscale in any case matches, and any other type
     * rejects the rule even if its ID is xScale. Only a selector without a type is checked against
     * the IDs, which are compared case-sensitively.
     */
    protected boolean isApplicable(Rule rule)
    {
        IlvCSSSelector[] selectors = rule.getCSSSelectors();
        if (selectors == null || selectors.length != 1) {
            return false;
        }
        String type = selectors[0].getType();
        if (type != null) {
            return "chartscale".equals(type.toLowerCase());
        }
        String id = selectors[0].getID();
        return "xScale".equals(id) || "yScale".equals(id);
    }

    protected Element[] getMatchingElements(Rule rule, Document document)
    {
        // Takes the first chart element of the namespace and makes sure it has an area child
        // holding both an xscale and a yscale child.
        Element area = IlvDOMUtil.getOrCreateChildElementNS(
            "http://xmlns.ilog.com/JViews/RichWebChartConfig", "area",
            (Element) document.getElementsByTagNameNS(
                "http://xmlns.ilog.com/JViews/RichWebChartConfig",
                "chart").item(0),
            document);
        Element xScales = IlvDOMUtil.getOrCreateChildElementNS(
            "http://xmlns.ilog.com/JViews/RichWebChartConfig", "xscale", area, document);
        Element yScales = IlvDOMUtil.getOrCreateChildElementNS(
            "http://xmlns.ilog.com/JViews/RichWebChartConfig", "yscale", area, document);
        List result = new ArrayList(2);
        // The x scale has the axis index -1, the y scale the axis index 0
        if (isApplicable(rule, -1)) {
            result.add(xScales);
        }
        if (isApplicable(rule, 0)) {
            result.add(yScales);
        }
        return (Element[]) result.toArray(
            new Element[result.size()]);
    }

    /**
     * An ID, when present, decides alone and must agree with the index; otherwise a selector
     * without attribute selectors matches every index, and a single attribute selector must name
     * axisIndex, use comparator code 1 and carry the index as text. For example, an axisIndex
     * value of 0 selects the y scale, -1 the x scale, and 1 neither.
     */
    protected boolean isApplicable(Rule rule, int axisIndex)
    {
        IlvCSSSelector[] selectors = rule.getCSSSelectors();
        if (selectors.length != 1) {
            // Descendent selectors are not supported
            return false;
        }
        String id = selectors[0].getID();
        // An ID other than xScale or yScale rejects every index, which leaves getMatchingElements
        // with an empty result.
        if (id != null) {
            if ("xScale".equals(id) && axisIndex == -1) {
                return true;
            }
            if ("yScale".equals(id) && axisIndex == 0) {
                return true;
            }
            return false;
        }
        IlvCSSAttributeSelector[] as =
            selectors[0].getAttributeSelectors();
        if (as == null || as.length == 0) {
            // No axisIndex attribute
            return true;
        }
        // Two or more attribute selectors reject the rule for every index, even if one of them
        // names axisIndex.
        if (as.length != 1) {
            // Unsupported axisIndex attribute selectors
            return false;
        }
        IlvCSSAttributeSelector sel = as[0];
        // The value is compared as text with String.valueOf(axisIndex), so 0 matches but 00 or +0
        // does not.
        if ("axisIndex".equals(sel.getAttributeName()) &&
            sel.getComparator() == 1 &&
            sel.getValue().equals(String.valueOf(axisIndex))) {
            return true;
        }
        return false;
    }

    /**
     * Returns an array parallel to parents, where children[i] is the childName child of
     * parents[i]; an empty parents array gives an empty result.
     */
    protected Element[] getChildren(Element[] parents, String childName, Document document)
    {
        Element[] children = new Element[parents.length];
        for (int i=0; i<parents.length; i++) {
            children[i] = IlvDOMUtil.getOrCreateChildElementNS(
                "http://xmlns.ilog.com/JViews/RichWebChartConfig", childName, parents[i], document);
        }
        return children;
    }

    /**
     * Sets the skip label mode; only the modes 1 and 2 are supported, any
     * other mode falls back to the CONSTANT mode.
     */
    protected void setSkipMode(Element[] scales,
                               String attributeName,
                               String value,
                               IlvTranslationContext context)
    {
        // skipMode stays null for a null or empty value, which makes the loop below remove the
        // attribute from every element instead of setting it.
        String skipMode = null;
        if (value != null && value.length() != 0) {
            PropertyEditor editor = IlvCSSUtil.getEditor(
                "chartScale", "skipLabelMode");
            Integer idx = (Integer) IlvCSSUtil.resolveValue(
                editor, Integer.class, value, context);
            if (idx != null) {
                switch(idx.intValue()) {
                case 1:
                case 2:
                    break;
                default:
                    // The editor holds the rejected code only to render it as text for the
                    // warning.
                    editor.setValue(idx);
                    IlvTranslationUtil.logger.log(
                        Level.WARNING,
                        "Skip label mode is not supported: {0}. Using CONSTANT skip label mode instead.",
                        editor.getAsText());
                    idx = new Integer(1);
                    break;
                }
            } else {
                // An unresolvable value falls back to 1 without a warning; for example, a resolved
                // code of 3 is logged first, and both cases store the editor's text for 1.
                idx = new Integer(1);
            }
            editor.setValue(idx);
            skipMode = editor.getAsText();
        }
        // The same text is written to every element passed in, so all scales styled by one rule
        // share one skip mode.
        for (int i=0; i<scales.length; i++) {
            if (skipMode != null) {
                scales[i].setAttribute(attributeName, skipMode);
            } else {
                scales[i].removeAttribute(attributeName);
            }
        }
    }

}
