package ilog.views.chart.servlet;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvCoordinateSystem;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.util.servlet.internal.IlvPopupMenuUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.SwingUtilities;

/**
 * Serves the requests of the chart servlet. A request names its chart and what it wants back
 * through its parameters:
 * <ul>
 * <li><code>chart</code>: the session attribute that holds the chart;</li>
 * <li><code>request</code>: <code>image</code> (the default), <code>imagemap</code>,
 * <code>capabilities</code>, <code>legend</code> (an image of the legend alone) or, with an {@link IlvChartPopupMenuSupport},
 * <code>popupmenu</code>;</li>
 * <li><code>width</code>, <code>height</code>: the size of the image, at most 4096 pixels each;</li>
 * <li><code>format</code>: <code>png</code> (the default) or <code>jpeg</code>;</li>
 * <li><code>action</code> and <code>params</code>: an action to perform on the chart first,
 * with its parameters (URL-encoded values separated by commas).</li>
 * </ul>
 * The image map has a circle area around each point of the chart. The capabilities give the
 * plotting rectangle in the image and the visible ranges of the axes, as a JSON object.
 * <p>
 * Two actions are built in, in image coordinates: <code>zoomAction(x, y, width, height,
 * xAllowed, yAllowed)</code> shows the data in the rectangle, <code>panAction(dx, dy,
 * xAllowed, yAllowed)</code> moves the visible window by a pixel offset. Other actions are
 * added with {@link #addServerAction}.
 */
public class IlvChartServletSupport {

    /** The radius, in pixels, of the image map area of a point. */
    private static final int AREA_RADIUS = 4;

    /** The distance, in pixels, within which a point is picked. */
    private static final int PICK_DISTANCE = 5;

    /** The largest width or height, in pixels, of an image; a larger size asked for is cut to it. */
    private static final int MAX_IMAGE_SIZE = 4096;

    private final List<IlvChartServerAction> actions = new ArrayList<IlvChartServerAction>();
    private IlvChartPopupMenuSupport popupMenuSupport;

    /** Creates a support with the zoom and pan actions. */
    public IlvChartServletSupport() {
        addServerAction(new NavigationAction());
    }

    /** Adds an action that the requests may ask for. */
    public synchronized void addServerAction(IlvChartServerAction action) {
        actions.add(action);
    }

    /** Sets the support that serves the popup menus (<code>request=popupmenu</code>). */
    void setPopupMenuSupport(IlvChartPopupMenuSupport support) {
        popupMenuSupport = support;
    }

    /**
     * Returns the chart of a request: the session attribute named by the <code>chart</code>
     * parameter.
     * @throws ServletException If there is no such chart.
     */
    protected IlvChart getChart(HttpServletRequest request) throws ServletException {
        String name = request.getParameter("chart");
        HttpSession session = request.getSession(false);
        Object chart = (name == null || session == null) ? null : session.getAttribute(name);
        if (!(chart instanceof IlvChart)) {
            throw new ServletException("No chart named " + name + " in the session");
        }
        return (IlvChart) chart;
    }

    /** Serves a request: performs its action, then sends what it asks for. */
    public void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        IlvChart chart = getChart(request);
        String what = request.getParameter("request");
        synchronized (chart) {
            if ("legend".equals(what)) {
                writeLegend(chart, request, response);
                return;
            }
            int width = getIntParameter(request, "width", chart.getWidth());
            int height = getIntParameter(request, "height", chart.getHeight());
            chart.setSize(width > 0 ? width : 400, height > 0 ? height : 300);
            chart.doLayout();
            String action = request.getParameter("action");
            if (action != null && action.length() > 0) {
                performAction(new IlvChartServerActionEvent(chart, request, action,
                    IlvPopupMenuUtil.extractParameterFromRequest(request, "params")));
                chart.doLayout();
            }
            response.setHeader("Cache-Control", "no-cache");
            if ("popupmenu".equals(what) && popupMenuSupport != null) {
                popupMenuSupport.writeMenu(request, response);
            } else if ("imagemap".equals(what)) {
                response.setContentType("text/html;charset=UTF-8");
                writeImageMap(chart, request.getParameter("mapName"), response.getWriter());
            } else if ("capabilities".equals(what)) {
                response.setContentType("application/json;charset=UTF-8");
                writeCapabilities(chart, response.getWriter());
            } else {
                String format = "jpeg".equals(request.getParameter("format")) ? "jpeg" : "png";
                BufferedImage image = paintImage(chart, format);
                response.setContentType("image/" + format);
                OutputStream out = response.getOutputStream();
                ImageIO.write(image, format, out);
                out.flush();
            }
        }
    }

    /**
     * Sends the legend of the chart as a PNG image, at the size of the request or else at its
     * preferred size. A legend that the chart does not show is drawn all the same.
     */
    protected void writeLegend(IlvChart chart, HttpServletRequest request,
                               HttpServletResponse response)
        throws ServletException, IOException {
        IlvLegend legend = chart.getLegend();
        if (legend == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "The chart has no legend");
            return;
        }
        Dimension size = legend.getPreferredSize();
        int width = getIntParameter(request, "width", size.width);
        int height = getIntParameter(request, "height", size.height);
        legend.setSize(width > 0 ? width : size.width, height > 0 ? height : size.height);
        legend.doLayout();
        BufferedImage image = new BufferedImage(legend.getWidth(), legend.getHeight(),
                                                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        legend.printAll(g);
        g.dispose();
        response.setContentType("image/png");
        OutputStream out = response.getOutputStream();
        ImageIO.write(image, "png", out);
        out.flush();
    }

    /**
     * Hands an action to all the server actions, each on the thread it asks for.
     */
    protected void performAction(final IlvChartServerActionEvent event)
        throws ServletException {
        IlvChartServerAction[] list;
        synchronized (this) {
            list = actions.toArray(new IlvChartServerAction[actions.size()]);
        }
        for (int i = 0; i < list.length; i++) {
            final IlvChartServerAction action = list[i];
            if (action.getExecutionThread() != 1) {
                action.actionPerformed(event);
                continue;
            }
            final ServletException[] failure = new ServletException[1];
            runOnEventThread(new Runnable() {
                    public void run() {
                        try {
                            action.actionPerformed(event);
                        } catch (ServletException e) {
                            failure[0] = e;
                        }
                    }
                });
            if (failure[0] != null) {
                throw failure[0];
            }
        }
    }

    /**
     * Paints the chart, laid out at its size, into an image. A chart that is not opaque
     * leaves the PNG image transparent, and the JPEG image white.
     */
    protected BufferedImage paintImage(final IlvChart chart, String format)
        throws ServletException {
        final BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(),
            "png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Runnable painter = new Runnable() {
                public void run() {
                    Graphics2D g = image.createGraphics();
                    if (image.getType() == BufferedImage.TYPE_INT_RGB) {
                        g.setColor(Color.white);
                        g.fillRect(0, 0, image.getWidth(), image.getHeight());
                    }
                    chart.printAll(g);
                    g.dispose();
                }
            };
        runOnEventThread(painter);
        return image;
    }

    /**
     * Runs some work on the event thread of Swing and waits for it, or runs it here when the
     * charts are updated outside that thread or this is that thread.
     */
    private static void runOnEventThread(Runnable work) throws ServletException {
        if (IlvChart.isNoEventThreadUpdate() || SwingUtilities.isEventDispatchThread()) {
            work.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(work);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServletException(e);
        } catch (InvocationTargetException e) {
            throw new ServletException(e.getCause());
        }
    }

    /**
     * Writes the image map of the chart: a circle area around each point of each data set
     * drawn, with the data set name and the point's label or values as its title.
     */
    protected void writeImageMap(IlvChart chart, String mapName, PrintWriter out) {
        Rectangle area = chart.getChartArea().getBounds();
        Rectangle plot = chart.getChartArea().getPlotRect();
        plot.translate(area.x, area.y);
        out.print("<map name=\"" + escape(mapName == null ? "chartmap" : mapName) + "\">");
        for (int r = 0; r < chart.getRendererCount(); r++) {
            IlvChartRenderer renderer = chart.getRenderer(r);
            IlvDataSource source = renderer.getDataSource();
            if (!renderer.isViewable() || source == null) {
                continue;
            }
            for (int d = 0; d < source.getDataSetCount(); d++) {
                IlvDataSet ds = source.getDataSet(d);
                if (!renderer.isDisplayingDataSet(ds)) {
                    continue;
                }
                for (int i = 0; i < ds.getDataCount(); i++) {
                    IlvDisplayPoint p = renderer.getDisplayPoint(ds, i);
                    int x = (int) Math.round(p.getXCoord()) + area.x;
                    int y = (int) Math.round(p.getYCoord()) + area.y;
                    if (plot.outcode(x, y) != 0) {
                        continue;
                    }
                    String label = ds.getDataLabel(i);
                    String title = ds.getName() + ": "
                        + (label != null ? label : p.getXData() + ", " + p.getYData());
                    out.print("<area shape=\"circle\" coords=\"" + x + "," + y + ","
                              + AREA_RADIUS + "\" title=\"" + escape(title) + "\" alt=\""
                              + escape(title) + "\" data-set=\"" + d + "\" data-index=\""
                              + i + "\" nohref=\"nohref\"/>");
                }
            }
        }
        out.print("</map>");
        out.flush();
    }

    /**
     * Writes the capabilities of the chart: the plotting rectangle in the image and the
     * visible ranges of the x axis and the first y axis.
     */
    protected void writeCapabilities(IlvChart chart, PrintWriter out) {
        Rectangle area = chart.getChartArea().getBounds();
        Rectangle plot = chart.getChartArea().getPlotRect();
        IlvAxis x = chart.getXAxis();
        IlvAxis y = chart.getYAxis(0);
        out.print("{\"plot\":[" + (plot.x + area.x) + "," + (plot.y + area.y) + ","
                  + plot.width + "," + plot.height + "],\"x\":[" + x.getVisibleMin() + ","
                  + x.getVisibleMax() + "],\"y\":[" + y.getVisibleMin() + ","
                  + y.getVisibleMax() + "]}");
        out.flush();
    }

    /**
     * Returns the data point drawn at a point of the image of a chart, within a few pixels,
     * or <code>null</code>.
     */
    public static IlvDisplayPoint getDisplayItemAt(IlvChart chart, int x, int y) {
        Rectangle area = chart.getChartArea().getBounds();
        IlvChartDataPicker picker = new IlvChartDataPicker(x - area.x, y - area.y, PICK_DISTANCE);
        for (int i = chart.getRendererCount(); --i >= 0;) {
            IlvChartRenderer renderer = chart.getRenderer(i);
            IlvDisplayPoint p = renderer.isViewable() ? renderer.getDisplayItem(picker) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** Returns a size parameter of a request, at most {@link #MAX_IMAGE_SIZE}, else def. */
    private static int getIntParameter(HttpServletRequest request, String name, int def) {
        String value = request.getParameter(name);
        try {
            return value == null ? def : Math.min(Integer.parseInt(value.trim()), MAX_IMAGE_SIZE);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append("&quot;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * The built-in zoom and pan actions, on the x axis and the first y axis.
     */
    static class NavigationAction implements IlvChartServerAction {

        public void actionPerformed(IlvChartServerActionEvent event) throws ServletException {
            String name = event.getActionName();
            IlvChart chart = event.getChart();
            try {
                if ("zoomAction".equals(name)) {
                    int x = event.getIntParameter(0);
                    int y = event.getIntParameter(1);
                    setWindow(chart, x, y + event.getIntParameter(3),
                              x + event.getIntParameter(2), y,
                              !"false".equals(event.getStringParameter(4)),
                              "true".equals(event.getStringParameter(5)));
                } else if ("panAction".equals(name)) {
                    Rectangle area = chart.getChartArea().getBounds();
                    Rectangle plot = chart.getChartArea().getPlotRect();
                    int dx = event.getIntParameter(0);
                    int dy = event.getIntParameter(1);
                    int x = plot.x + area.x - dx;
                    int y = plot.y + area.y - dy;
                    setWindow(chart, x, y + plot.height, x + plot.width, y,
                              !"false".equals(event.getStringParameter(2)),
                              "true".equals(event.getStringParameter(3)));
                }
            } catch (RuntimeException e) {
                throw new ServletException("Bad parameters of " + name, e);
            }
        }

        /**
         * Shows on the axes the data between two image points, the first at the minima.
         */
        private static void setWindow(IlvChart chart, int x1, int y1, int x2, int y2,
                                      boolean onX, boolean onY) {
            Rectangle area = chart.getChartArea().getBounds();
            Rectangle plot = chart.getChartArea().getPlotRect();
            IlvCoordinateSystem system = chart.getCoordinateSystem(0);
            IlvDoublePoints points = new IlvDoublePoints(2);
            points.add(x1 - area.x, y1 - area.y);
            points.add(x2 - area.x, y2 - area.y);
            chart.getProjector().toData(points, plot, system);
            if (onX && points.getX(0) != points.getX(1)) {
                system.getXAxis().setVisibleRange(Math.min(points.getX(0), points.getX(1)),
                                                  Math.max(points.getX(0), points.getX(1)));
            }
            if (onY && points.getY(0) != points.getY(1)) {
                system.getYAxis().setVisibleRange(Math.min(points.getY(0), points.getY(1)),
                                                  Math.max(points.getY(0), points.getY(1)));
            }
            points.dispose();
        }

        public int getExecutionThread() {
            return 1;
        }
    }
}
