/*
 * Tests the translation of CSS style sheets into an SVG document that holds rich web chart
 * configuration elements. Each test parses a sheet with CSSParser and builds a translation context
 * over a new document that has only an svg root. It then calls IlvTranslator.translateRules, and
 * translateImports after it in one test. The tests check the elements written in the RWC
 * namespace, the defs placed before the chart element and the SVG script and text elements. One
 * test reads README.md and checks its decoration rule and its list of legend positions against
 * both the desktop IlvChart and the translator. Failures are checked through
 * IlvTranslationException messages that carry the sheet's line number.
 */
package ilog.views.chart.rwc.styling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.rwc.resource.IlvResourceRepository;
import ilog.views.util.css.parser.CSSParser;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The translation of style sheets into the rich web chart SVG configuration.
 */
class IlvTranslatorTest {

    /**
     * Namespace of the root element the tests create, and of the script and text elements they
     * look up in the output.
     */
    static final String SVG = "http://www.w3.org/2000/svg";
    /**
     * The tests find the translator's elements by this namespace, so it must be the one
     * IlvObjectDefinitionUtil gives the translator.
     */
    static final String RWC = IlvObjectDefinitionUtil.RWC_NS;

    /**
     * Each call builds a new document whose only node is an empty svg root, so no test sees
     * another test's output; the translator adds everything else under that root.
     */
    private static IlvTranslationContext context(String css) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElementNS(SVG, "svg"));
        return IlvTranslator.createTranslationContext(CSSParser.parse(css, "test.css", 0), doc);
    }

    /**
     * Returns the first element with that local name in the RWC namespace, searching the whole
     * document; it returns null when there is none, and the caller's next getAttribute then throws
     * NullPointerException.
     */
    private static Element rwc(Document doc, String name) {
        return (Element) doc.getElementsByTagNameNS(RWC, name).item(0);
    }

    /**
     * Serializes the whole document with an identity transformer, so a test can check that a value
     * appears nowhere in the output.
     */
    private static String toXML(Document doc) throws Exception {
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer()
            .transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    @Test
    void translatesRulesIntoTheConfiguration() throws Exception {
        // The sheet mixes rules the translator maps (chart, chartArea, scales, grid, legend,
        // series and point rules) with object rules reached by reference (#band, #grad, #steps,
        // #thick). It also has two rules that must produce nothing: chartRenderer, and the series
        // rule with a class selector.
        IlvTranslationContext ctx = context(
            "chart { background: #ffffff; antiAliasing: true; legendPosition: East;"
            + " renderingType: BAR; decorations: @|decorations(@#band); }\n"
            + "#band { class: 'ilog.views.chart.graphic.IlvDataIndicator'; axisIndex: 0; }\n"
            + "chartArea { backgroundPaint: @#grad; margins: 5,5,5,5; }\n"
            + "#grad { class: 'java.awt.LinearGradientPaint'; start: 0,0; end: 100,0;"
            + " fractions: 0, 1; colors: red, blue; }\n"
            + "chartScale { labelColor: green; labelFont: Dialog-BOLD-12; }\n"
            + "#xScale { title: Time; stepsDefinition: @#steps; }\n"
            + "#steps { class: 'ilog.views.chart.IlvDefaultStepsDefinition'; stepUnit: 10; }\n"
            + "#yScale axis { visibleMin: 0; visibleMax: 100; }\n"
            + "chartGrid[axisIndex=0] { majorPaint: gray; }\n"
            + "chartLegend { foreground: black; }\n"
            + "series[name=\"Sales\"] { color1: red; marker: SQUARE; stroke: @#thick; }\n"
            + "#thick { class: 'java.awt.BasicStroke(w, cap, join)'; w: 3; cap: CAP_ROUND;"
            + " join: JOIN_BEVEL; }\n"
            + "series[name=\"Sales\"] point[y > 10] { color1: #80ff0000; }\n"
            + "chartRenderer { foreground: teal; }\n"
            + "series.foo { color1: teal; }\n");
        IlvTranslator.translateRules(ctx);
        Document doc = ctx.getDocument();

        Element chart = rwc(doc, "chart");
        assertEquals("BAR", chart.getAttribute("renderingType"));
        // The chart background becomes an SVG fill in lowercase hex, and a rendering hint follows
        // it in the same style attribute.
        assertEquals("fill:#ffffff;text-rendering:optimizeSpeed", chart.getAttribute("style"));
        Element area = rwc(doc, "area");
        // The gradient that backgroundPaint references is written as a definition and reached by
        // its rule id, giving fill:url(#grad).
        assertEquals("fill:url(#grad)", area.getAttribute("style"));
        assertEquals("5,5,5,5", area.getAttribute("margins"));
        assertEquals("0", ((Element) rwc(doc, "decorations").getFirstChild()).getAttribute("axisIndex"));
        // The defs element must be the chart element's previous sibling. The gradient must be its
        // first child: end 100,0 becomes x2 100, and the last colour, blue, becomes a stop with
        // #0000ff.
        Element defs = (Element) chart.getPreviousSibling();
        assertEquals("defs", defs.getLocalName());
        Element grad = (Element) defs.getFirstChild();
        assertEquals("linearGradient", grad.getLocalName());
        assertEquals("100", grad.getAttribute("x2"));
        assertEquals("#0000ff", ((Element) grad.getLastChild()).getAttribute("stop-color"));

        Element xscale = rwc(doc, "xscale");
        Element yscale = rwc(doc, "yscale");
        assertEquals("Time", xscale.getAttribute("title"));
        assertEquals("10", rwc(doc, "defaultStepsDefinition").getAttribute("stepUnit"));
        // The plain chartScale rule reaches the labels of the y scale: green becomes #008000, and
        // Dialog-BOLD-12 is split into family Dialog, size 12, style normal and weight bold.
        assertEquals("fill:#008000;font-family:Dialog;font-size:12;font-style:normal;font-weight:bold",
                     ((Element) yscale.getElementsByTagNameNS(RWC, "labels").item(0)).getAttribute("style"));
        // The rule "#yScale axis" touches only the y scale; the value 100 is written as "100.0",
        // and the x scale gets no visibleMax.
        assertEquals("100.0", yscale.getAttribute("visibleMax"));
        assertFalse(xscale.hasAttribute("visibleMax"));
        // chartGrid[axisIndex=0] is expected on ygrid, where gray becomes stroke #808080; xgrid
        // stays empty.
        assertEquals("stroke:#808080", ((Element) rwc(doc, "ygrid").getFirstChild()).getAttribute("style"));
        assertFalse(rwc(doc, "xgrid").hasChildNodes());

        Element legend = rwc(doc, "legend");
        assertEquals("East", legend.getAttribute("position"));
        // The sheet has no chartLegend background, so the legend fill comes from the chart
        // background. The chartLegend foreground goes into items-style rather than style.
        assertEquals("fill:#ffffff;shape-rendering:optimizeSpeed", legend.getAttribute("style"));
        assertEquals("fill:#000000;text-rendering:optimizeSpeed", legend.getAttribute("items-style"));

        // The first script is the init function; the second holds the client rules for series and
        // points.
        NodeList scripts = doc.getElementsByTagNameNS(SVG, "script");
        assertEquals(2, scripts.getLength());
        assertEquals("function rwcinit(evt) {new IlvChart(evt.target);}", scripts.item(0).getTextContent());
        // The series rule becomes a dataSetRules entry whose JavaScript test compares the name
        // attribute. The #thick stroke object becomes stroke-linecap, stroke-linejoin and
        // stroke-width, and the marker also pushes "marker" onto features. The point rule's test
        // joins the series test and the y test with &&, and #80ff0000 splits into fill #ff0000 and
        // fill-opacity 128/255 = 0.5019608.
        assertEquals("rwcStyling.features.push(\"marker\");\n"
            + "rwcStyling.dataSetRules.push({test: function(series) {return (series[\"name\"] != null"
            + " && String(series[\"name\"]) == \"Sales\");}, svg: {\"fill\": \"#ff0000\","
            + " \"stroke-linecap\": \"round\", \"stroke-linejoin\": \"bevel\", \"stroke-width\": \"3\"},"
            + " data: {\"marker\": Marker.SQUARE}});\n"
            + "rwcStyling.dataPointRules.push({test: function(series, point) {return (series[\"name\"]"
            + " != null && String(series[\"name\"]) == \"Sales\") && (point[\"y\"] != null"
            + " && Number(point[\"y\"]) > Number(\"10\"));}, svg: {\"fill\": \"#ff0000\","
            + " \"fill-opacity\": \"0.5019608\"}, data: {}});\n", scripts.item(1).getTextContent());
        // The placeholder text is an SVG text element that is checked by its content only.
        assertEquals("Loading the chart...", doc.getElementsByTagNameNS(SVG, "text").item(0).getTextContent());
        // The chartRenderer rule and the series rule with a class are left out.
        assertFalse(toXML(doc).contains("#008080"));
        // Teal, as a name or as #008080, must appear nowhere in the serialized document.
        assertFalse(toXML(doc).contains("teal"));
    }

    @Test
    void legendKeepsItsTransparencyUnderABackground() throws Exception {
        // Both sheets must give the same legend style: one puts the background on the legend
        // itself, the other lets the legend take it from the chart. In both, transparency 128
        // becomes fill-opacity 128/255 = 0.5019608.
        String[] sheets = {"chartLegend { background: #ffffcc; transparency: 128; }",
                           "chart { background: #ffffcc; }\nchartLegend { transparency: 128; }"};
        // The sheet is passed as the assertion message, so a failure names the sheet that produced
        // it.
        for (int i = 0; i < sheets.length; i++) {
            IlvTranslationContext ctx = context(sheets[i]);
            IlvTranslator.translateRules(ctx);
            assertEquals("fill:#ffffcc;fill-opacity:0.5019608;shape-rendering:optimizeSpeed",
                         rwc(ctx.getDocument(), "legend").getAttribute("style"), sheets[i]);
        }
    }

    /** The README's lines: a decoration rule with constructor arguments, the legend positions. */
    @Test
    void readmeDecorationRuleAndLegendPositionsHold() throws Exception {
        // README.md is read relative to the working directory; if the file is missing, readString
        // throws and the test errors.
        String readme = Files.readString(new File("README.md").toPath());
        // [^}]* stops at the first closing brace, so the rule found is the first #deco1 block up
        // to its end.
        Matcher m = Pattern.compile("#deco1 \\{[^}]*\\}").matcher(readme);
        assertTrue(m.find(), "no decoration rule");
        IlvChart chart = new IlvChart();
        // The reference is given as a quoted string inside the chart rule, and the README rule is
        // appended after it in the same sheet.
        chart.setStyleSheets(new String[] {"chart { decorations: \"@#deco1\"; }\n" + m.group()});
        // The README rule must build an IlvDataIndicator labelled "band" that covers the interval
        // from 1 to 2.
        IlvDataIndicator band = (IlvDataIndicator) chart.getDecorations().get(0);
        assertEquals("band", band.getText());
        assertEquals(new IlvDataInterval(1, 2), band.getRange());
        // positions takes the backquoted names in the sentence that starts with "`legendPosition`
        // takes", up to its first period. notOnTheWeb takes the names after "but" in a sentence
        // about legend positions.
        List<String> positions = names(readme, "`legendPosition` takes ([^.]*)\\.");
        List<String> notOnTheWeb = names(readme, "legend\\s+positions[^.]* but ([^.]*)\\.");
        // The README must list exactly nine positions.
        assertEquals(9, positions.size());
        for (String p : positions) {
            chart.setStyleSheets(new String[] {"chart { legendPosition: " + p + "; }"});
            // The desktop chart must accept each listed position and return it unchanged.
            assertEquals(p, chart.getLegendPosition());
            IlvTranslationContext ctx = context("chart { legendPosition: " + p + "; }");
            IlvTranslator.translateRules(ctx);
            // getAttribute returns "" for an absent attribute, so positions the README excludes on
            // the web must leave the legend without a position. Every other position must be
            // copied as given.
            assertEquals(notOnTheWeb.contains(p) ? "" : p,
                         rwc(ctx.getDocument(), "legend").getAttribute("position"));
        }
    }

    /** The names between backquotes in the first group of the first match of a pattern. */
    private static List<String> names(String text, String regex) {
        // Only the first match is used; if there is no match the assertion fails, and the regex is
        // its message.
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), regex);
        List<String> names = new ArrayList<String>();
        // Only word characters count as a name, so `South_Top` is taken whole because the
        // underscore is a word character.
        for (Matcher n = Pattern.compile("`(\\w+)`").matcher(m.group(1)); n.find();) {
            names.add(n.group(1));
        }
        return names;
    }

    @Test
    void importsTheClientScriptsFromTheResourceServlet() throws Exception {
        // The resource URL property is set before any translation, so the import step can build
        // the script reference from it.
        IlvTranslationContext ctx = context("chart { opaque: true; }");
        ctx.setProperty(IlvImportTranslator.RESOURCE_URL_PROPERTY, "http://host/app/rwc");
        IlvTranslator.translateRules(ctx);
        // translateImports runs after translateRules, and the test expects the imported script to
        // be the document element's first child.
        IlvTranslator.translateImports(ctx);
        Element first = (Element) ctx.getDocument().getDocumentElement().getFirstChild();
        assertEquals("script", first.getLocalName());
        // The xlink href must equal the resource path of the CHART file set under the given base,
        // and that path must start with the base followed by "/?id=".
        assertEquals(IlvResourceRepository.getResourcePath(IlvClientResources.FileSet.CHART,
                                                           "http://host/app/rwc"),
                     first.getAttributeNS("http://www.w3.org/1999/xlink", "href"));
        assertTrue(first.getAttributeNS("http://www.w3.org/1999/xlink", "href")
                   .startsWith("http://host/app/rwc/?id="));
    }

    @Test
    void reportsRulesThatCannotBeTranslated() throws Exception {
        IlvTranslationException e = assertThrows(IlvTranslationException.class, new Executable(
            "chartArea { opaque: true; }\nchart {\n decorations: @|interactors(@#a); }"));
        assertTrue(e.getMessage().startsWith("line 2: Don't know how to handle value for \"decorations\""));
        e = assertThrows(IlvTranslationException.class,
                         new Executable("series { stroke: @#nowhere; }"));
        // A reference to an id that no rule defines is reported at the line of the rule that uses
        // it.
        assertEquals("line 1: An object is referenced but has no definition: #nowhere", e.getMessage());
        e = assertThrows(IlvTranslationException.class, new Executable(
            "chartArea { backgroundPaint: @#s; }\n#s { class: 'java.awt.BasicStroke'; }"));
        // A stroke class used where a paint is needed is refused, and the message names the class.
        assertEquals("line 1: Don't know how to handle paint of class java.awt.BasicStroke", e.getMessage());

        // A malformed color is dropped; an old browser gets a delayed start.
        IlvTranslationContext ctx = context("chartLegend { foreground: nocolor; }");
        // The user agent must be set before translateRules; this one is expected to give an init
        // script that starts through setTimeout.
        ctx.setUserAgent("Mozilla/5.0 Firefox/1.5");
        IlvTranslator.translateRules(ctx);
        assertEquals("text-rendering:optimizeSpeed", rwc(ctx.getDocument(), "legend").getAttribute("items-style"));
        assertTrue(ctx.getDocument().getElementsByTagNameNS(SVG, "script").item(0).getTextContent()
                   .contains("setTimeout(fRef, 1)"));
    }

    /**
     * The class takes the name of the JUnit interface, so that interface must be written with its
     * full name here. Each execute builds a new context from the stored sheet.
     */
    private static class Executable implements org.junit.jupiter.api.function.Executable {
        private final String css;

        Executable(String css) {
            this.css = css;
        }

        public void execute() throws Throwable {
            // Exceptions from parsing, from building the context or from translation all reach
            // assertThrows, which checks their type.
            IlvTranslator.translateRules(context(css));
        }
    }
}
