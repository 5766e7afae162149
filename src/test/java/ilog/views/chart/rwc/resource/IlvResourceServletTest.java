package ilog.views.chart.rwc.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.rwc.styling.IlvClientResources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The resource servlet in an embedded Jetty: the packed client scripts, the request errors and
 * the web application's script folder.
 */
class IlvResourceServletTest {

    private static Server server;
    private static IlvResourceServlet servlet;
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        Path webroot = Files.createTempDirectory("rwc-webroot");
        // Only.js is written under script/chart/rwc/svg in the web root, which is where the last
        // test expects the servlet to find it.
        Path scripts = Files.createDirectories(webroot.resolve("script/chart/rwc/svg"));
        Files.write(scripts.resolve("Only.js"), "var only = 1;".getBytes(StandardCharsets.UTF_8));
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; getLocalPort gives the actual one once the
        // server has started.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler ctx = new ServletContextHandler();
        ctx.setContextPath("/app");
        ctx.setResourceBase(webroot.toString());
        // javax.servlet.context.tempdir is the standard servlet context attribute for a scratch
        // folder, pointed here at a fresh temporary folder.
        ctx.setAttribute("javax.servlet.context.tempdir",
                         Files.createTempDirectory("rwc-temp").toFile());
        servlet = new IlvResourceServlet();
        ServletHolder holder = new ServletHolder(servlet);
        // A positive init order makes the servlet initialise when the server starts, not on its
        // first request.
        holder.setInitOrder(1);
        ctx.addServlet(holder, "/rwc/*");
        server.setHandler(ctx);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/app/rwc";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    private static HttpURLConnection get(String url) throws Exception {
        // connect sends the request. getResponseCode then returns 400 or 404 as a number, without
        // throwing, so the error test can compare codes.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.connect();
        return c;
    }

    /**
     * Reads the stream to its end, closes it and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    void servesEachFileSetAsOneGzippedScript() throws Exception {
        // The repository builds the URL that identifies the CHART file set under base.
        String url = IlvResourceRepository.getResourcePath(IlvClientResources.FileSet.CHART, base);
        HttpURLConnection c = get(url);
        assertEquals(200, c.getResponseCode());
        assertEquals("gzip", c.getHeaderField("Content-Encoding"));
        assertTrue(c.getContentType().startsWith("text/ecmascript"));
        assertEquals("public", c.getHeaderField("Cache-Control"));
        String body = read(new GZIPInputStream(c.getInputStream()));
        String script = read(IlvResourceServlet.class.getResourceAsStream(
            "/ilog/views/faces/resources/jviews/chart/rwc/svg/IlvChart.js"));
        // The decompressed body is the IlvChart.js resource followed by CRLF.
        assertEquals(script + "\r\n", body);
        assertTrue(body.contains("function IlvChart("));
    }

    @Test
    void refusesMissingAndUnknownIds() throws Exception {
        // A request with no id gets 400, an id not registered gets 404, and an id registered for
        // something that is not a file set also gets 404.
        assertEquals(400, get(base + "/").getResponseCode());
        assertEquals(404, get(base + "/?id=ff").getResponseCode());
        String other = IlvResourceRepository.registerResource("not a file set");
        assertEquals(404, get(base + "/?id=" + other).getResponseCode());
    }

    @Test
    void findsScriptsInTheWebApplicationScriptFolder() throws Exception {
        assertEquals("var only = 1;", read(servlet.getJavaScriptResourceAsStream("Only.js")));
    }
}
