/*
 * Translates single-selector chartarea CSS rules into attributes and style properties on the
 * chart's area element and its plot child. visit applies simple properties at once and collects
 * background, backgroundPaint, filledPlottingArea, plotBackground and plotStyle during the loop.
 * After the loop it resolves the area fill, with backgroundPaint taking precedence over
 * background. applyPlotStyle then styles the plot element, based on whether the area is filled and
 * on which plot declaration came first.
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

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This visitor handles CSS rules which properties defining chart area.
 */
public class IlvChartAreaRuleVisitor implements IlvRuleVisitor {
	// style properties applied to a plot that is not filled
	private static final Map styleDefaults = new HashMap();

	static {
		// These are written onto the plot's style only when filledPlottingArea resolves to false;
		// they are applied after plotStyle, so they overwrite any fill it set.
		styleDefaults.put("fill", "none");
		styleDefaults.put("fill-opacity", null);
	}

	@Override
	public void visit(Rule aRule, IlvTranslationContext aContext) throws IlvTranslationException {
		if (!isApplicable(aRule))
			return;

		Element element = getMatchingElement(aRule, aContext.getDocument());

		IlvCSSDeclaration[] docs = aRule.getCSSDeclarations();
		// These values are held back because their effect depends on one another or on declaration
		// order, so they cannot be applied inside the loop.
		String background = null, backgroundPaint = null, filledPlottingArea = null;
		String plotBackground = null, plotStyle = null;
		// -1 marks a declaration as absent. Otherwise the value records its position in the rule
		// for applyPlotStyle.
		int plotBackgroundIndex = -1, plotStyleIndex = -1;
		for (int i = 0; i < docs.length; i++) {
			String key = docs[i].getProperty();
			String value = docs[i].getValue();

			if ("background".equals(key)) {
				background = value;
			} else if ("backgroundPaint".equals(key)) {
				backgroundPaint = value;
			} else if ("filledPlottingArea".equals(key)) {
				filledPlottingArea = value;
			} else if ("font".equals(key)) {
				IlvTranslationUtil.setFont(element, "style", value, aContext);
			} else if ("foreground".equals(key)) {
				IlvTranslationUtil.setColor(element, "style", "stroke",
						"stroke-opacity", value);
			} else if ("opaque".equals(key)) {
				IlvTranslationUtil.setAttribute(element, "opaque", Boolean.class, value, aContext);
			} else if ("margins".equals(key)) {
				IlvTranslationUtil.setInsets(element, "margins", value, aContext);
			} else if ("plotBackground".equals(key)) {
				plotBackground = value;
				// If plotBackground appears twice, the last value and its index win.
				plotBackgroundIndex = i;
			} else if ("plotStyle".equals(key)) {
				plotStyle = value;
				plotStyleIndex = i;
			}
		}

		// backgroundPaint wins regardless of order; background is used only when no
		// backgroundPaint was declared.
		if (backgroundPaint != null) {
			IlvTranslationUtil.setPaint(element, "style", "fill",
					"fill-opacity", backgroundPaint, aContext);
		} else if (background != null) {
			IlvTranslationUtil.setColor(element, "style", "fill",
					"fill-opacity", background);
		}

		applyPlotStyle(element, filledPlottingArea, plotBackground, plotStyle,
				plotBackgroundIndex, plotStyleIndex, aContext);
	}

	protected boolean isApplicable(Rule aRule) {
		IlvCSSSelector[] selectors = aRule.getCSSSelectors();
		// Only one selector with the type chartarea, compared case-insensitively, qualifies; an
		// id-only selector has a null type and is rejected.
		if (selectors != null && selectors.length == 1) {
			String type = selectors[0].getType();
			if (type == null)
				return false;
			return "chartarea".equals(type.toLowerCase());
		}
		return false;
	}

	protected Element getMatchingElement(Rule aRule, Document aDocument) {
		// find chart element
		Element chartElement = (Element) aDocument
				.getElementsByTagNameNS(
						"http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"chart").item(0);

		// finds or creates area element
		return IlvDOMUtil
				.getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"area", chartElement, aDocument);
	}

	/**
	 * Apply plot styling.
	 *
	 * @param aElement chart area element
	 * @param aFilledPlottingArea value of the filledPlottingArea property
	 * @param aPlotBackground value of the plotBackground property
	 * @param aPlotStyle value of the plotStyle property
	 * @param aPlotBackgroundIndex index of the plotBackground declaration in CSS rule
	 * @param aPlotStyleIndex index of the plotStyle declaration in CSS rule
	 * @param aContext translation context
	 */
	private void applyPlotStyle(Element aElement, String aFilledPlottingArea,
			String aPlotBackground, String aPlotStyle,
			int aPlotBackgroundIndex, int aPlotStyleIndex,
			IlvTranslationContext aContext)
			throws IlvTranslationException {

		Document doc = aContext.getDocument();

		// Absent filledPlottingArea means the plot is treated as filled.
		boolean filled = true;
        if (aFilledPlottingArea != null) {
            filled = ((Boolean) IlvCSSUtil.resolveValue(Boolean.class,
                    aFilledPlottingArea, aContext)).booleanValue();
        }
        if (filled) {
            // declarations are applied in the order they appear in the rule
            if (aPlotStyleIndex < aPlotBackgroundIndex) {
                Element plotElement = IlvDOMUtil
                        .getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig", "plot",
                                aElement, doc);
                if (aPlotStyleIndex != -1) {
                    IlvTranslationUtil.setStyle(plotElement, "style", aPlotStyle,
                            aContext);
                }
                if (aPlotBackgroundIndex != -1) {
                    IlvTranslationUtil.setPaint(plotElement, "style", "fill",
                            "fill-opacity", aPlotBackground, aContext);
                }
            } else if (aPlotStyleIndex > aPlotBackgroundIndex) {
                Element plotElement = IlvDOMUtil
                        .getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig", "plot",
                                aElement, doc);
                if (aPlotBackgroundIndex != -1) {
                    IlvTranslationUtil.setPaint(plotElement, "style", "fill",
                            "fill-opacity", aPlotBackground, aContext);
                }
                if (aPlotStyleIndex != -1) {
                    IlvTranslationUtil.setStyle(plotElement, "style", aPlotStyle,
                            aContext);
                }
            }
        } else {
            // When unfilled, the plot element is always created and plotBackground is ignored.
            Element plotElement = IlvDOMUtil
                    .getOrCreateChildElementNS("http://xmlns.ilog.com/JViews/RichWebChartConfig",
                            "plot", aElement, doc);
                // Not filled means stroked only.
                if (aPlotStyleIndex != -1) {
                    IlvTranslationUtil.setStyle(plotElement, "style", aPlotStyle,
                            aContext);
                }
                // Applied last so that fill none overrides any fill that plotStyle just set.
                IlvTranslationUtil.setStyleProperties(plotElement, "style",
                        styleDefaults);
        }
	}
}
