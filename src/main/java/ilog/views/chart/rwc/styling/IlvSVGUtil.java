/*
 * Converts CSS values of chart properties (colors, fonts, paints, strokes, styles, caps, joins,
 * dash arrays) into maps from SVG property names to values, where a null value tells the caller to
 * remove that property. Paint, stroke and style values may instead reference an object definition,
 * which is looked up through the context's definition rules and must exist or an
 * IlvTranslationException is thrown. A referenced gradient is built into an SVG element only the
 * first time its id is seen and is stored in the context's exported objects, so every use just
 * yields url(#id). toSVGStyle builds on toSVGStroke and toSVGPaint, and toSVGStroke builds on the
 * cap, join and dash converters. Malformed plain values are logged and ignored rather than thrown.
 */
package ilog.views.chart.rwc.styling;

import ilog.views.util.css.parser.Rule;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Converts CSS values of the chart properties to SVG style properties. The maps returned map
 * SVG property names to values; a <code>null</code> value removes the property.
 */
public class IlvSVGUtil {

    /**
     * Namespace of the gradient elements created in toSVGPaint.
     */
    private static final String SVG_NS = "http://www.w3.org/2000/svg";

    /**
     * Indexed by the integer the endCap or lineJoin value resolves to, so the order follows the
     * java.awt.BasicStroke constants: cap 1 gives round, join 2 gives bevel.
     */
    private static final String[] CAPS = {"butt", "round", "square"};
    private static final String[] JOINS = {"miter", "round", "bevel"};
    /**
     * Indexed by the position of the cycleMethod name in NO_CYCLE, REFLECT, REPEAT, so REFLECT
     * (index 1) gives reflect.
     */
    private static final String[] CYCLES = {"pad", "reflect", "repeat"};

    /**
     * Converts a color to an SVG color (<code>#rrggbb</code>) and opacity. An empty or
     * malformed color gives <code>null</code>s; an opaque color gives no opacity, so that it
     * leaves the opacity set before (a legend's transparency).
     * @param value The CSS color.
     * @param lowerSvgName The SVG property of the color, as <code>fill</code>.
     * @param higherSvgName The SVG property of the opacity, as <code>fill-opacity</code>.
     */
    public static Map toSVGColor(String value, String lowerSvgName, String higherSvgName) {
        // Both keys start as null so that a caller merging this map clears any earlier color and
        // opacity when the value is empty or malformed.
        Map map = new HashMap();
        map.put(lowerSvgName, null);
        map.put(higherSvgName, null);
        if (value == null || value.trim().length() == 0) {
            return map;
        }
        // The color editor parses the text and reports malformed input as
        // IllegalArgumentException.
        PropertyEditor editor = IlvCSSUtil.getEditor("*", "color");
        Color c;
        try {
            editor.setAsText(value);
            c = (Color) editor.getValue();
        } catch (IllegalArgumentException e) {
            IlvTranslationUtil.logger.log(Level.WARNING, "Not a color: {0}. Ignoring.", value);
            return map;
        }
        // OR-ing with 0x1000000 forces seven hex digits, so dropping the first keeps leading
        // zeros: RGB 0x00ff08 gives 100ff08, then #00ff08.
        map.put(lowerSvgName, "#" + Integer.toHexString((c.getRGB() & 0xffffff) | 0x1000000).substring(1));
        // Alpha 128 gives an opacity of about 0.502.
        if (c.getAlpha() != 255) {
            map.put(higherSvgName, Float.toString(c.getAlpha() / 255f));
        } else {
            // The key is removed rather than set to null, so a merge leaves any opacity set
            // earlier in place.
            map.remove(higherSvgName);
        }
        return map;
    }

    /**
     * Converts a font (<code>family-style-size</code>) to the SVG font properties. An empty
     * or malformed font gives <code>null</code>s.
     */
    public static Map toSVGFont(String value, IlvTranslationContext context) {
        // All four keys start as null, so an empty or malformed font clears the earlier font
        // properties.
        Map map = new HashMap();
        map.put("font-family", null);
        map.put("font-size", null);
        map.put("font-weight", null);
        map.put("font-style", null);
        if (value == null || value.trim().length() == 0) {
            return map;
        }
        PropertyEditor editor = IlvCSSUtil.getEditor("*", "font");
        Font f;
        try {
            editor.setAsText(value);
            f = (Font) editor.getValue();
        } catch (IllegalArgumentException e) {
            IlvTranslationUtil.logger.log(Level.WARNING, "Not a font: {0}. Ignoring.", value);
            return map;
        }
        map.put("font-family", f.getFamily());
        // Font.getSize is an integer point size, written without a unit.
        map.put("font-size", Integer.toString(f.getSize()));
        map.put("font-weight", f.isBold() ? "bold" : "normal");
        map.put("font-style", f.isItalic() ? "italic" : "normal");
        return map;
    }

    /**
     * Converts a paint: a color, or a reference to a defined <code>java.awt.LinearGradientPaint</code>
     * or <code>java.awt.RadialGradientPaint</code>, which is exported as an SVG gradient
     * of the id of the definition and referenced by URL.
     * @throws IlvTranslationException If the reference has no definition or is no gradient.
     */
    public static Map toSVGPaint(String lowerSvgName, String higherSvgName, String value,
                                 IlvTranslationContext context)
        throws IlvTranslationException {
        // A value that is not a reference is treated as a plain color, with the same results as
        // toSVGColor.
        String id = IlvCSSUtil.getReferenceID(value);
        if (id == null) {
            return toSVGColor(value, lowerSvgName, higherSvgName);
        }
        Rule def = getDefinition(id, context);
        // The class name has any parenthesized constructor arguments stripped, so only the bare
        // class is compared.
        String className = IlvObjectDefinitionUtil.getClassName(def);
        boolean linear = "java.awt.LinearGradientPaint".equals(className);
        if (!linear && !"java.awt.RadialGradientPaint".equals(className)) {
            throw new IlvTranslationException("Don't know how to handle paint of class " + className);
        }
        // The gradient is keyed by the definition id, so a second reference to the same id reuses
        // the element exported the first time.
        if (!context.getExportedObjects().containsKey(id)) {
            Document doc = context.getDocument();
            Element grad = doc.createElementNS(SVG_NS, linear ? "linearGradient" : "radialGradient");
            grad.setAttribute("id", id);
            if (linear) {
                // start, end and center are required, because getValue throws when they are
                // absent; focus is optional.
                IlvTranslationUtil.setPoint(grad, "x1", "y1", getValue(def, "start"), "start", context);
                IlvTranslationUtil.setPoint(grad, "x2", "y2", getValue(def, "end"), "end", context);
            } else {
                IlvTranslationUtil.setPoint(grad, "cx", "cy", getValue(def, "center"), "center", context);
                // The radius text is copied unchanged.
                grad.setAttribute("r", getValue(def, "radius"));
                String focus = def.getValue("focus");
                if (focus != null) {
                    IlvTranslationUtil.setPoint(grad, "fx", "fy", focus, "focus", context);
                }
            }
            IlvTranslationUtil.setGradientUnits(grad, def.getValue("gradientUnits"), context);
            String cycle = def.getValue("cycleMethod");
            if (cycle != null) {
                // The match is case-sensitive after trimming, so reflect in lower case is
                // rejected.
                String[] names = {"NO_CYCLE", "REFLECT", "REPEAT"};
                int i = Arrays.asList(names).indexOf(cycle.trim());
                if (i < 0) {
                    throw new IlvTranslationException("Malformed value for property 'cycleMethod': " + cycle);
                }
                grad.setAttribute("spreadMethod", CYCLES[i]);
            }
            // Both lists are split on commas or whitespace, and their counts must match: fractions
            // 0, 0.5 1 need exactly three colors.
            List offsets = split(getValue(def, "fractions"));
            List colors = split(getValue(def, "colors"));
            if (offsets.size() != colors.size()) {
                throw new IlvTranslationException("Gradient #" + id + " has " + offsets.size()
                                                  + " fractions and " + colors.size() + " colors");
            }
            IlvTranslationUtil.setGradientStops(grad, offsets, colors, context);
            // The element is wrapped in a fragment because exported objects map ids to
            // DocumentFragments.
            DocumentFragment frag = doc.createDocumentFragment();
            frag.appendChild(grad);
            context.getExportedObjects().put(id, frag);
        }
        Map map = new HashMap();
        map.put(lowerSvgName, "url(#" + id + ")");
        // The opacity is set to null so that a gradient paint clears an opacity left by an earlier
        // translucent color.
        map.put(higherSvgName, null);
        return map;
    }

    /**
     * Returns the gradient units of SVG for a CSS value: <code>userSpaceOnUse</code> (the
     * default, where the Java paints are) or <code>objectBoundingBox</code>.
     */
    public static String toSVGGradientUnits(String value, IlvTranslationContext context) {
        // A null or blank value falls back to userSpaceOnUse, and both names are matched
        // case-insensitively.
        if (value == null || value.trim().length() == 0
            || "userSpaceOnUse".equalsIgnoreCase(value.trim())) {
            return "userSpaceOnUse";
        }
        if ("objectBoundingBox".equalsIgnoreCase(value.trim())) {
            return "objectBoundingBox";
        }
        IlvTranslationUtil.logger.log(Level.WARNING,
                                      "Don't know how to handle gradient units: {0}. Ignoring.", value);
        // Unknown units are logged, and null is returned instead of a unit name.
        return null;
    }

    /**
     * Converts a stroke: a width, or a reference to a defined <code>java.awt.BasicStroke</code>,
     * whose constructor arguments (width, cap, join, miter limit, dash, dash phase) give the
     * SVG stroke properties.
     * @throws IlvTranslationException If the value is neither.
     */
    public static Map toSVGStroke(String value, IlvTranslationContext context)
        throws IlvTranslationException {
        Map map = new HashMap();
        if (value == null || value.trim().length() == 0) {
            // Unlike the color and font converters, an empty stroke gives an empty map, which
            // clears nothing when merged.
            return map;
        }
        String id = IlvCSSUtil.getReferenceID(value);
        if (id == null) {
            try {
                // A plain number is normalized through Float, so 2 becomes 2.0.
                map.put("stroke-width", Float.toString(Float.parseFloat(value.trim())));
                return map;
            } catch (NumberFormatException e) {
                throw new IlvTranslationException("Don't know how to handle stroke: " + value);
            }
        }
        Rule def = getDefinition(id, context);
        if (!"java.awt.BasicStroke".equals(IlvObjectDefinitionUtil.getClassName(def))) {
            throw new IlvTranslationException("Don't know how to handle stroke of class "
                                              + IlvObjectDefinitionUtil.getClassName(def));
        }
        // The raw class value is read again to get the argument list; each argument names another
        // property of the definition, so class: java.awt.BasicStroke(w, c) looks up w for the
        // width and c for the cap.
        String className = def.getValue("class");
        int paren = className.indexOf('(');
        List args = paren < 0 ? new ArrayList()
            : split(className.substring(paren + 1, className.lastIndexOf(')')));
        for (int i = 0; i < args.size(); i++) {
            String v = getValue(def, (String) args.get(i));
            // The argument's position picks the SVG property, and every position past 4 is written
            // as stroke-dashoffset.
            switch (i) {
            case 0:
                map.put("stroke-width", v);
                break;
            case 1:
                map.putAll(toSVGLineCap(v, "stroke-linecap", context));
                break;
            case 2:
                map.putAll(toSVGLineJoin(v, "stroke-linejoin", context));
                break;
            case 3:
                map.put("stroke-miterlimit", v);
                break;
            case 4:
                map.putAll(toSVGDashArray(v, "stroke-dasharray", context));
                break;
            default:
                map.put("stroke-dashoffset", v);
            }
        }
        return map;
    }

    /**
     * Converts a reference to a defined <code>ilog.views.chart.IlvStyle</code>: its
     * <code>stroke</code>, <code>strokePaint</code> and <code>fillPaint</code> (or
     * <code>strokeColor</code>, <code>fillColor</code>); a paint it does not set is
     * <code>none</code>.
     * @throws IlvTranslationException If the value is no such reference.
     */
    public static Map toSVGStyle(String value, IlvTranslationContext context)
        throws IlvTranslationException {
        String id = IlvCSSUtil.getReferenceID(value);
        if (id == null) {
            throw new IlvTranslationException("Don't know how to handle style: " + value);
        }
        Rule def = getDefinition(id, context);
        if (!"ilog.views.chart.IlvStyle".equals(IlvObjectDefinitionUtil.getClassName(def))) {
            throw new IlvTranslationException("Don't know how to handle style of class "
                                              + IlvObjectDefinitionUtil.getClassName(def));
        }
        Map map = new HashMap();
        // Both paints default to none and are replaced only when the style sets a paint; a stroke
        // alone only sets width-related properties, so the stroke stays none without a stroke
        // paint.
        map.put("stroke", "none");
        map.put("fill", "none");
        String stroke = def.getValue("stroke");
        if (stroke != null) {
            map.putAll(toSVGStroke(stroke, context));
        }
        // strokePaint takes precedence over strokeColor, and fillPaint over fillColor below.
        String strokePaint = def.getValue("strokePaint") != null ? def.getValue("strokePaint")
            : def.getValue("strokeColor");
        if (strokePaint != null) {
            map.putAll(toSVGPaint("stroke", "stroke-opacity", strokePaint, context));
        }
        String fillPaint = def.getValue("fillPaint") != null ? def.getValue("fillPaint")
            : def.getValue("fillColor");
        if (fillPaint != null) {
            map.putAll(toSVGPaint("fill", "fill-opacity", fillPaint, context));
        }
        return map;
    }

    /** Converts an end cap (<code>BUTT</code>, <code>ROUND</code>, <code>SQUARE</code>). */
    public static Map toSVGLineCap(String value, String svgName, IlvTranslationContext context) {
        return toSVGTag("endCap", "CAP_", CAPS, value, svgName);
    }

    /** Converts a line join (<code>MITER</code>, <code>ROUND</code>, <code>BEVEL</code>). */
    public static Map toSVGLineJoin(String value, String svgName, IlvTranslationContext context) {
        return toSVGTag("lineJoin", "JOIN_", JOINS, value, svgName);
    }

    /**
     * Resolves a cap or join value to an index into svgValues, with svgName left null when the
     * value is empty or cannot be resolved.
     */
    private static Map toSVGTag(String property, String prefix, String[] svgValues,
                                String value, String svgName) {
        Map map = new HashMap();
        map.put(svgName, null);
        if (value == null || value.trim().length() == 0) {
            return map;
        }
        String text = value.trim();
        // The constant prefix is dropped, so CAP_ROUND is parsed as ROUND.
        if (text.startsWith(prefix)) {
            text = text.substring(prefix.length());
        }
        PropertyEditor editor = IlvCSSUtil.getEditor("*", property);
        Object v;
        try {
            editor.setAsText(text);
            v = editor.getValue();
        } catch (IllegalArgumentException e) {
            // If the editor rejects the text, a plain integer is tried, so 2 as a join gives
            // bevel.
            try {
                v = Integer.valueOf(text);
            } catch (NumberFormatException nfe) {
                v = null;
            }
        }
        // A result that is not an Integer counts as -1, which falls into the warning branch.
        int i = v instanceof Integer ? ((Integer) v).intValue() : -1;
        if (i < 0 || i >= svgValues.length) {
            IlvTranslationUtil.logger.log(Level.WARNING, "Don't know how to handle value for \""
                                          + property + "\": \"{0}\". Ignoring.", value);
        } else {
            map.put(svgName, svgValues[i]);
        }
        return map;
    }

    /**
     * Converts a dash array (lengths separated by commas or spaces) to an SVG dash array.
     */
    public static Map toSVGDashArray(String value, String svgName, IlvTranslationContext context) {
        Map map = new HashMap();
        // The key starts as null, so a null, blank or malformed dash array clears the earlier one.
        map.put(svgName, null);
        List lengths = split(value);
        try {
            for (int i = 0; i < lengths.size(); i++) {
                // Each length is normalized through Float; a single bad entry rejects the whole
                // array.
                lengths.set(i, Float.toString(Float.parseFloat((String) lengths.get(i))));
            }
        } catch (NumberFormatException e) {
            IlvTranslationUtil.logger.log(Level.WARNING, "Not a dash array: {0}. Ignoring.", value);
            return map;
        }
        if (!lengths.isEmpty()) {
            map.put(svgName, IlvTranslationUtil.toCommaSeparatedValues(lengths));
        }
        return map;
    }

    /**
     * Splits on runs of commas and whitespace after trimming, so 1, 2  3 gives three items; a null
     * or blank value gives an empty list.
     */
    private static List split(String value) {
        List list = new ArrayList();
        if (value != null && value.trim().length() != 0) {
            list.addAll(Arrays.asList(value.trim().split("[\\s,]+")));
        }
        return list;
    }

    /**
     * Unlike IlvObjectDefinitionUtil.getDefinition, this throws for an unknown id instead of
     * returning null.
     */
    private static Rule getDefinition(String id, IlvTranslationContext context)
        throws IlvTranslationException {
        Rule def = IlvObjectDefinitionUtil.getDefinition(id, context);
        if (def == null) {
            throw new IlvTranslationException("An object is referenced but has no definition: #" + id);
        }
        return def;
    }

    /**
     * Reads a property the definition must have, naming the definition's selectors in the
     * exception when it is missing.
     */
    private static String getValue(Rule def, String property) throws IlvTranslationException {
        String value = def.getValue(property);
        if (value == null) {
            throw new IlvTranslationException("The definition " + IlvCSSUtil.toString(def.getCSSSelectors()).trim()
                                              + " has no " + property);
        }
        return value;
    }
}
