/*
 * Turns one CSS rule whose last selector has type "point" into two maps of per-point styling and
 * registers them with IlvDataStylingUtil.addDataPointRule. visit first asks isApplicable, which
 * rejects rules with no selectors or another last type without a warning, and rejects rules using
 * classes, IDs or pseudo-classes with a logged warning. Declarations are read in order, so a later
 * declaration writing the same key overwrites an earlier one. "stroke" is held back and merged
 * last. Only the SVG map is turned into string literals before the hand-off; data values stay as
 * plain strings or null.
 */
package ilog.views.chart.rwc.styling.visitor;

import ilog.views.chart.rwc.styling.IlvCSSUtil;
import ilog.views.chart.rwc.styling.IlvDataStylingUtil;
import ilog.views.chart.rwc.styling.IlvRuleVisitor;
import ilog.views.chart.rwc.styling.IlvSVGUtil;
import ilog.views.chart.rwc.styling.IlvTranslationContext;
import ilog.views.chart.rwc.styling.IlvTranslationException;
import ilog.views.chart.rwc.styling.IlvTranslationUtil;
import ilog.views.chart.rwc.styling.scripting.IlvECMAScriptUtil;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Visitor for point rules.
 */
public class IlvPointRuleVisitor implements IlvRuleVisitor {

    /**
     * Does nothing for rules isApplicable rejects. Otherwise it fills svgProps and dataProps from
     * the declarations and passes both, with the rule's full selector array, to addDataPointRule.
     */
    public void visit(Rule rule, IlvTranslationContext ctx) throws IlvTranslationException {
        if (!isApplicable(rule))
            return;
        
        // Keys here are SVG attribute names such as "fill" or "stroke-width". dataProps holds
        // chart-side keys such as "marker" or "minSize". They stay separate because only svgProps
        // is quoted later.
        Map svgProps = new HashMap();
        Map dataProps = new HashMap();

        // Collects lineStyle[n] elements across all declarations of this rule. Each indexed
        // declaration therefore rebuilds the whole dash array from every element seen so far.
        ArrayList array = new ArrayList();
        String stroke = null;
        IlvCSSDeclaration[] decls = rule.getCSSDeclarations();
        for (int i=0; i<decls.length; i++) {
            String property = decls[i].getProperty();
            String value = decls[i].getValue();

            // Property names are matched exactly and case-sensitively. A name that matches no
            // branch is dropped without a warning.
            if ("annotation".equals(property)) {
                // Do nothing, ignore annotation
            }
            else if ("color1".equals(property)) {
                // color1 maps to fill and color2 to stroke, each paired with its own opacity
                // attribute name.
                svgProps.putAll(IlvSVGUtil.toSVGPaint("fill", "fill-opacity",
                                                      value, ctx));
            }
            else if ("color2".equals(property)) {
                svgProps.putAll(IlvSVGUtil.toSVGPaint("stroke", "stroke-opacity",
                                                      value, ctx));
            }
            else if ("endCap".equals(property)) {
                // Unlike toSVGPaint, the CSS value comes first here and the target attribute name
                // second.
                svgProps.putAll(IlvSVGUtil.toSVGLineCap(value, "stroke-linecap", ctx));
            }
            else if ("labeling".equals(property)) {
                // Do nothing
            }
            else if ("labelLayout".equals(property)) {
                // Do nothing
            }
            else if ("lineJoin".equals(property)) {
                svgProps.putAll(IlvSVGUtil.toSVGLineJoin(value, "stroke-linejoin", ctx));
            }
            else if ("lineStyle".equals(property)) {
                // Both the plain and the indexed lineStyle forms write stroke-dasharray, so
                // whichever is declared last wins.
                svgProps.putAll(IlvSVGUtil.toSVGDashArray(value, "stroke-dasharray", ctx));
            }
            else if (property.startsWith("lineStyle[")) {
                IlvCSSUtil.collectArrayElement(property, value, array);
                value = IlvTranslationUtil.toCommaSeparatedValues(array);
                // Re-converted on every element. With lineStyle[0] then lineStyle[1], the second
                // pass joins both collected elements and replaces the first result.
                svgProps.putAll(IlvSVGUtil.toSVGDashArray(value, "stroke-dasharray", ctx));
            }
            else if ("lineWidth".equals(property)) {
                Float size = (Float) IlvCSSUtil.resolveValue(Float.class, value, ctx);
                // If the value does not resolve, the key is still stored, with a null value,
                // rather than left out.
                svgProps.put("stroke-width", size != null ? size.toString() : null);
            }
            else if ("marker".equals(property)) {
                dataProps.put("marker",
                              IlvECMAScriptUtil.toFieldReference("Marker",
                                                 (String) IlvCSSUtil.resolveValue(String.class, value, ctx)));
                // The "marker" feature is recorded whenever the property appears, whether or not
                // the value resolved.
                ctx.getFeatures().add("marker");
            }
            else if ("markerSize".equals(property)) {
                Integer size = (Integer) IlvCSSUtil.resolveValue(Integer.class, value, ctx);
                // The resolved Integer is stored as text; a resolved 6 becomes "6".
                dataProps.put("markerSize", size != null ? size.toString() : null);
            }
            else if ("maxSize".equals(property)) {
                Integer size = (Integer) IlvCSSUtil.resolveValue(Integer.class, value, ctx);
                dataProps.put("maxSize", size != null ? size.toString() : null);
            }
            else if ("minSize".equals(property)) {
                Integer size = (Integer) IlvCSSUtil.resolveValue(Integer.class, value, ctx);
                dataProps.put("minSize", size != null ? size.toString() : null);
            }
            else if ("miterLimit".equals(property)) {
                Float size = (Float) IlvCSSUtil.resolveValue(Float.class, value, ctx);
                svgProps.put("stroke-miterlimit", size != null ? size.toString() : null);
            }
            // Store the stroke value but do not handle it now because it could be overriden by another property
            else if ("stroke".equals(property)) {
                // Only the last stroke declaration survives.
                stroke = value;
            }
            else if ("visible".equals(property)) {
                Boolean visible = (Boolean) IlvCSSUtil.resolveValue(Boolean.class, value, ctx);
                dataProps.put("visible", visible != null ? visible.toString() : null);
            }
        }
        // Merging after the loop lets any key toSVGStroke returns replace one set by color2,
        // lineWidth or similar declarations, whatever their position.
        if (stroke != null)
            svgProps.putAll(IlvSVGUtil.toSVGStroke(stroke, ctx));
        
        // Add quotes to string values
        IlvECMAScriptUtil.convertValuesToStringLiterals(svgProps);
        
        IlvDataStylingUtil.addDataPointRule(rule.getCSSSelectors(), svgProps, dataProps, ctx);
    }
    
    /**
     * Returns true if the rule refers to the point layer.
     */
    protected boolean isApplicable(Rule rule) {
        // Returns true only for a non-empty selector list whose last type is "point" and which
        // uses no class, ID or pseudo-class on any selector.
        IlvCSSSelector[] selectors = rule.getCSSSelectors();
        if (selectors == null || selectors.length == 0)
            return false;
        
        // Check the type of the last selector only
        String type = selectors[selectors.length-1].getType();
        if (type == null)
            return false;
        // The type is compared case-insensitively, so "Point" and "POINT" both qualify.
        if (!"point".equals(type.toLowerCase()))
            return false;

        // Detect unimplemented selectors
        for (int i=0; i<selectors.length; i++) {
            // Every selector is checked, not just the last one, and the first unsupported feature
            // found ends the check.
            String[] classes = selectors[i].getClasses();
            if (classes != null && classes.length != 0) {
                // The log arguments put the selector text at {0} and the rule's line number at
                // {1}.
                IlvTranslationUtil.logger.log(Level.WARNING,
                                              "Use of CSS classes is not supported. Ignoring rule, line {1}: {0}",
                                              new Object[] { IlvCSSUtil.toString(selectors),
                                                             new Integer(rule.getLineNumber()) });
                return false;
            }
            
            String id = selectors[i].getID();
            if (id != null && id.length() != 0) {
                IlvTranslationUtil.logger.log(Level.WARNING,
                                              "Use of \"#ID\" rules is not supported. Ignoring rule, line {1}: {0}",
                                              new Object[] { IlvCSSUtil.toString(selectors),
                                                             new Integer(rule.getLineNumber()) });
                return false;
            }

            String[] pseudoClasses = selectors[i].getPseudoClasses();
            if (pseudoClasses != null && pseudoClasses.length != 0) {
                IlvTranslationUtil.logger.log(Level.WARNING,
                                              "Use of pseudo-classes is not supported. Ignoring rule, line {1}: {0}",
                                              new Object[] { IlvCSSUtil.toString(selectors),
                                                             new Integer(rule.getLineNumber()) });
                return false;
            }
        }

        return true;
    }   
}
