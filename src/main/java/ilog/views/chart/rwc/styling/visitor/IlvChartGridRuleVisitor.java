/*
 * Translates CSS rules aimed at chart grids into attributes on the xgrid and ygrid elements under
 * the chart area, and on their major and minor line children. visit accepts single-selector rules
 * with the type chartgrid or the id xGrid or yGrid. getMatchingElements then finds or creates the
 * area and both grid elements, and keeps those the two-argument isApplicable accepts for index -1
 * (xgrid) or 0 (ygrid). Grid-level properties go on the kept grids; major* and minor* properties
 * go on the child elements fetched from those grids through IlvDOMUtil.getChildrenNS.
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
 * This visitor handles CSS rules which define visual properties for chart grid
 * style sets.
 */
public class IlvChartGridRuleVisitor implements IlvRuleVisitor {

	@Override
	public void visit(Rule aRule, IlvTranslationContext aContext) throws IlvTranslationException {
		if (!isApplicable(aRule))
			return;

		Document doc = aContext.getDocument();

		Element[] elementList = getMatchingElements(aRule, doc);

		IlvCSSDeclaration[] docs = aRule.getCSSDeclarations();
		// Declarations are handled in rule order, so a repeated property is written again by its
		// later declaration.
		for (int i = 0; i < docs.length; i++) {
			String key = docs[i].getProperty();
			String value = docs[i].getValue();

			if ("drawOrder".equals(key)) {
				IlvTranslationUtil.setAttribute(elementList, "drawOrder", Integer.class, value, aContext);
			} else if ("majorLineVisible".equals(key)) {
				// The major children are fetched again for each declaration that needs them. The
				// array holds children of only the grids that matched this rule.
				Element[] majorLineElement = IlvDOMUtil
						.getChildrenNS(elementList,
								"http://xmlns.ilog.com/JViews/RichWebChartConfig", "major", doc);
				IlvTranslationUtil.setAttribute(majorLineElement, "visible", Boolean.class, value, aContext);
			} else if ("majorPaint".equals(key)) {
				Element[] majorLineElement = IlvDOMUtil
						.getChildrenNS(elementList,
								"http://xmlns.ilog.com/JViews/RichWebChartConfig", "major", doc);
				IlvTranslationUtil.setPaint(majorLineElement, "style", "stroke",
						"stroke-opacity", value, aContext);
			} else if ("majorStroke".equals(key)) {
				Element[] majorLineElement = IlvDOMUtil
						.getChildrenNS(elementList,
								"http://xmlns.ilog.com/JViews/RichWebChartConfig", "major", doc);
				// This writes stroke settings into the major lines' style attribute, separately
				// from majorPaint's stroke color.
				IlvTranslationUtil.setStroke(majorLineElement, "style", value, aContext);
			} else if ("minorLineVisible".equals(key)) {
				// The minor properties mirror the major ones, but act on the minor children of
				// each matched grid.
				Element[] minorLineElement = IlvDOMUtil
						.getChildrenNS(elementList,
								"http://xmlns.ilog.com/JViews/RichWebChartConfig", "minor", doc);
				IlvTranslationUtil.setAttribute(minorLineElement, "visible", Boolean.class, value, aContext);
			} else if ("minorPaint".equals(key)) {
				Element[] minorLineElement = IlvDOMUtil
						.getChildrenNS(elementList,
								"http://xmlns.ilog.com/JViews/RichWebChartConfig", "minor", doc);
				IlvTranslationUtil.setPaint(minorLineElement, "style", "stroke",
						"stroke-opacity", value, aContext);
			} else if ("minorStroke".equals(key)) {
				Element[] minorLineElement = IlvDOMUtil
						.getChildrenNS(elementList,
								"http://xmlns.ilog.com/JViews/RichWebChartConfig", "minor", doc);
				IlvTranslationUtil.setStroke(minorLineElement, "style", value, aContext);
			} else if ("visible".equals(key)) {
				// This visible attribute applies to the whole grid, whereas majorLineVisible and
				// minorLineVisible set visible on the line children.
				IlvTranslationUtil.setAttribute(elementList, "visible", Boolean.class, value, aContext);
			}
		}
	}

	/**
	 * Checks that this rule is a "chartgrid" rule.
	 */
	protected boolean isApplicable(Rule aRule) {
		IlvCSSSelector[] selectors = aRule.getCSSSelectors();
		if (selectors != null && selectors.length == 1) {
			String type = selectors[0].getType();
			// The type is checked before the id, so a selector whose type is not chartgrid is
			// rejected even if it carries an xGrid id. The type is compared case-insensitively,
			// but ids are compared case-sensitively.
			if (type != null) {
				return "chartgrid".equals(type.toLowerCase());
			}
			String id = selectors[0].getID();
			return "xGrid".equals(id) || "yGrid".equals(id);
		}
		return false;
	}

	/**
	 * Checks if the rule applies to the axis at given index
	 *
	 * @param aRule Rule to check.
	 * @param aIndex Axis index.
	 * @return true if the rule applies for the given axis.
	 */
	protected boolean isApplicable(Rule aRule, int aIndex) {

		IlvCSSSelector[] selectors = aRule.getCSSSelectors();

		// simple type selector : no attribute selector.
		if (selectors.length != 1) {
			// There is no null check here; from visit it is reached only after isApplicable(Rule)
			// has confirmed a non-null single-element array.
			return false;
		}

		// Check the id.
		String id = selectors[0].getID();
		// An id alone decides the match. For example, #xGrid passes only for index -1 and #yGrid
		// only for 0.
		if (id != null) {
			if ("xGrid".equals(id) && aIndex == -1) {
				return true;
			}
			else if ("yGrid".equals(id) && aIndex == 0) {
				return true;
			}
			return false;
		}

		IlvCSSAttributeSelector[] selectors2 = selectors[0].getAttributeSelectors();

		// No attribute selector: the rule matches every grid.
		if (selectors2 == null || selectors2.length == 0) {
			// A chartgrid selector with no attribute filter applies to both grids.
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
		// For example, an axisIndex attribute with comparator code 1 and value "0" selects only
		// ygrid, and "-1" selects only xgrid. Any other name, comparator or value matches nothing.
		if (("axisIndex".equals(attributeName))
				&& (attribute.getComparator() == 1)
				&& (attribute.getValue().equals(String.valueOf(aIndex)))) {
			return true;
		}
		return false;
	 }

	/**
	 * Returns node matching the rule.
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

		// finds or creates chart grid element
		Element xGrid = IlvDOMUtil
				.getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"xgrid", areaElement, aDocument);
		Element yGrid = IlvDOMUtil
				.getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"ygrid", areaElement, aDocument);

		// The order is fixed: xgrid is added before ygrid whenever both match.
		List matchingElements = new ArrayList(2);

		if (isApplicable(aRule, -1)) {
			matchingElements.add(xGrid);
		}
		if (isApplicable(aRule, 0)) {
			matchingElements.add(yGrid);
		}
		return (Element[]) matchingElements.toArray(new Element[matchingElements.size()]);
	}
}
