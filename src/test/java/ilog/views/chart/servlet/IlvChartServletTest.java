/*
 * Runs IlvChartServlet in an embedded Jetty server on a free loopback port and drives it with
 * HttpURLConnection requests. A /setup servlet stores in the session the example chart "c1", a
 * three-point chart "edges" and a menu factory "menus". Later requests reuse that session by
 * sending back the name=value part of the Set-Cookie header. /chart is the plain servlet; /popup
 * is a subclass that adds popup menu support. The chart and the picked buffer are static and
 * shared by all tests, so the zoom and pan actions leave c1's axes changed for any test that runs
 * afterwards.
 */
package ilog.views.chart.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.example.ChartExample;

import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuFactory;
import ilog.views.util.servlet.model.IlvMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The chart servlet in an embedded Jetty: the image, the image map, the capabilities and the
 * zoom and pan actions of a chart kept in the session.
 */
public class IlvChartServletTest {

    /**
     * Set once in start and stopped in stop, after all tests.
     */
    static Server server;
    /**
     * Server base URL with the bound port, ending in "/app/", so paths are appended with no
     * leading slash.
     */
    static String base;
    /**
     * Shared by every session the setup servlet serves; the zoom and pan actions change this
     * object's axes.
     */
    static IlvChart chart;
    /**
     * Receives the object selected when the menu item is fired. StringBuffer is synchronized, and
     * appends happen on server request threads while the test thread reads the buffer.
     */
    static final StringBuffer picked = new StringBuffer();

    @BeforeAll
    static void start() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system choose a free port; the port actually bound is read after start.
        connector.setPort(0);
        server.addConnector(connector);
        // Sessions must be enabled here, or the attributes stored by /setup would not be there on
        // the next request.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/app");
        chart = ChartExample.createChart();
        context.addServlet(new ServletHolder(new HttpServlet() {
                protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
                    // Each setup request stores all three attributes again. The "edges" chart has
                    // three points, (0,0), (1,5) and (2,10), so its first and last points fall on
                    // the plot's corners.
                    req.getSession().setAttribute("c1", chart);
                    req.getSession().setAttribute("edges", new IlvChart(new IlvDefaultDataSource(
                        new IlvDataSet[] {new IlvDefaultDataSet("E", new double[] {0, 1, 2},
                                                                new double[] {0, 5, 10})})));
                    req.getSession().setAttribute("menus", new IlvMenuFactory() {
                            // Each call builds a root menu with one item, and the item's listener
                            // appends the selected object to picked.
                            public IlvMenu createMenu(Object c, final Object selected) {
                                IlvMenu menu = new IlvMenu("root");
                                IlvMenuItem item = new IlvMenuItem("Pick");
                                item.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            picked.append(selected);
                                        }
                                    });
                                menu.addItem(item);
                                return menu;
                            }
                        });
                }
            }), "/setup");
        context.addServlet(IlvChartServlet.class, "/chart");
        // The new IlvChartPopupMenuSupport object is not kept; only the support passed to it is
        // returned to the servlet.
        context.addServlet(new ServletHolder(new IlvChartServlet() {
                protected IlvChartServletSupport createServletSupport() {
                    IlvChartServletSupport support = new IlvChartServletSupport();
                    new IlvChartPopupMenuSupport(support);
                    return support;
                }
            }), "/popup");
        server.setHandler(context);
        server.start();
        // The port is read only after start, once the connector is bound.
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/app/";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * Returns a connection that is not yet sent; the request goes out at the first getResponseCode
     * or getInputStream. A Cookie header is added only when a cookie is given.
     */
    static HttpURLConnection get(String path, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        return c;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Reads until read returns -1 at end of stream. With a non-empty buffer, InputStream.read
        // blocks until at least one byte arrives, so it never returns 0 before the end.
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Fails the test on any status other than 200, then decodes the body as UTF-8.
     */
    static String text(String path, String cookie) throws IOException {
        HttpURLConnection c = get(path, cookie);
        assertEquals(200, c.getResponseCode());
        return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    @Test
    void servesImageMapAndActions() throws Exception {
        HttpURLConnection setup = get("setup", null);
        assertEquals(200, setup.getResponseCode());
        // Keeps only the name=value part of the cookie; every later request sends it back to reach
        // the same session.
        String cookie = setup.getHeaderField("Set-Cookie").split(";")[0];

        HttpURLConnection img = get("chart?chart=c1&width=500&height=350", cookie);
        assertEquals(200, img.getResponseCode());
        assertEquals("image/png", img.getContentType());
        BufferedImage image = ImageIO.read(img.getInputStream());
        assertEquals(500, image.getWidth());
        assertEquals(350, image.getHeight());

        // one area per point inside the plot, centred on the polyline drawn there
        String map = text("chart?chart=c1&request=imagemap&width=500&height=350&mapName=m",
                          cookie);
        // Matches circle areas of radius 4 titled with the Sales series; groups 1 and 2 are the
        // centre in image pixels.
        Matcher m = Pattern.compile("<area shape=\"circle\" coords=\"(\\d+),(\\d+),4\" "
                                    + "title=\"Sales: [^\"]*\"").matcher(map);
        int count = 0;
        boolean onLine = false;
        String[] m0 = null;
        while (m.find()) {
            count++;
            if (m0 == null) {
                m0 = new String[] {m.group(1), m.group(2)};
            }
            int x = Integer.parseInt(m.group(1));
            int y = Integer.parseInt(m.group(2));
            // Checks the centre pixel and the pixels one above and one below. A pixel counts as on
            // the line when its alpha is not zero and its colour is not white; once any centre
            // passes, the remaining checks are skipped.
            for (int dy = -1; dy <= 1 && !onLine; dy++) {
                int rgb = image.getRGB(x, y + dy);
                onLine = (rgb >>> 24) != 0 && (rgb & 0xffffff) != 0xffffff;
            }
        }
        assertTrue(map.startsWith("<map name=\"m\">"), map);
        // At least 18 areas for Sales points must be in the map.
        assertTrue(count >= 18, map);
        assertTrue(onLine);

        // the popup menu of a point, then its item
        String at = "x=" + m0[0] + "&y=" + m0[1];
        // The menu comes back as JSON, and path "0" is the index of Pick in the root menu.
        assertEquals("[{\"label\":\"Pick\",\"path\":\"0\"}]",
                     text("popup?chart=c1&request=popupmenu&width=500&height=350&menuFactory=menus&" + at, cookie));
        // Firing path 0 runs the item's listener, so picked gets the selected point's toString,
        // which starts with the data set name.
        text("popup?chart=c1&request=imagemap&action=popupmenuclicked&params=0", cookie);
        assertTrue(picked.toString().startsWith("IlvDataSetPoint[Sales, "), picked.toString());
        // A factory name that has no session attribute answers 500.
        assertEquals(500, get("popup?chart=c1&request=popupmenu&menuFactory=none&" + at, cookie)
                     .getResponseCode());

        // zoom on the left half of the plot, then pan right by a quarter of it
        String caps = text("chart?chart=c1&request=capabilities&width=500&height=350", cookie);
        // The first four numbers of the plot array are used as x, y, width and height; halving the
        // width gives a zoom rectangle over the left half of the plot.
        int[] plot = ints(caps, "plot");
        String params = plot[0] + "," + plot[1] + "," + plot[2] / 2 + "," + plot[3];
        caps = text("chart?chart=c1&request=capabilities&width=500&height=350"
                    + "&action=zoomAction&params=" + params, cookie);
        double[] x = doubles(caps, "x");
        // The x array holds the visible range after the action. The visible max must be about 9.5,
        // both in the JSON and on the shared chart's axis.
        assertEquals(9.5, x[1], 0.2);
        assertEquals(9.5, chart.getXAxis().getVisibleMax(), 0.2);
        caps = text("chart?chart=c1&request=capabilities&width=500&height=350"
                    + "&action=panAction&params=" + (-plot[2] / 2) + ",0", cookie);
        double[] x2 = doubles(caps, "x");
        assertEquals(x[1] - x[0], x2[1] - x2[0], 0.2);
        assertTrue(x2[0] > x[0] + 2, caps);

        // no chart of that name, or bad action parameters: an error
        assertEquals(500, get("chart?chart=nothing", cookie).getResponseCode());
        assertEquals(500, get("chart?chart=c1&action=zoomAction&params=a,b", cookie)
                     .getResponseCode());
    }

    @Test
    void imageMapHasThePointsOnThePlotEdges() throws Exception {
        // the first point is on the plot's left and bottom edges, the last on its right and top
        String cookie = get("setup", null).getHeaderField("Set-Cookie").split(";")[0];
        String map = text("chart?chart=edges&request=imagemap&width=300&height=200", cookie);
        // Splitting on "<area " gives one more piece than there are areas, so 4 pieces mean all
        // three edge points got an area.
        assertEquals(3, map.split("<area ").length - 1, map);
    }

    @Test
    void sizeAskedForIsCutToTheLargestImage() throws Exception {
        String cookie = get("setup", null).getHeaderField("Set-Cookie").split(";")[0];
        // Both the chart image and the legend request are cut to 4096 pixels wide when 100000 is
        // asked for.
        assertEquals(4096, ImageIO.read(get("chart?chart=edges&width=100000&height=20", cookie)
                                        .getInputStream()).getWidth());
        assertEquals(4096, ImageIO.read(get("chart?chart=c1&request=legend&width=100000"
                                            + "&height=20", cookie).getInputStream()).getWidth());
    }

    /**
     * Finds the first "key":[...] array and parses its comma-separated numbers. The key is put
     * into the regex as given, and an empty array makes parseDouble fail on "".
     */
    static double[] doubles(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\\[([^\\]]*)\\]").matcher(json);
        assertTrue(m.find(), json);
        String[] parts = m.group(1).split(",");
        double[] d = new double[parts.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = Double.parseDouble(parts[i]);
        }
        return d;
    }

    /**
     * The cast truncates toward zero, so 120.9 becomes 120.
     */
    static int[] ints(String json, String key) {
        double[] d = doubles(json, key);
        int[] r = new int[d.length];
        for (int i = 0; i < d.length; i++) {
            r[i] = (int) d[i];
        }
        return r;
    }
}
