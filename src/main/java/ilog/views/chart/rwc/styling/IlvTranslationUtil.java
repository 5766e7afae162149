/*
 * Static helpers that turn CSS property values into attributes of DOM elements in the chart
 * configuration document. Most setters resolve the CSS text through IlvCSSUtil or IlvSVGUtil into
 * a value, or into a map from SVG property names to values. They then merge that result into a
 * style attribute of the form "key:value;key:value". toMap parses such an attribute and toString
 * writes it back with its keys sorted. A null or empty value usually removes the attribute, and
 * the static initializer switches IlvColorUtil away from giving Java color names precedence before
 * any helper runs.
 */
package ilog.views.chart.rwc.styling;

import ilog.views.chart.IlvChart;
import ilog.views.util.IlvColorUtil;

import java.awt.Insets;
import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class for CSS translation purpose.
 */
public class IlvTranslationUtil {
	
	static {
		// Do not give Java color names precedence.
		IlvColorUtil.setJavaNamesFirst(false);
	}
	
	/**
	 * Shared logger for the warnings written when a value is not supported; those values are
	 * ignored rather than raising an exception.
	 */
	public static final Logger logger = Logger
			.getLogger("ilog.views.chart.rwc", null);
	
	/**
	 * Writes a rendering hint as token tagName inside the style attribute attrName. A value that
	 * resolves to true maps to null, which removes the token so that the renderer's default
	 * applies. False, empty or unresolvable values all keep "optimizeSpeed". For example, "true"
	 * on "shape-rendering:optimizeSpeed" removes the token, and because the map is then empty the
	 * whole attribute is removed.
	 */
	public static void setAntialiasing(Element elem, String attrName,
			String tagName, String value, IlvTranslationContext context) {
		String enabledValue = "optimizeSpeed";

		if (value != null && value.length() != 0) {
			Boolean cssBool = (Boolean) IlvCSSUtil.resolveValue(Boolean.class,
					value, context);
			if (cssBool != null) {
				if (cssBool.booleanValue()) {
					enabledValue = null;
				} else {
					enabledValue = "optimizeSpeed";
				}
			}
		}

		setStyleProperty(elem, attrName, tagName, enabledValue);
	}
	
	public static void setAttribute(Element[] elems, String attrName,
			Class propertyType, String value, IlvTranslationContext context) {
		for (int i = 0; i < elems.length; i++) {
			setAttribute(elems[i], attrName, propertyType, value, context);
		}
	}

	/**
	 * Resolution runs only for non-empty text, because of the assignment inside the condition. A
	 * value that resolves to null removes the attribute instead of writing "null".
	 */
	public static void setAttribute(Element elem, String attrName,
			Class propertyType, String value, IlvTranslationContext context) {
		Object pValue = null;
		if (value == null || value.length() == 0
				|| (pValue = IlvCSSUtil.resolveValue(propertyType, value,
						context)) == null)
			elem.removeAttribute(attrName);
		else
			elem.setAttribute(attrName, pValue.toString());
	}

	/**
	 * The color is converted once, and the same map is merged into every element's style
	 * attribute.
	 */
	public static void setColor(Element[] elems, String attrName,
			String lowerSvgName, String higherSvgName, String value) {
		Map svgMap = IlvSVGUtil.toSVGColor(value, lowerSvgName, higherSvgName);
		for (int i = 0; i < elems.length; i++) {
			setStyleProperties(elems[i], attrName, svgMap);
		}
	}
	
	/**
	 * Translates and sets the color expressed in the CSS syntax to the
	 * element.
	 * 
	 * @param elem
	 *            The element on which the style property will be set.
	 * @param attrName
	 *            The name of the CSS property.
	 * @param lowerSvgName
	 *            The lower SVG name of the corresponding SVG property (as in
	 *            '<code>fill</code>', where the alpha value is defined by
	 *            '<code>fill-opacity</code>').
	 * @param higherSvgName
	 *            The higher SVG name of the corresponding SVG property (as in
	 *            '<code>fill-opacity</code>', where the color is defined by
	 *            '<code>fill</code>').
	 * @param value
	 *            The value of the CSS property.
	 */
	public static void setColor(Element elem, String attrName,
			String lowerSvgName, String higherSvgName, String value) {
		// Entries in the color map whose value is null delete that property from the existing
		// style, because of how setStyleProperties merges them.
		setStyleProperties(elem, attrName, IlvSVGUtil.toSVGColor(value,
				lowerSvgName, higherSvgName));
	}

	public static void setFont(Element[] elems, String attrName,
			String cssFont, IlvTranslationContext context) {
		// The font is converted once and the resulting map is shared by all elements.
		Map svgMap = IlvSVGUtil.toSVGFont(cssFont, context);
		for (int i = 0; i < elems.length; i++) {
			setStyleProperties(elems[i], attrName, svgMap);
		}
	}
	
	public static void setFont(Element elem, String attrName,
			String value, IlvTranslationContext context) {
		setStyleProperties(elem, attrName, IlvSVGUtil.toSVGFont(value, context));
	}

	/**
	 * Uses the shared "insets" property editor. The attribute text is read from that editor after
	 * resolveValue has used it, not taken from insetsVal. An empty or unresolvable value removes
	 * the attribute.
	 */
	public static void setInsets(Element elem, String attrName,
			String insetsVal, IlvTranslationContext context) {
		String insetsStr = null;

		if (insetsVal != null && insetsVal.length() != 0) {
			PropertyEditor editor = IlvCSSUtil.getEditor("*", "insets");
			if ((Insets) IlvCSSUtil.resolveValue(editor, Insets.class,
					insetsVal, context) != null)
				insetsStr = editor.getAsText();
		}
		if (insetsStr != null)
			elem.setAttribute(attrName, insetsStr);
		else
			elem.removeAttribute(attrName);
	}
	
	public static void setPaint(Element[] elems, String attrName,
			String paintTypeClass, String toSolid, String samples,
			IlvTranslationContext context) throws IlvTranslationException {
		for (int i = 0; i < elems.length; i++) {
			setPaint(elems[i], attrName, paintTypeClass, toSolid, samples,
					context);
		}
	}

	public static void setPaint(Element elem, String attrName,
			String paintTypeClass, String toSolid, String samples,
			IlvTranslationContext context) throws IlvTranslationException {
		// The paint type, solid color and samples become one map of SVG style properties. A
		// conversion failure propagates as IlvTranslationException before the element is touched.
		Map repMap = IlvSVGUtil.toSVGPaint(paintTypeClass, toSolid,
				samples, context);
		setStyleProperties(elem, attrName, repMap);
	}
	
	/**
	 * Only "ITEM_PICKING" and "NEARESTPOINT_PICKING" are written. Any other value is logged, and
	 * the element keeps whatever attribute it already had, since nothing is removed.
	 */
	public static void setPickingMode(Element elem, String attrName,
			String value, IlvTranslationContext context) {
		if (value == null || value.length() == 0)
			elem.removeAttribute(attrName);
		else if ("ITEM_PICKING".equals(value)
				|| "NEARESTPOINT_PICKING".equals(value))
			elem.setAttribute(attrName, value);
		else
			logger
					.log(
							Level.WARNING,
							"Don't know how to handle value for \"pickingMode\": \"{0}\". Ignoring.",
							value);
	}
	
	public static void setSteps(Element[] elems, String stepsVal,
			IlvTranslationContext context) throws IlvTranslationException {
		for (int i = 0; i < elems.length; i++) {
			setSteps(elems[i], stepsVal, context);
		}
	}
	
	/**
	 * The value must be a reference whose descriptor supports inlining; that descriptor then
	 * writes its content into elem. An empty value leaves elem unchanged. A plain value, an
	 * unknown reference or a descriptor that cannot inline only logs a warning.
	 */
	public static void setSteps(Element elem, String stepsValue,
			IlvTranslationContext context) throws IlvTranslationException {
		if (stepsValue == null || stepsValue.length() == 0) {
			return;
		}

		String defID = IlvCSSUtil.getReferenceID(stepsValue);
		if (defID != null) {
			IlvObjectDescriptor defDesc = IlvObjectDefinitionUtil
					.getDescriptor(defID, context);
			if (defDesc != null && defDesc.supportsInlineElement()) {
				defDesc.inlineElement(elem);
			} else {
				logger.log(Level.WARNING,
						"Could not handle definition for: {0}",
						defID);
			}
		} else {
			logger.log(Level.WARNING,
					"Don't know how to handle steps definition: {0}",
					stepsValue);
		}
	}

	public static void setStroke(Element[] elems, String attrName,
			String value, IlvTranslationContext context)
			throws IlvTranslationException {
		// The stroke is converted once, before the loop, so a conversion failure leaves every
		// element unchanged.
		Map repMap = IlvSVGUtil.toSVGStroke(value, context);
		for (int i = 0; i < elems.length; i++) {
			setStyleProperties(elems[i], attrName, repMap);
		}
	}
	
	public static void setStroke(Element elem, String attrName,
			String value, IlvTranslationContext context)
			throws IlvTranslationException {
		Map repMap = IlvSVGUtil.toSVGStroke(value, context);
		setStyleProperties(elem, attrName, repMap);
	}

	public static void setStyle(Element elem, String attrName, String value,
			IlvTranslationContext context) throws IlvTranslationException {
		Map repMap = IlvSVGUtil.toSVGStyle(value, context);
		setStyleProperties(elem, attrName, repMap);
	}
	
	public static void setStyleProperty(Element[] elems, String attrName,
			String tokenName, String value) {
		for (int i = 0; i < elems.length; i++) {
			setStyleProperty(elems[i], attrName, tokenName, value);
		}
	}

	/**
	 * Read-modify-write of a single token. For a missing attribute, DOM getAttribute returns an
	 * empty string, which toMap turns into an empty map. Example: "fill:red;stroke:blue" with
	 * token "fill" and a null value becomes "stroke:blue".
	 */
	public static void setStyleProperty(Element elem, String attrName,
			String tokenName, String value) {
		String styleAttr = elem.getAttribute(attrName);
		Map styleMap = null;
		if (styleAttr == null)
			styleMap = new HashMap();
		else {
			styleMap = toMap(styleAttr);
		}

		if (value != null)
			styleMap.put(tokenName, value);
		else
			styleMap.remove(tokenName);

		// An attribute that would be empty is removed rather than written as "".
		if (styleMap.isEmpty())
			elem.removeAttribute(attrName);
		else
			elem.setAttribute(attrName, toString(styleMap));
	}
	
	public static void setStyleProperties(Element[] elems, String attrName,
			Map valueMap) {
		for (int i = 0; i < elems.length; i++) {
			setStyleProperties(elems[i], attrName, valueMap);
		}
	}

	/**
	 * Merges every entry of valueMap into the parsed style. Non-null values overwrite existing
	 * keys, null values delete them, and keys not in valueMap are kept. The result is written back
	 * in sorted key order.
	 */
	public static void setStyleProperties(Element elem, String attrName,
			Map valueMap) {
		String styleAttr = elem.getAttribute(attrName);
		Map styleMap = null;
		if (styleAttr == null)
			styleMap = new HashMap();
		else {
			styleMap = toMap(styleAttr);
		}

		Iterator keyItr = valueMap.entrySet().iterator();
		while (keyItr.hasNext()) {
			Map.Entry entry = (Map.Entry) keyItr.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (value != null)
				styleMap.put(key, value);
			else
				styleMap.remove(key);
		}
		if (styleMap.isEmpty())
			elem.removeAttribute(attrName);
		else
			elem.setAttribute(attrName, toString(styleMap));
	}
	
	/**
	 * Creates one SVG stop per offset, paired in order with colorStops. colorStops needs at least
	 * as many entries as offsets, or colorItr.next() throws NoSuchElementException, and extra
	 * colors are ignored. Colors are set as stop-color and stop-opacity attributes, not inside a
	 * style attribute.
	 */
	public static void setGradientStops(Element radialGradientElem, List offsets,
			List colorStops, IlvTranslationContext context) {
		Document doc = context.getDocument();

		Iterator offsetItr = offsets.iterator();
		Iterator colorItr = colorStops.iterator();

		while (offsetItr.hasNext()) {
			Element stopElem = doc.createElementNS("http://www.w3.org/2000/svg",
					"stop");
			radialGradientElem.appendChild(stopElem);

			String offsetVal = (String) offsetItr.next();
			stopElem.setAttribute("offset", offsetVal);
			String colorVal = (String) colorItr.next();
			Map repMap = IlvSVGUtil.toSVGColor(colorVal,
					"stop-color", "stop-opacity");
			Iterator propItr = repMap.entrySet().iterator();
			while (propItr.hasNext()) {
				Map.Entry entry = (Map.Entry) propItr.next();
				String svgProp = (String) entry.getKey();
				String svgVal = (String) entry.getValue();
				// A null converted value leaves that attribute off the stop.
				if (svgVal != null)
					stopElem.setAttribute(svgProp, svgVal);
			}
		}
	}
	
	/**
	 * Splits value on commas and writes the first two tokens to the x and y attributes. Tokens are
	 * not trimmed, so "10, 20" gives y " 20", and tokens after the second are ignored. With "10"
	 * the x attribute is already set when the missing y raises the exception.
	 */
	public static void setPoint(Element elem, String xPropName,
			String yPropName, String value, String propName,
			IlvTranslationContext context) throws IlvTranslationException {
		try {
			StringTokenizer tokenizer = new StringTokenizer(value, ",");
			String xStr = tokenizer.nextToken();
			elem.setAttribute(xPropName, xStr);
			String yStr = tokenizer.nextToken();
			elem.setAttribute(yPropName, yStr);
		} catch (NoSuchElementException e) {
			throw new IlvTranslationException(
					"Malformed value for property '" + propName + "': "
							+ value);
		}
	}
	
	/**
	 * A null conversion leaves any existing gradientUnits attribute untouched.
	 */
	public static void setGradientUnits(Element radialGradientElem, String value,
			IlvTranslationContext context) {
		String gradientUnits = IlvSVGUtil.toSVGGradientUnits(value, context);
		if (gradientUnits != null) {
			radialGradientElem.setAttribute("gradientUnits",
					gradientUnits);
		}
	}
	
	/**
	 * Resolves the CSS text to a chart rendering code through the shared "renderingType" editor.
	 * Codes 0 through 22 are kept. Any other code is logged and replaced with IlvChart.POLYLINE,
	 * as is a value that does not resolve. The result is the editor's text for the final code.
	 */
	public static String toChartRenderingType(String value,
			IlvTranslationContext context) {
		PropertyEditor editor = IlvCSSUtil.getEditor("*", "renderingType");
		Integer cssChartRendering = (Integer) IlvCSSUtil.resolveValue(editor,
				Integer.class, value, context);
		if (cssChartRendering != null) {
			switch (cssChartRendering.intValue()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				/* ok */
				break;
			default:
				// The rejected code is put into the editor first so the warning shows its text
				// form rather than the number.
				editor.setValue(cssChartRendering);
				logger
						.log(
								Level.WARNING,
								"Representation of chart is not supported: {0}. Using Polyline representation instead.",
								editor.getAsText());
				// Fall back to the polyline rendering.
				cssChartRendering = new Integer(IlvChart.POLYLINE);
			}
		} else {
			cssChartRendering = new Integer(IlvChart.POLYLINE);
		}

		editor.setValue(cssChartRendering);
		return editor.getAsText();
	}
	
	/**
	 * Works like toChartRenderingType, but codes 10 and 16 are also rejected, and rejection or
	 * failure returns null instead of a fallback. An unresolved value maps to -1, which reaches
	 * the default branch without a warning. For example, code 16 logs a warning and returns null.
	 */
	public static String toSerieRenderingType(String value,
			IlvTranslationContext context) {
		PropertyEditor editor = IlvCSSUtil.getEditor("*", "renderingType");
		Integer cssSerieRendering = (Integer) IlvCSSUtil.resolveValue(editor,
				Integer.class, value, context);
		// Because for the series, Default can be returned by the resolveValue
		// method.
		int cssSerieRenderingValue = cssSerieRendering != null ? cssSerieRendering
				.intValue()
				: -1;
		switch (cssSerieRenderingValue) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
			/* ok */
			break;
		default:
			if (cssSerieRendering != null) {
				editor.setValue(cssSerieRendering);
				logger
						.log(
								Level.WARNING,
								"Representation of serie is not supported: {0}. Using the default representation instead.",
								editor.getAsText());
				cssSerieRendering = null;
			}
		}
		// Default serie rendering, no need to use dedicated value, the
		// deserialization will do it.
		if (cssSerieRendering == null) {
			return null;
		} else {
			editor.setValue(cssSerieRendering);
			return editor.getAsText();
		}
	}
	
	/**
	 * Joins the list with commas, and a null entry leaves an empty field. For example, ["a", null,
	 * "b"] gives "a,,b", and an empty list gives "".
	 */
	public static String toCommaSeparatedValues(List tabValues) {

		StringBuffer buf = new StringBuffer();
		Iterator itr = tabValues.iterator();
		boolean firstValue = true;

		while (itr.hasNext()) {
			if (firstValue) {
				firstValue = false;
			} else {
				buf.append(",");
			}
			String value = (String) itr.next();
			if (value != null)
				buf.append(value);

		}
		return buf.toString();
	}

	/**
	 * Parses "key:value;key:value" with a state machine. The tokenizer returns delimiters, and
	 * each state changes the delimiter set: KEY reads up to ':', VALUE reads up to ';' or a quote,
	 * and QUOTE reads up to a quote. This lets ';' and ':' inside quotes stay in the value. Keys
	 * and values are not trimmed.
	 */
	public static Map toMap(String value) {
		Map map = new HashMap();
		if (value == null)
			return map;

		StringTokenizer tokenizer = new StringTokenizer(value, ":", true);

		final int KEY = 0;
		final int COLON = 1;
		final int VALUE = 2;
		final int QUOTE = 3;

		int status = KEY;
		String key = null;
		StringBuffer valueBuf = null;
		Stack quoteStack = new Stack();

		while (tokenizer.hasMoreTokens()) {
			switch (status) {
			case KEY:
				key = tokenizer.nextToken(":");
				status = COLON;
				break;

			case COLON:
				String colon = tokenizer.nextToken(":");
				if (!colon.equals(":"))
					throw new IllegalArgumentException("Malformed string: "
							+ value);
				status = VALUE;
				break;

			case VALUE:
				// Trace for "f:'a;b';g:c": VALUE reads "'", enters QUOTE, appends "a;b" and then
				// the closing "'", and returns to VALUE. The following ";" then stores f = 'a;b'.
				String val = tokenizer.nextToken(";'\"");
				if (val.equals(";")) {
					String putValue = valueBuf == null ? null : valueBuf
							.toString();
					// A pair such as "a:;" with nothing between the colon and the semicolon stores
					// key a with a null value.
					map.put(key, putValue);
					key = null;
					valueBuf = null;
					status = KEY;
				} else {
					if (valueBuf == null)
						valueBuf = new StringBuffer(val);
					else
						valueBuf.append(val);

					if (val.equals("'") || val.equals("\"")) {
						quoteStack.push(val);
						status = QUOTE;
					}
				}
				break;

			case QUOTE:
				String quote = tokenizer.nextToken("'\"");
				valueBuf.append(quote);

				// A quote of the other kind inside a quoted run is only appended as text, so the
				// stack never holds more than one entry.
				if (quote.equals("'") || quote.equals("\"")) {
					if (quote.equals(quoteStack.peek())) {
						quoteStack.pop();
						if (quoteStack.isEmpty()) {
							status = VALUE;
						}
					}
				}

				break;

			default:
				throw new IllegalStateException();
			}

		}

		// We have reached the end of the string.
		if (status == VALUE) {
			String putValue = valueBuf == null ? null : valueBuf.toString();
			map.put(key, putValue);
		}

		return map;
	}

	/**
	 * Writes the map back as "key:value;..." with keys sorted by TreeSet, so the output does not
	 * depend on HashMap order. Keys must be Strings, and entries with null values are skipped. For
	 * example, {stroke=blue, fill=red} gives "fill:red;stroke:blue".
	 */
	public static String toString(Map map) {
		StringBuffer buf = new StringBuffer();

		SortedSet keySet = new TreeSet(map.keySet());
		Iterator itr = keySet.iterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			Object value = map.get(key);

			if (value != null) {
				if (buf.length() != 0)
					buf.append(";");
				buf.append(key);
				buf.append(":");
				buf.append(value);				
			}
		}

		return buf.toString();
	}
}
