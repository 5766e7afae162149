/*
 * Runs the sample pages in an embedded Jetty server with JSP support, after filling an in-memory
 * H2 database with a SALES table. start first creates the table, then binds a loopback connector,
 * builds a web app context over the sample and test page folders, and returns the started server.
 * main makes AWT headless, starts on the given port or 8080, prints the URI and blocks until the
 * server stops. The session bean reads DATABASE_URL to reach the same database.
 */
package ilog.views.chart.faces.sample;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the sample web application (src/sample/webapp) in Jetty with MyFaces, on 127.0.0.1,
 * with its database in an in-memory H2:
 * <pre>mvn -q test-compile exec:java -Dexec.classpathScope=test
 *     -Dexec.mainClass=ilog.views.chart.faces.sample.ChartSampleServer [-Dexec.args=8080]</pre>
 */
public class ChartSampleServer {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after createDatabase closes its
     * connection, so the pages' later connections still find the table.
     */
    static final String DATABASE_URL = "jdbc:h2:mem:chartsample;DB_CLOSE_DELAY=-1";

    /**
     * MONTHS and UNITS are parallel arrays: entry i becomes month number i + 1, so the first row
     * is (1, 30, "Jan").
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun"};
    private static final int[] UNITS = {30, 42, 38, 51, 47, 60};

    /** Starts the server on a port (0 for any free one). */
    public static Server start(int port) throws Exception {
        // Done before the server starts, so no page can query before the table exists; each call
        // drops and refills the table, resetting the data.
        createDatabase();
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext();
        context.setContextPath("/");
        // the sample's pages, and the tests' pages after them
        context.setBaseResource(new ResourceCollection(new String[] {
            new File("src/sample/webapp").getAbsolutePath(),
            new File("src/test/webapp").getAbsolutePath()}));
        // The web app's class loader asks the parent first, so pages use the classes of the test
        // class path.
        context.setParentLoaderPriority(true);
        // the tag libraries of MyFaces and of the charts, from the class path
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                             ".*/myfaces-impl-[^/]*\\.jar$|.*/target/classes/?$");
        // Jasper looks up an InstanceManager among the context attributes when it creates servlets
        // and tag handlers for the JSPs.
        context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        context.setAttribute("org.eclipse.jetty.containerInitializers",
            Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(),
                                                               null)));
        // The starter runs the registered Jasper initializer when the context starts, which is
        // what makes JSP compilation work.
        context.addBean(new ServletContainerInitializersStarter(context), true);
        server.setHandler(context);
        server.start();
        return server;
    }

    static void createDatabase() throws SQLException {
        Connection c = DriverManager.getConnection(DATABASE_URL, "sa", "");
        try {
            Statement s = c.createStatement();
            // Dropping first lets the method run again on the database that was kept alive.
            s.execute("DROP TABLE IF EXISTS SALES");
            s.execute("CREATE TABLE SALES (MON INT, UNITS INT, NAME VARCHAR(10))");
            s.close();
            PreparedStatement p = c.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?)");
            // Inserts six rows, one per month.
            for (int i = 0; i < MONTHS.length; i++) {
                p.setInt(1, i + 1);
                p.setInt(2, UNITS[i]);
                p.setString(3, MONTHS[i]);
                p.executeUpdate();
            }
            p.close();
        } finally {
            c.close();
        }
    }

    public static void main(String[] args) throws Exception {
        // Set before any AWT class loads, so charts can render on a machine without a display.
        System.setProperty("java.awt.headless", "true");
        // A non-numeric argument makes parseInt throw before anything starts.
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Chart sample at " + server.getURI());
        // Keeps the main thread waiting until the server stops.
        server.join();
    }
}
