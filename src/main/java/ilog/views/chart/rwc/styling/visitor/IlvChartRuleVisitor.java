/*
 * Translates a CSS rule whose only selector has the type chart, ignoring case, into attributes and
 * child elements of the first chart element of the RichWebChartConfig namespace in the context's
 * document. visit checks the rule with isApplicable, finds the chart element, then walks the
 * declarations in order and hands each known property to an IlvTranslationUtil helper or to a
 * local setter; unknown properties are ignored. The background fill is held back until every
 * declaration has been read, so backgroundPaint wins over background whatever their order.
 * decorations and interactors go through setReferences and getObjectDescriptors, which turn a
 * function-call value listing #id references into object definitions looked up through the context
 * and inlined into a container element.
 */
package ilog.views.chart.rwc.styling.visitor;

import ilog.views.chart.rwc.styling.IlvCSSUtil;
import ilog.views.chart.rwc.styling.IlvDOMUtil;
import ilog.views.chart.rwc.styling.IlvObjectDefinitionUtil;
import ilog.views.chart.rwc.styling.IlvObjectDescriptor;
import ilog.views.chart.rwc.styling.IlvRuleVisitor;
import ilog.views.chart.rwc.styling.IlvTranslationContext;
import ilog.views.chart.rwc.styling.IlvTranslationException;
import ilog.views.chart.rwc.styling.IlvTranslationUtil;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSSelector;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Rule visitor for matching chart rules. A chart rule has a single selector
 * matching the chart type.
 */
public class IlvChartRuleVisitor
    implements IlvRuleVisitor
{

    /**
     * Declarations are applied in rule order, so a property repeated in one rule is written again
     * and the last value is the one left on the element; the background fill is the exception,
     * because it is resolved only after the loop.
     */
    public void visit(Rule rule,
                      IlvTranslationContext context) throws IlvTranslationException
    {
	// A rule without exactly one chart-typed selector returns here before the document is touched,
	// leaving it to the other visitors.
	if (!isApplicable(rule)) {
            return;
        }
        Document document = context.getDocument();
        // All declarations of the rule write to this one element; the area, legend and plot
        // children they need are fetched or created below through getOrCreateChildElementNS.
        Element chart = getMatchingElement(rule, document);
        IlvCSSDeclaration[] decls = rule.getCSSDeclarations();
        // These keep the last background and backgroundPaint values seen; if the rule sets
        // neither, both stay null and no fill is written.
        String background = null;
        String backgroundPaint = null;
        for (int i = 0; i < decls.length; i++) {
            String prop = decls[i].getProperty();
            String value = decls[i].getValue();
            if ("antiAliasing".equals(prop)) {
                // Both anti-aliasing flags end up inside the chart's style attribute, under the
                // SVG keys shape-rendering and text-rendering respectively.
                IlvTranslationUtil.setAntialiasing(chart, "style",
                                                   "shape-rendering", value,
                                                   context);
            } else if ("antiAliasingText".equals(prop)) {
                IlvTranslationUtil.setAntialiasing(chart, "style",
                                                   "text-rendering", value,
                                                   context);
            } else if ("background".equals(prop)) {
                background = value;
                // Besides being kept for the fill, the raw background value is stored in the
                // context under Chart.background, where it stays available to later translation
                // steps that share the context.
                context.setProperty("Chart.background", value);
            } else if ("backgroundPaint".equals(prop)) {
                backgroundPaint = value;
            } else if ("decorations".equals(prop)) {
                // decorations and interactors both target the area child, which then holds their
                // container elements.
                setDecorations(
                    IlvDOMUtil.getOrCreateChildElementNS(
                        "http://xmlns.ilog.com/JViews/RichWebChartConfig",
                        "area", chart, document),
                    value,
                    context);
            } else if ("font".equals(prop)) {
                IlvTranslationUtil.setFont(chart, "style", value, context);
            } else if ("foreground".equals(prop)) {
                // foreground maps only to the stroke color and stroke opacity of the chart's
                // style, never to its fill.
                IlvTranslationUtil.setColor(chart, "style", "stroke",
                                            "stroke-opacity", value);
            } else if ("interactors".equals(prop)) {
                setInteractors(
                    IlvDOMUtil.getOrCreateChildElementNS(
                        "http://xmlns.ilog.com/JViews/RichWebChartConfig",
                        "area", chart, document),
                    value,
                    context);
            } else if ("legendPosition".equals(prop)) {
                setLegendPosition(
                    IlvDOMUtil.getOrCreateChildElementNS(
                        "http://xmlns.ilog.com/JViews/RichWebChartConfig",
                        "legend", chart, document),
                    value,
                    context);
            } else if ("legendVisible".equals(prop)) {
                IlvTranslationUtil.setAttribute(
                    IlvDOMUtil.getOrCreateChildElementNS(
                        "http://xmlns.ilog.com/JViews/RichWebChartConfig",
                        "legend", chart, document),
                    "visible",
                    Boolean.class,
                    value,
                    context);
            } else if ("opaque".equals(prop)) {
                IlvTranslationUtil.setAttribute(chart,
                                                "opaque", Boolean.class,
                                                value, context);
            } else if ("plotAreaBackground".equals(prop)) {
                // The inner call fetches or creates area first, so that plot is always placed
                // beneath area and not directly under chart.
                IlvTranslationUtil.setColor(
                    IlvDOMUtil.getOrCreateChildElementNS(
                        "http://xmlns.ilog.com/JViews/RichWebChartConfig",
                        "plot",
                        IlvDOMUtil.getOrCreateChildElementNS(
                            "http://xmlns.ilog.com/JViews/RichWebChartConfig",
                            "area", chart, document),
                        document),
                    "style", "fill", "fill-opacity", value);
            } else if ("projectorReversed".equals(prop)) {
                IlvTranslationUtil.setAttribute(chart,
                                                "projectorReversed",
                                                Boolean.class,
                                                value,
                                                context);
            } else if ("renderingType".equals(prop)) {
                setRenderingType(chart, value, context);
            } else if ("scrollRatio".equals(prop)) {
                IlvTranslationUtil.setAttribute(chart, "scrollRatio",
                                                Double.class, value, context);
            } else if ("shiftScroll".equals(prop)) {
                IlvTranslationUtil.setAttribute(chart, "shiftScroll",
                                                Boolean.class, value, context);
            } else if ("type".equals(prop)) {
                // setType may replace an unsupported or unresolvable value, so the stored type can
                // differ from the CSS text.
                setType(chart, value, context);
            }
        }
        // A background paint takes precedence over a plain background color
        if (backgroundPaint != null) {
            // For example, background followed by backgroundPaint, or the reverse, writes only the
            // paint into fill and fill-opacity; setPaint also gets the context, while setColor
            // does not.
            IlvTranslationUtil.setPaint(chart, "style", "fill", "fill-opacity",
                                        backgroundPaint, context);
        } else if (background != null) {
            IlvTranslationUtil.setColor(chart, "style", "fill", "fill-opacity",
                                        background);
        }
    }

    /**
     * Accepts chart, Chart or CHART as the single selector's type; a null selector array, several
     * selectors, or a selector without a type is rejected.
     */
    protected boolean isApplicable(Rule rule)
    {
        IlvCSSSelector[] selectors = rule.getCSSSelectors();
        if (selectors == null || selectors.length != 1) {
            return false;
        }
        String type = selectors[0].getType();
        if (type == null) {
            return false;
        }
        return "chart".equals(type.toLowerCase());
    }

    protected Element getMatchingElement(Rule rule, Document document)
    {
        // Only the first chart element in document order is styled, even if the document holds
        // several.
        return (Element) document.getElementsByTagNameNS(
            "http://xmlns.ilog.com/JViews/RichWebChartConfig", "chart").item(0);
    }

    /**
     * Sets the chart type; only the types 1 and 3 are supported, any other
     * type falls back to the Cartesian type.
     */
    protected void setType(Element chart, String type,
                           IlvTranslationContext context)
    {
        // The property editor converts between CSS text and an Integer code: resolveValue parses
        // the text into a code, and afterwards the same editor turns the final code back into the
        // text written to the element.
        PropertyEditor editor = IlvCSSUtil.getEditor(
            "chart", "type");
        Integer idx = (Integer) IlvCSSUtil.resolveValue(
            editor, Integer.class, type, context);
        if (idx != null) {
            switch(idx.intValue()) {
            case 1:
            case 3:
                break;
            default:
                // The rejected code is loaded into the editor only so the warning can show its
                // text form instead of the number.
                editor.setValue(idx);
                IlvTranslationUtil.logger.log(
                    Level.WARNING,
                    "Type of chart is not supported: {0}. Using Cartesian type instead.",
                    editor.getAsText());
                idx = new Integer(1);
                break;
            }
        } else {
            // A value that does not resolve falls back to 1 without a warning; for example, an
            // unresolvable value and a code of 2 both end with the editor's text for 1 in the type
            // attribute, but only the second is logged.
            idx = new Integer(1);
        }
        editor.setValue(idx);
        chart.setAttribute("type", editor.getAsText());
    }

    protected void setRenderingType(Element chart, String renderingType,
                                    IlvTranslationContext context)
    {
        // Converting the CSS value into attribute text is left entirely to toChartRenderingType;
        // this method only stores the result on the chart element.
        chart.setAttribute("renderingType",
                           IlvTranslationUtil.toChartRenderingType(
                               renderingType, context));
    }

    /**
     * Keeps position only when it is one of the seven listed names, compared case-sensitively; a
     * null or empty value removes the attribute silently, and any other value logs a warning and
     * also removes it. For example, East is written as is, while east is logged and removed.
     */
    protected void setLegendPosition(Element legend,
                                     String position,
                                     IlvTranslationContext context)
    {
        String legendPosition = null;
        if (position != null && position.length() != 0) {
            if ("North_Bottom".equals(position) ||
                "North_West".equals(position) ||
                "West".equals(position) ||
                "South_West".equals(position) ||
                "South_Top".equals(position) ||
                "East".equals(position) ||
                "North_East".equals(position)) {
                legendPosition = position;
            } else {
                IlvTranslationUtil.logger.log(
                        Level.WARNING,
                        "Position of the legend is not supported: {0}. Using default position instead.",
                        position);
            }
        }
        if (legendPosition != null) {
            legend.setAttribute("position", position);
        } else {
            legend.removeAttribute("position");
        }
    }

    /**
     * Being public and static, it needs no visitor instance; property name, function name and
     * container tag are all decorations, so the value is expected as a decorations(...)
     * invocation.
     */
    public static void setDecorations(Element area,
                                      String value,
                                      IlvTranslationContext context)
        throws IlvTranslationException
    {
        setReferences(area, value, "decorations",
                      "decorations", "decorations", context);
    }

    /**
     * Same as setDecorations with interactors used as property name, function name and container
     * tag.
     */
    public static void setInteractors(Element area,
                                      String value,
                                      IlvTranslationContext context)
        throws IlvTranslationException
    {
        setReferences(area, value, "interactors",
                      "interactors", "interactors", context);
    }

    /**
     * Inlines the referenced object definitions into a container child of
     * the parent, or removes the container when nothing is referenced.
     */
    protected static void setReferences(Element parent,
                                        String value,
                                        String ilvPropertyName,
                                        String cssFunctionName,
                                        String containerName,
                                        IlvTranslationContext context)
        throws IlvTranslationException
    {
        // Descriptors are resolved before the DOM is changed, so a value that getObjectDescriptors
        // rejects with an exception leaves any existing container untouched.
        List descriptors = getObjectDescriptors(value, ilvPropertyName,
                                                cssFunctionName, context);
        // getElementsByTagNameNS searches the whole subtree of parent, not only its direct
        // children, and the first match in document order is the container used.
        Element container = (Element)
            parent.getElementsByTagNameNS(
                "http://xmlns.ilog.com/JViews/RichWebChartConfig",
                containerName).item(0);
        // An empty list, coming from an empty value or from references that all failed to resolve,
        // removes the container, so an empty value clears what an earlier rule put there.
        if (descriptors.isEmpty()) {
            if (container != null) {
                parent.removeChild(container);
            }
        } else {
            if (container == null) {
                Document document = context.getDocument();
                container =
                    document.createElementNS(
                        "http://xmlns.ilog.com/JViews/RichWebChartConfig",
                        containerName);
                // A new container is appended as the last child of parent.
                parent.appendChild(container);
            } else {
                while (container.getFirstChild() != null) {
                    container.removeChild(container.getFirstChild());
                }
            }
            // Descriptors are inlined in the order they were referenced; those that do not support
            // inlining are skipped without a warning.
            for (Iterator iter = descriptors.iterator(); iter.hasNext();) {
                IlvObjectDescriptor desc = (IlvObjectDescriptor) iter.next();
                if (desc.supportsInlineElement()) {
                    desc.inlineElement(container);
                }
            }
        }
    }

    /**
     * Resolves the object references passed as arguments of the CSS function
     * invocation in the value.
     */
    protected static List getObjectDescriptors(String value,
                                               String ilvPropertyName,
                                               String cssFunctionName,
                                               IlvTranslationContext context)
        throws IlvTranslationException
    {
        // A new list is returned even for null or empty input, so callers can test isEmpty without
        // checking for null.
        List result = new ArrayList();
        if (value == null || value.length() == 0) {
            return result;
        }
        try {
            // values[0] holds the function name and the remaining entries are its arguments, each
            // of which is converted to a reference ID in the loop below.
            String[] values = IlvCSSUtil.getFunctionInvocation(value);
            if (values != null) {
                if (cssFunctionName.equals(values[0])) {
                    for (int i=1; i<values.length; i++) {
                        // An argument that is not a reference, or a reference with no definition
                        // in the context, is logged and dropped without failing the whole value;
                        // for example, decorations(#a, #missing) still yields the descriptor for
                        // a.
                        String id = IlvCSSUtil.getReferenceID(values[i]);
                        if (id != null) {
                            IlvObjectDescriptor desc =
                                IlvObjectDefinitionUtil.getDescriptor(
                                    id, context);
                            if (desc != null) {
                                result.add(desc);
                            } else {
                                IlvTranslationUtil.logger.log(
                                    Level.WARNING,
                                    "An object is referenced but has no definition: #" +
                                    id);
                            }
                        } else {
                            IlvTranslationUtil.logger.log(
                                Level.WARNING,
                                "Don't know how to handle: #" +
                                values[i]);
                        }
                    }
                } else {
                    // A function name other than the expected one is an error for the whole value,
                    // unlike a bad argument, which only logs a warning.
                    throw new IlvTranslationException(
                        "Don't know how to handle value for \"" + ilvPropertyName +
                        "\": \"" + value + "\"");
                }
            } else { // No function invocation
                IlvTranslationUtil.logger.log(
                    Level.WARNING,
                    "");
            }
        } catch (IllegalArgumentException exc) {
            // An IllegalArgumentException from the parsing helpers is wrapped, so callers only
            // have to handle IlvTranslationException.
            throw new IlvTranslationException(exc);
        }
        return result;
    }

}
