/*
 * Translates parsed CSS rules into the chart configuration DOM held by an IlvTranslationContext.
 * It runs fixed, static lists of rule visitors over the rules in that context. translateRules sets
 * the phase order: definitions, then the chart skeleton plus configuration visitors, the legend
 * background step, data-styling visitors plus IlvDataStylingTranslator, and finally the exported
 * objects placed in a defs element. The legend and definitions phases look up the chart and legend
 * elements that insertChartSkeleton created, so they depend on the configuration phase having run
 * first.
 */
package ilog.views.chart.rwc.styling;

import ilog.views.chart.rwc.styling.visitor.IlvAxisRuleVisitor;
import ilog.views.chart.rwc.styling.visitor.IlvChartAreaRuleVisitor;
import ilog.views.chart.rwc.styling.visitor.IlvChartGridRuleVisitor;
import ilog.views.chart.rwc.styling.visitor.IlvChartLegendRuleVisitor;
import ilog.views.chart.rwc.styling.visitor.IlvChartRuleVisitor;
import ilog.views.chart.rwc.styling.visitor.IlvChartScaleRuleVisitor;
import ilog.views.chart.rwc.styling.visitor.IlvObjectDefinitionRuleVisitor;
import ilog.views.chart.rwc.styling.visitor.IlvPointRuleVisitor;
import ilog.views.chart.rwc.styling.visitor.IlvSeriesRuleVisitor;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.internal.IlvResourceBundleUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Class to translate CSS documents to RWC XML configuration scripts.
 */
public class IlvTranslator {

	/**
	 * Configuration visitors, applied in this insertion order; each visitor sees every rule before
	 * the next visitor starts.
	 */
	private static List configurationVisitors = new ArrayList();

	private static List definitionVisitors;

	private static List dataStylingVisitors;

	static {
		configurationVisitors.add(new IlvChartRuleVisitor());
		configurationVisitors.add(new IlvChartAreaRuleVisitor());
		configurationVisitors.add(new IlvChartScaleRuleVisitor());
		configurationVisitors.add(new IlvAxisRuleVisitor());
		configurationVisitors.add(new IlvChartGridRuleVisitor());
		configurationVisitors.add(new IlvChartLegendRuleVisitor());

		definitionVisitors = new ArrayList();
		definitionVisitors.add(new IlvObjectDefinitionRuleVisitor());

		dataStylingVisitors = new ArrayList();
		dataStylingVisitors.add(new IlvSeriesRuleVisitor());
		dataStylingVisitors.add(new IlvPointRuleVisitor());
	}

	/**
	 * Creates the translation context.
	 * 
	 * @param rules
	 *            The CSS rules.
	 * @param doc
	 *            The XML document.
	 * 
	 * @return The context.
	 */
	public static IlvTranslationContext createTranslationContext(Rule[] rules,
			Document doc) {
		// The context carries the rules, the target document, the user agent, the translation
		// properties and the exported objects that all later phases read.
		return new IlvTranslationContext(rules, doc);
	}

	/**
	 * Translates the CSS rules into XML configuration elements.
	 * 
	 * @param context
	 *            The translation context, holding translation properties.
	 * 
	 * @throws IlvTranslationException
	 *             If a problem occurs during the translation.
	 */
	public static void translateRules(IlvTranslationContext context)
			throws IlvTranslationException {

		// First part, we preprocess all the definitions.
		preprocessDefinitions(context);

		// Second part, we translate the charting area,
		// configuring the chart, series...
		translateConfiguration(context);

		// Third, we post-process the configuration.
		postProcessConfiguration(context);

		// Fourth part, we translate the CSS data feed.
		translateDataStyling(context);

		// Finally, we terminate with the internal element definitions.
		translateDefinitions(context);

	}

	/**
	 * Translates the import rules.
	 */
	public static void translateImports(IlvTranslationContext context) {
		// Import rules are handled here, apart from translateRules, which never calls this method.
		IlvImportTranslator.translate(context);
	}

	/** Processes definitions. */
	protected static void preprocessDefinitions(IlvTranslationContext context)
			throws IlvTranslationException {
		// The first phase of translateRules, run before the chart skeleton exists.
		applyVisitors(definitionVisitors, context);
	}

	/** Translates the configuration. */
	protected static void translateConfiguration(IlvTranslationContext context)
			throws IlvTranslationException {

		// The skeleton is inserted before the visitors run, so the chart, area, scale, grid and
		// legend elements are already in the document when they do.
		insertChartSkeleton(context.getDocument(), context);
		applyVisitors(configurationVisitors, context);

	}

	/** Postprocesses the configuration. */
	protected static void postProcessConfiguration(
			IlvTranslationContext context) throws IlvTranslationException {
		// Update the legend background color if required.
		Document doc = context.getDocument();
		// The first legend element in the config namespace, which is the one insertChartSkeleton
		// appended. A legend background property takes precedence; otherwise the chart background
		// is reused. For example, if only "Chart.background" is set, the legend gets the same fill
		// and fill-opacity.
		Element legendElem = (Element) doc
				.getElementsByTagNameNS("http://xmlns.ilog.com/JViews/RichWebChartConfig", "legend")
				.item(0);
		String legendBgColor = (String) context.getProperty("Legend.background");
		String chartBgColor = (String) context.getProperty("Chart.background");
		if (legendBgColor != null)
			IlvTranslationUtil.setColor(legendElem, "style", "fill",
					"fill-opacity", legendBgColor);
		else if (chartBgColor != null) {
			IlvTranslationUtil.setColor(legendElem, "style", "fill",
					"fill-opacity", chartBgColor);
		}
	}

	/**
	 * Appends the script element, then a g element whose onload calls rwcinit, then the waiting
	 * text. The chart element inside g holds the area and the legend. Within the area, the grids
	 * come before the scales. getUserAgent must not return null, because indexOf is called on it.
	 */
	private static void insertChartSkeleton(Document doc,
			IlvTranslationContext context) {
		Element docElement = doc.getDocumentElement();

		// Create a script element with the init script.
		Element scriptElem = doc.createElementNS("http://www.w3.org/2000/svg",
				"script");
		scriptElem.setAttributeNS(null, "type", "text/ecmascript");

		String userAg = context.getUserAgent();
		// User agents containing "Firefox/1." get an rwcinit that defers creating the IlvChart
		// through setTimeout with a 1 ms delay.
		if (userAg.indexOf("Firefox/1.") >= 0) {
			scriptElem
					.appendChild(doc
							.createCDATASection("function rwcinit(evt) {var fRef = function() {  new IlvChart(evt.target);};\nsetTimeout(fRef, 1);}"));
		} else {
			scriptElem
					.appendChild(doc
							.createCDATASection("function rwcinit(evt) {new IlvChart(evt.target);}"));
		}

		docElement.appendChild(scriptElem);

		// Create a g element which is parent of the chart element.
		Element gElem = doc
				.createElementNS("http://www.w3.org/2000/svg", "g");
		gElem.setAttributeNS(null, "onload", "rwcinit(evt)");

		Element chartElem = doc.createElementNS(
				"http://xmlns.ilog.com/JViews/RichWebChartConfig", "chart");
		// Starts with both hints set to optimizeSpeed; setAntialiasing later removes a token when
		// antialiasing is enabled.
		chartElem.setAttribute("style",
				"shape-rendering:optimizeSpeed;text-rendering:optimizeSpeed");
		Element chartAreaElem = doc.createElementNS(
				"http://xmlns.ilog.com/JViews/RichWebChartConfig", "area");
		Element legendElem = doc.createElementNS(
				"http://xmlns.ilog.com/JViews/RichWebChartConfig", "legend");
		legendElem.setAttribute("style", "shape-rendering:optimizeSpeed");
		legendElem.setAttribute("items-style", "text-rendering:optimizeSpeed");

		Element xAxisElem = doc.createElementNS(
				"http://xmlns.ilog.com/JViews/RichWebChartConfig", "xscale");
		Element yAxisElem = doc.createElementNS(
				"http://xmlns.ilog.com/JViews/RichWebChartConfig", "yscale");
		Element xGridElem = doc.createElementNS(
				"http://xmlns.ilog.com/JViews/RichWebChartConfig", "xgrid");
		Element yGridElem = doc.createElementNS(
				"http://xmlns.ilog.com/JViews/RichWebChartConfig", "ygrid");
		
		// Create the 'waiting' message
		Element waitTextElem = doc.createElementNS(
				"http://www.w3.org/2000/svg", "text");
		// The waiting message carries the id "jvrcwaiting", and its text is taken from the
		// resource bundle key "rwc.waiting.msg".
		waitTextElem.setAttributeNS(null, "id", "jvrcwaiting");
		waitTextElem.setAttributeNS(null, "x", "50%");
		waitTextElem.setAttributeNS(null, "y", "50%");
		waitTextElem.setAttributeNS(null, "text-anchor", "middle");
		waitTextElem.setAttributeNS(null, "font-size", "14px");
		waitTextElem.appendChild(doc.createTextNode(IlvResourceBundleUtil.getString("rwc.waiting.msg", IlvTranslator.class)));
		
		
		
		docElement.appendChild(gElem);
		// The waiting text is appended after g, so in SVG painting order it is drawn over the
		// chart area.
		docElement.appendChild(waitTextElem);
		gElem.appendChild(chartElem);
		chartElem.appendChild(chartAreaElem);
		chartAreaElem.appendChild(xGridElem);
		chartAreaElem.appendChild(yGridElem);
		chartAreaElem.appendChild(xAxisElem);
		chartAreaElem.appendChild(yAxisElem);
		chartElem.appendChild(legendElem);

	}

	/** Translates the data styling. */
	protected static void translateDataStyling(IlvTranslationContext context)
			throws IlvTranslationException {
		// First apply all the CSS rule visitors.
		applyVisitors(dataStylingVisitors, context);

		// Runs after every data-styling visitor has seen all rules.
		IlvDataStylingTranslator.translate(context);
	}

	/** Translates the definitions. */
	protected static void translateDefinitions(IlvTranslationContext context) {
		Document doc = context.getDocument();

		Element chartElem = (Element) doc
				.getElementsByTagNameNS("http://xmlns.ilog.com/JViews/RichWebChartConfig",
						"chart").item(0);

		Element defsElem = doc.createElementNS("http://www.w3.org/2000/svg",
				"defs");
		// defs becomes a sibling placed just before the chart element, inside the g from the
		// skeleton.
		chartElem.getParentNode().insertBefore(defsElem, chartElem);
		Iterator exportedObjItr = context.getExportedObjects().entrySet()
				.iterator();
		while (exportedObjItr.hasNext()) {
			Map.Entry entry = (Map.Entry) exportedObjItr.next();
			DocumentFragment docFrag = (DocumentFragment) entry.getValue();
			// Under the DOM standard, appending a DocumentFragment moves its children into defs
			// and leaves the fragment empty. The order follows the iteration order of the
			// exported-objects map.
			defsElem.appendChild(docFrag);
		}
	}

	/**
	 * Loops over visitors on the outside and rules on the inside. A null rule array does nothing.
	 * The first IlvTranslationException is tagged with the failing rule's line number and
	 * rethrown, which stops all remaining visits.
	 */
	private static void applyVisitors(List visitors, IlvTranslationContext context)
			throws IlvTranslationException {
		Rule[] rules = context.getRules();
		if (rules == null)
			return;

		Iterator visitorItr = visitors.iterator();
		while (visitorItr.hasNext()) {
			IlvRuleVisitor visitor = (IlvRuleVisitor) visitorItr.next();
			for (int i = 0; i < rules.length; i++) {
				try {
					visitor.visit(rules[i], context);
				} catch (IlvTranslationException e) {
					e.setLine(rules[i].getLineNumber());
					throw e;
				}
			}
		}
	}
}
