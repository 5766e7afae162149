/*
 * Translates single-selector chartlegend CSS rules into attributes and style properties on the
 * chart's legend element, creating it under the chart element if needed. visit maps each
 * declaration in rule order, and some properties change name on the way: paintingBackground
 * becomes opaque, and transparency becomes fill-opacity. The background value is also stored in
 * the translation context under Legend.background for later lookup. setDimension and
 * setTransparency convert values that the shared translation helpers do not handle.
 */
package ilog.views.chart.rwc.styling.visitor;

import ilog.views.chart.rwc.styling.IlvCSSUtil;
import ilog.views.chart.rwc.styling.IlvDOMUtil;
import ilog.views.chart.rwc.styling.IlvRuleVisitor;
import ilog.views.chart.rwc.styling.IlvTranslationContext;
import ilog.views.chart.rwc.styling.IlvTranslationException;
import ilog.views.chart.rwc.styling.IlvTranslationUtil;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSSelector;

import java.awt.Dimension;
import java.beans.PropertyEditor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This visitor handles CSS rules which define properties for the chart legend.
 */
public class IlvChartLegendRuleVisitor implements IlvRuleVisitor {

	@Override
	public void visit(Rule aRule, IlvTranslationContext aContext) throws IlvTranslationException {
		if (!isApplicable(aRule)) {
			return;
		}

		Element element = getMatchingElement(aRule, aContext.getDocument());

		IlvCSSDeclaration[] docs = aRule.getCSSDeclarations();
		for (int i = 0; i < docs.length; i++) {
			String key = docs[i].getProperty();
			String value = docs[i].getValue();

			if ("antiAliasing".equals(key)) {
				// Shape settings go to the style attribute, while text-related settings such as
				// antiAliasingText, font and foreground go to items-style.
				IlvTranslationUtil.setAntialiasing(element, "style", "shape-rendering", value, aContext);
			} else if ("antiAliasingText".equals(key)) {
				IlvTranslationUtil.setAntialiasing(element, "items-style", "text-rendering", value, aContext);
			} else if ("background".equals(key)) {
				IlvTranslationUtil.setColor(element, "style", "fill",
						"fill-opacity", value);
				// The raw declaration string is stored, not a resolved color.
				aContext.setProperty("Legend.background", value);
			} else if ("font".equals(key)) {
				IlvTranslationUtil.setFont(element, "items-style", value, aContext);
			} else if ("foreground".equals(key)) {
				IlvTranslationUtil.setColor(element, "items-style", "fill",
						"fill-opacity", value);
			} else if ("symbolTextSpacing".equals(key)) {
				IlvTranslationUtil.setAttribute(element, "symbolTextSpacing", Integer.class, value, aContext);
			} else if ("paintingBackground".equals(key)) {
				// paintingBackground is written to the opaque attribute, not an attribute of its
				// own name.
				IlvTranslationUtil.setAttribute(element, "opaque", Boolean.class, value, aContext);
			} else if ("symbolSize".equals(key)) {
				setDimension(element, "symbolSize", value, aContext);
			} else if ("title".equals(key)) {
				IlvTranslationUtil.setAttribute(element, "title", String.class, value, aContext);
			} else if ("transparency".equals(key)) {
				// Both a translucent background and transparency write fill-opacity in the style
				// attribute, so whichever declaration comes later is written last.
				setTransparency(element, "style", "fill-opacity", value, aContext);
			}
		}
	}

	/**
	 * Checks that this rule is a "chartlegend" rule.
	 */
	protected boolean isApplicable(Rule aRule) {
		IlvCSSSelector[] selectors = aRule.getCSSSelectors();
		if (selectors != null && selectors.length == 1) {
			String type = selectors[0].getType();
			if (type == null) {
				return false;
			}
			return "chartlegend".equals(type.toLowerCase());
		}
		return false;
	}

	/**
	 * Returns node matching the rule.
	 */
	protected Element getMatchingElement(Rule aRule, Document aDocument) {
		Element chartElement = (Element)aDocument
				.getElementsByTagNameNS(
						"http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"chart").item(0);
		return IlvDOMUtil
				.getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"legend", chartElement, aDocument);
	}

	/**
	 * Sets a dimension value as an attribute of the element.
	 */
	protected void setDimension(Element aElement, String aAttributeName, String aValue, IlvTranslationContext aContext) {
		String dimString = null;

		// A null or empty value, or one that does not resolve to a Dimension, leaves dimString
		// null, and the attribute is then removed instead of set.
		if (aValue != null && aValue.length() != 0) {
			// The same editor both parses the value, through resolveValue, and formats it back, so
			// the attribute holds the editor's own text form of the dimension.
			PropertyEditor pe = IlvCSSUtil.getEditor("*", "dimension");

			Dimension dim = (Dimension) IlvCSSUtil
					.resolveValue(pe, Dimension.class, aValue, aContext);
			if (dim != null) {
				pe.setValue(dim);
				dimString = pe.getAsText();
			}
		}
		if (dimString != null) {
			aElement.setAttribute(aAttributeName, dimString);
		} else {
			aElement.removeAttribute(aAttributeName);
		}
	}

	/**
	 * Transform transparency value (0-255) to opacity (0-1).
	 */
	protected void setTransparency(Element aElement, String aAttributeName, String aStyleName,
			String aValue, IlvTranslationContext aContext)  {
		// Here aAttributeName names the style attribute and aStyleName names the property inside
		// it.
		String alphaString = null;
		if (aValue != null && aValue.length() != 0) {
			Integer transp = (Integer) IlvCSSUtil.resolveValue(
					Integer.class, aValue, aContext);
			if (transp != null) {
				// For example, 128 gives 128/255f, which is written as "0.5019608"; 255 gives
				// "1.0" and 0 gives "0.0". Values outside 0 to 255 are not clamped.
				alphaString = Float.toString(transp.intValue() / 255f);
			}
		}
		// A null or empty value, or an unresolved integer, passes null as the property value.
		IlvTranslationUtil.setStyleProperty(aElement,
			aAttributeName, aStyleName, alphaString);
	}
}
