/*
 * Translates CSS rules aimed at a chart scale's axis into typed attributes on the xscale and
 * yscale elements under the chart's area element. visit first runs the one-argument isApplicable
 * to accept or reject the whole rule. getMatchingElements then finds or creates the area and both
 * scale elements, and keeps the ones the two-argument isApplicable accepts for index -1 (xscale)
 * or 0 (yscale). Each recognized declaration is written as a same-named attribute on every kept
 * element, and unrecognized properties are ignored.
 */
package ilog.views.chart.rwc.styling.visitor;

import ilog.views.chart.rwc.styling.IlvDOMUtil;
import ilog.views.chart.rwc.styling.IlvRuleVisitor;
import ilog.views.chart.rwc.styling.IlvTranslationContext;
import ilog.views.chart.rwc.styling.IlvTranslationException;
import ilog.views.chart.rwc.styling.IlvTranslationUtil;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSSelector;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This visitor handles CSS rules which define visual properties for chart axes.
 */
public class IlvAxisRuleVisitor implements IlvRuleVisitor {

	@Override
	public void visit(Rule aRule, IlvTranslationContext aContext) throws IlvTranslationException {
		if (!isApplicable(aRule))
			return;

		// Both scale elements are created even when the rule matches neither, so an applicable
		// rule always leaves xscale and yscale in the document, and elementList may be empty.
		Element[] elementList = getMatchingElements(aRule, aContext.getDocument());

		IlvCSSDeclaration[] docs = aRule.getCSSDeclarations();
		// Declarations are handled in rule order, so a property declared twice is written again by
		// its later declaration.
		for (int i = 0; i < docs.length; i++) {
			String key = docs[i].getProperty();
			String value = docs[i].getValue();

			if ("autoDataRange".equals(key)) {
				IlvTranslationUtil.setAttribute(elementList, "autoDataRange", Boolean.class, value, aContext);
			} else if ("autoVisibleRange".equals(key)) {
				IlvTranslationUtil.setAttribute(elementList, "autoVisibleRange", Boolean.class, value, aContext);
			} else if ("dataMin".equals(key)) {
				IlvTranslationUtil.setAttribute(elementList, "dataMin", Double.class, value, aContext);
			} else if ("dataMax".equals(key)) {
				IlvTranslationUtil.setAttribute(elementList, "dataMax", Double.class, value, aContext);
			} else if ("reversed".equals(key)) {
				IlvTranslationUtil.setAttribute(elementList, "reversed", Boolean.class, value, aContext);
			} else if ("visibleMin".equals(key)) {
				IlvTranslationUtil.setAttribute(elementList, "visibleMin", Double.class, value, aContext);
			} else if ("visibleMax".equals(key)) {
				IlvTranslationUtil.setAttribute(elementList, "visibleMax", Double.class, value, aContext);
			}
		}
	}

	/**
	 * Checks that this rule is a "axis" rule.
	 */
	protected boolean isApplicable(Rule aRule) {
		IlvCSSSelector[] selectors = aRule.getCSSSelectors();
		// Only two-selector rules qualify. For example, selectors [chartscale, axis] or [#xScale,
		// axis] pass, while [#zScale, axis] or a single selector fail. Type names are compared
		// case-insensitively, but ids are compared case-sensitively.
		if (selectors != null && selectors.length == 2) {
			String type = selectors[0].getType();
			// With no type, the id alone must be xScale or yScale; a null id also fails here.
			if (type == null) {
				String id = selectors[0].getID();
				if (!"xScale".equals(id) && !"yScale".equals(id))
					return false;
			} else if (!"chartscale".equals(type.toLowerCase()))
				return false;

			// The rule is rejected unless the second selector's previous-transition value is 0,
			// and that selector must name the axis type.
			if (selectors[1].getPreviousTransition() != 0)
				return false;
			type = selectors[1].getType();
			if (type == null)
				return false;
			return "axis".equals(type.toLowerCase());
		}
		return false;
	}

	/**
	 * Gets elements matching the input rule.
	 *
	 */
	protected Element[] getMatchingElements(Rule aRule, Document aDocument) {
		// find chart element
		Element chartElement = (Element) aDocument
				.getElementsByTagNameNS(
						"http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"chart").item(0);

		// finds or creates area element
		Element areaElement = IlvDOMUtil
				.getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"area", chartElement, aDocument);

		// finds or create axis elements
		Element xaxisElement = IlvDOMUtil
				.getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"xscale", areaElement, aDocument);
		Element yaxisElement = IlvDOMUtil
				.getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"yscale", areaElement, aDocument);

		List matchingElements = new ArrayList(2);

		// Index -1 stands for the x scale and 0 for the y scale. For example, a #yScale rule fails
		// for -1 and passes for 0, so only the yscale element is returned.
		if (isApplicable(aRule, -1))
			matchingElements.add(xaxisElement);
		if (isApplicable(aRule, 0))
			matchingElements.add(yaxisElement);

		return (Element[]) matchingElements.toArray(new Element[matchingElements.size()]);
	}

	/**
	 * Checks if the rule applies to the axis at given index
	 *
	 * @param aRule rule to check.
	 * @param aIndex axis index.
	 * @return true if the rule applies for the given axis.
	 */
	protected boolean isApplicable(Rule aRule, int aIndex) {

		IlvCSSSelector[] selectors = aRule.getCSSSelectors();

		// Unlike the one-argument overload, there is no null check here; from visit it is reached
		// only after that overload has confirmed a non-null two-element array.
		if (selectors.length != 2) {
			return false;
		}

		// Check the id.
		String id = selectors[0].getID();
		// When an id is present it alone decides the match, and attribute selectors are not
		// consulted.
		if (id != null) {
			if ("xScale".equals(id) && aIndex == -1) {
				return true;
			}
			else if ("yScale".equals(id) && aIndex == 0) {
				return true;
			}
			return false;
		}

		IlvCSSAttributeSelector[] selectors2 = selectors[0].getAttributeSelectors();

		// No attribute selector: the rule matches every axis.
		if (selectors2 == null || selectors2.length == 0) {
			// A chartscale type selector with no attribute filter applies to both scales.
			return true;
		}
		if (selectors2.length != 1) // doesn't match an attribute equality
		// selector : can't apply rule.
		{
			return false;
		}
		// Analyze attribute equality selector to extract filters.
		IlvCSSAttributeSelector attribute = selectors2[0];
		String attributeName = attribute.getAttributeName();
		// Only an axisIndex attribute with comparator code 1 whose value equals the index text
		// matches. For example, [axisIndex] with value "0" selects only the y scale, and "-1"
		// selects only the x scale.
		if (("axisIndex".equals(attributeName))
				&& (attribute.getComparator() == 1)
				&& (attribute.getValue().equals(String.valueOf(aIndex)))) {
			return true;
		}
		return false;
	}
}
