package ilog.views.chart.faces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.faces.sample.ChartSampleServer;
import ilog.views.chart.faces.servlet.IlvFacesChart;
import ilog.views.chart.faces.servlet.IlvFacesChartOverview;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sample JSF page in Jetty with MyFaces: its chart views, data-source tags, interactor
 * actions and popup menu, through the page and the chart servlet as a browser calls them.
 */
public class IlvChartFacesTest {

    static Server server;
    static String base;

    @BeforeAll
    static void start() throws Exception {
        server = ChartSampleServer.start(0);
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
            + "/";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /** A browser session: keeps the session cookie. */
    static class Browser {
        String cookie;

        byte[] get(String path, int status) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            assertEquals(status, c.getResponseCode(), path);
            String set = c.getHeaderField("Set-Cookie");
            if (set != null && set.startsWith("JSESSIONID=")) {
                cookie = set.split(";")[0];
            }
            InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; in != null && (n = in.read(b)) > 0;) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }

        String text(String path) throws IOException {
            return new String(get(path, 200), StandardCharsets.UTF_8);
        }

        /** A request of the chart servlet for a view of the page. */
        String chart(String view, String request, String more) throws IOException {
            return text("IlvFacesChartServlet?request=" + request + "&facesComponentId=" + view
                        + "&width=400&height=220" + more);
        }

        /** Submits the form of the page, as the select interactor does; returns the page. */
        String submit(String page) throws IOException {
            Matcher m = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"")
                .matcher(page);
            assertTrue(m.find(), page);
            HttpURLConnection c = (HttpURLConnection) new URL(base + "chart.faces").openConnection();
            c.setRequestProperty("Cookie", cookie);
            c.setDoOutput(true);
            c.getOutputStream().write(("f_SUBMIT=1&javax.faces.ViewState="
                + URLEncoder.encode(m.group(1), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }

        /** The server's session of the browser. */
        javax.servlet.http.HttpSession session() {
            String id = cookie.substring(cookie.indexOf('=') + 1).replaceAll("\\..*", "");
            return ((org.eclipse.jetty.webapp.WebAppContext) server.getHandler())
                .getSessionHandler().getSession(id);
        }

        String message() throws IOException {
            Matcher m = Pattern.compile("<span id=\"f:message\">([^<]*)</span>")
                .matcher(text("chart.faces"));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    static String params(String... values) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            b.append(i == 0 ? "" : ",").append(URLEncoder.encode(values[i], "UTF-8"));
        }
        return "&params=" + URLEncoder.encode(b.toString(), "UTF-8");
    }

    /** The image coordinates of a point of the image map of a view. */
    static String[] area(String map, String title) {
        Matcher m = Pattern.compile("coords=\"(\\d+),(\\d+),4\" title=\"" + Pattern.quote(title))
            .matcher(map);
        assertTrue(m.find(), map);
        return new String[] {m.group(1), m.group(2)};
    }

    /** An image of the chart servlet for a view of the page. */
    static BufferedImage image(Browser b, String view, String request, int width, int height)
        throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(b.get(
            "IlvFacesChartServlet?request=" + request + "&facesComponentId=" + view + "&width="
            + width + "&height=" + height, 200)));
        assertEquals(width, image.getWidth());
        return image;
    }

    /** Counts the opaque pixels of a color in an image. */
    static int count(BufferedImage image, int rgb) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                n += image.getRGB(x, y) == (0xff000000 | rgb) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void pageShowsChartsOfEachKindOfData() throws Exception {
        Browser b = new Browser();
        String page = b.text("chart.faces");
        assertTrue(page.contains("var chart1 = new IlvChartViewProxy('chart1_div', '520', '300'"),
                   page);
        assertTrue(page.contains("chart1.set('interactor', window['zoomIt']);"), page);
        assertTrue(page.contains("chart2.set('dataSourceId', 'sales');"), page);
        assertTrue(page.contains("function IlvChartViewProxy("), page);
        assertTrue(page.contains("chart1.set('popupMenuFactory', 'chartBean');"), page);

        // a data source from the bean, applied on the server
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(
            b.get("IlvFacesChartServlet?facesComponentId=chart1&width=400&height=220", 200)));
        assertEquals(400, image.getWidth());
        assertTrue(b.chart("chart1", "imagemap", "").contains("title=\"Revenue: "));
        // the legend alone, drawn though the chart does not show it
        BufferedImage legend = ImageIO.read(new ByteArrayInputStream(b.get(
            "IlvFacesChartServlet?request=legend&facesComponentId=chart1&width=200&height=60",
            200)));
        assertEquals(200, legend.getWidth());
        boolean drawn = false;
        for (int x = 0; x < 100 && !drawn; x++) {
            int rgb = legend.getRGB(x, 12);
            drawn = (rgb >>> 24) != 0 && (rgb & 0xffffff) != 0xffffff;
        }
        assertTrue(drawn);
        // the XML data-source tag, the JDBC data-source tag (labels from the query) and a file
        assertTrue(b.chart("chart2", "imagemap", "&dataSourceId=sales")
                   .contains("title=\"North: Feb\""));
        assertTrue(b.chart("chart3", "imagemap", "&dataSourceId=units")
                   .contains("title=\"UNITS: Apr\""));
        assertTrue(b.chart("chart4", "imagemap", "").contains("title=\"South: "));
        // a chart project file: its data, drawn as bars of its style sheet's color
        assertTrue(b.chart("chart6", "imagemap", "").contains("title=\"East: Feb\""));
        assertTrue(count(image(b, "chart6", "image", 400, 220), 0x2e8b57) > 500);
        // the overview of a chart: all its data, without labels or margins, after a zoom too
        b.chart("chart1", "image", "&action=zoomAction" + params("100", "50", "60", "100"));
        BufferedImage overview = image(b, "chart1", "overview", 200, 100);
        assertEquals(0xff000000, overview.getRGB(0, 50));
        assertTrue(count(overview.getSubimage(0, 0, 200, 10), 0x005bac) > 0);
        assertTrue(count(overview.getSubimage(0, 90, 200, 10), 0x005bac) > 0);
    }

    @Test
    void pickCallsTheMethodOfTheBean() throws Exception {
        Browser b = new Browser();
        b.text("chart.faces");
        String map = b.chart("chart1", "imagemap", "");
        String[] p = area(map, "Revenue: 4.0");

        // a pick calls the bean's method
        b.get("IlvFacesChartServlet?facesComponentId=chart1&action=jsfAction&width=400"
              + "&height=220" + params("#{chartBean.pick}", p[0], p[1]), 200);
        assertTrue(b.message().startsWith("picked Revenue #3 = "), b.message());
    }

    @Test
    void selectAndPopupMenuReachTheBean() throws Exception {
        Browser b = new Browser();
        b.text("chart.faces");
        String[] p = area(b.chart("chart1", "imagemap", ""), "Revenue: 6.0");
        String[] point = {p[0], p[1], "520", "300", "false", "false", "false", "0"};

        // the select interactor's request: the listener, the mode, no finder
        String action = "&action=facesSelectAction";
        b.chart("chart1", "image", action + params(concat(point, "#{chartBean.select}", "item",
                                                          "none")));
        assertTrue(b.message().startsWith("selected Revenue #5 = "), b.message());
        // without the finder parameter, which is optional: the data set, in series mode
        b.chart("chart1", "image", action + params(concat(point, "#{chartBean.select}",
                                                          "series")));
        assertEquals("selected Revenue", b.message());

        // the popup menu of the point, then its first item
        String finder = "#{chartBean.finder}";
        String menu = b.chart("chart1", "popupmenu", "&x=" + p[0] + "&y=" + p[1]
                              + "&menuFactory=chartBean" + params(concat(point, finder)));
        assertTrue(menu.startsWith("[{\"label\":\"Describe\",\"path\":\"0\"}"), menu);
        b.chart("chart1", "image", "&action=popupmenuclicked" + params(concat(point, finder,
                                                                              "0")));
        assertTrue(b.message().startsWith("menu Revenue #5 = "), b.message());
    }

    /** A binding that no page of the session wrote is not called, nor evaluated. */
    @Test
    void bindingThatNoPageWroteIsNotCalled() throws Exception {
        Browser b = new Browser();
        b.text("views.faces");
        b.get("IlvFacesChartServlet?facesComponentId=s1&action=jsfAction&width=300&height=150"
              + params("#{chartBean.pick}", "1", "1"), 200);
        assertEquals("", b.message());
    }

    /** A view without popupFinder: its proxy sends an empty finder; the menu has no object. */
    @Test
    void popupMenuWithoutFinderReachesTheBean() throws Exception {
        Browser b = new Browser();
        b.text("chart.faces");
        String[] point = {"1", "1", "520", "300", "false", "false", "false", "2"};
        String menu = b.chart("chart1", "popupmenu", "&x=1&y=1&menuFactory=chartBean"
                              + params(concat(point, "")));
        assertTrue(menu.startsWith("[{\"label\":\"Describe\",\"path\":\"0\"}"), menu);
        b.chart("chart1", "image", "&action=popupmenuclicked" + params(concat(point, "", "0")));
        assertEquals("menu nothing", b.message());
    }

    @Test
    void dataSourceComponentIsAppliedOnceAcrossPostbacks() throws Exception {
        Browser b = new Browser();
        String page = b.submit(b.text("chart.faces"));
        assertTrue(b.chart("chart5", "imagemap", "").contains("title=\"North: Feb\""));
        Object applied = b.session().getAttribute("ILOGCharts_chart5_data");
        b.submit(page);
        // the same data source: the chart keeps the data applied first
        assertTrue(applied == b.session().getAttribute("ILOGCharts_chart5_data"));
    }

    @Test
    void legendAndOverviewOfADataSourceTagViewComeFirst() throws Exception {
        Browser b = new Browser();
        b.text("chart.faces");
        // the README's form, before any image of the view: the tag's data
        BufferedImage legend = image(b, "chart2", "legend", 200, 60);
        assertTrue(count(legend, 0x005bac) > 0);
        BufferedImage overview = image(b, "chart2", "overview", 200, 100);
        assertTrue(count(overview, 0x005bac) > 0);
        // no such view: refused, and no chart left in the session
        b.get("IlvFacesChartServlet?request=legend&facesComponentId=nothing", 500);
        b.get("IlvFacesChartServlet?request=overview&facesComponentId=nothing", 500);
        assertEquals(null, b.session().getAttribute("ILOGCharts_nothing"));
        // a chart's data cleared, as the renderer does: its overview shows none either
        IlvFacesChart chart = new IlvFacesChart();
        IlvFacesChartOverview empty = new IlvFacesChartOverview(chart);
        chart.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] {
            new IlvDefaultDataSet("A", new double[] {1, 2})}));
        assertEquals(1, empty.getDataSource().getDataSetCount());
        chart.setDataSource(null);
        assertEquals(0, chart.getDataSource().getDataSetCount());
        assertEquals(0, empty.getDataSource().getDataSetCount());
    }

    /** A view with no data, or whose data cannot be had, gets an empty chart. */
    @Test
    void viewWithoutDataGetsAnEmptyChart() throws Exception {
        Browser b = new Browser();
        b.text("views.faces");
        for (String view : new String[] {"s1", "s2"}) {
            assertTrue(b.session().getAttribute("ILOGCharts_" + view) instanceof IlvFacesChart);
            image(b, view, "image", 360, 200);
        }
        b.get("IlvFacesChartServlet?request=image&facesComponentId=s3&dataSourceId=sales", 500);
        assertEquals(null, b.session().getAttribute("ILOGCharts_s3"));
    }

    /** A JDBC data-source tag whose query fails: the page shows the error, its view no data. */
    @Test
    void failingQueryShowsItsErrorInThePage() throws Exception {
        Browser b = new Browser();
        String page = b.text("query.faces");
        assertTrue(Pattern.compile("<ul id=\"f:messages\"><li>[^<]*UNIT").matcher(page).find(),
                   page);
        image(b, "q1", "image", 360, 200);
    }

    @Test
    void readmeAddressIsThePageOfTheSample() throws Exception {
        Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:8080/(\\S*)")
            .matcher(Files.readString(new File("README.md").toPath()));
        assertTrue(m.find());
        assertTrue(new Browser().text(m.group(1)).contains("new IlvChartViewProxy("));
    }

    /** A pan drag in headless Chromium, in 5 moves or 1: the pan is the drag's length. */
    @Test
    void panDragInTheBrowserPansByTheDrag() throws Exception {
        File chromium = new File("/usr/bin/chromium");
        assumeTrue(chromium.canExecute(), "no Chromium");
        StringBuilder page = new StringBuilder("<html><body>");
        for (String s : new String[] {"faces/dhtml/scripts/IlvDHTMLProxy",
                                      "chart/faces/dhtml/scripts/IlvChartViewProxy",
                                      "chart/faces/dhtml/scripts/IlvChartInteractorProxies"}) {
            page.append("<script src='").append(getClass().getResource("/ilog/views/" + s
                + ".js")).append("'></script>");
        }
        page.append("<div id='v' style='position:relative;width:400px;height:200px'></div><script>"
            + "var v = new IlvChartViewProxy('v', 400, 200), done = [];"
            + "v.set('interactor', new IlvChartPanInteractorProxy('panAction'));"
            + "v.update = function(a, p) { if (a) done.push(a + ':' + p); };"
            + "var r = v.div.getBoundingClientRect();"
            + "function fire(t, x) { v.div.dispatchEvent(new MouseEvent(t, {bubbles: true,"
            + " clientX: r.left + x, clientY: r.top + 50})); }"
            + "for (var n = 5; n > 0; n -= 4) { fire('mousedown', 100);"
            + " for (var i = 1; i <= n; i++) { fire('mousemove', 100 + 100 * i / n); }"
            + " fire('mouseup', 200); }"
            + "document.body.appendChild(document.createElement('p')).id = 'done=' + done;"
            + "</script></body></html>");
        File file = File.createTempFile("pan", ".html");
        file.deleteOnExit();
        Files.writeString(file.toPath(), page);
        Process p = new ProcessBuilder(chromium.getPath(), "--headless", "--no-sandbox",
            "--disable-gpu", "--disable-background-networking", "--no-first-run",
            "--user-data-dir=" + Files.createTempDirectory("chromium"),
            "--dump-dom", file.toURI().toString()).redirectError(ProcessBuilder.Redirect.DISCARD)
            .start();
        String dom = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(dom.contains("done=panAction:100,0,true,false,panAction:100,0,true,false"),
                   dom);
    }

    static String[] concat(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
