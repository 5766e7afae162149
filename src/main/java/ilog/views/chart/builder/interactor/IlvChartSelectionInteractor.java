/*
 * Finds which part of a chart lies under a point in the chart view and wraps it for selection.
 * pick tests candidates in a fixed order (legend, data indicators and anchored images, rendered
 * data, then the plot, scale and axis zones) and returns the first hit, so an earlier test wins
 * where parts overlap. createSelectable turns the picked object into a selectable whose bounds are
 * in chart coordinates. The Ctrl state of the latest mouse event, kept in a field, decides whether
 * a data hit yields a point style or a data set style.
 */
package ilog.views.chart.builder.interactor;

import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.builder.docview.IlvChartEventPanel;
import ilog.views.chart.builder.selection.IlvDataIndicatorSelectable;
import ilog.views.chart.builder.selection.IlvLegendSelectable;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;

import java.awt.BasicStroke;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Selects the parts of a chart: the legend, a data indicator, a data set (or, with Ctrl, a
 * point: its point style, if a point rule styles it), an anchored image decoration, the grid
 * (elsewhere in the plot) and the scales (under or left of the plot).
 */
public class IlvChartSelectionInteractor extends IlvSelectionInteractor {
    /**
     * True when Ctrl was held in the latest mouse event; pick reads it.
     */
    private boolean pointMode;

    public void processMouseEvent(MouseEvent e) {
        // Recorded before the superclass handles the event, so the flag matches the event being
        // processed.
        pointMode = (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
        super.processMouseEvent(e);
    }

    private IlvChart getChart() {
        return ((IlvChartEventPanel) getEventPanel()).getChart();
    }

    protected Object pick(Point p) {
        IlvChart chart = getChart();
        IlvLegend legend = chart.getLegend();
        if (legend != null && legend.isVisible() && new IlvLegendSelectable(legend).getBounds() != null
            && new IlvLegendSelectable(legend).getBounds().contains(p)) {
            return legend;
        }
        // Decoration shapes, display items and the plot rectangle are in chart area coordinates,
        // so the point is converted from the chart's coordinates first.
        Point ap = SwingUtilities.convertPoint(chart, p, chart.getChartArea());
        Rectangle plot = chart.getChartArea().getPlotRect();
        List decos = chart.getDecorations();
        // Walks from the end of the list, so where decorations overlap, the later one is found
        // first.
        for (int i = decos.size() - 1; i >= 0; i--) {
            Object d = decos.get(i);
            if (d instanceof IlvDataIndicator) {
                Shape s = ((IlvDataIndicator) d).getShape();
                // A 7-pixel-wide stroke of the outline also accepts clicks within about 3 pixels
                // of a thin indicator line, which its own shape might not contain.
                if (s != null && (s.contains(ap) || new BasicStroke(7).createStrokedShape(s).contains(ap))) {
                    return d;
                }
            } else if (d instanceof IlvImageDecoration && getImageBounds((IlvImageDecoration) d, plot).contains(ap)) {
                return d;
            }
        }
        for (Iterator it = chart.getRendererIterator(); it.hasNext();) {
            // Each renderer is asked for an item within 5 pixels of the point; the first renderer
            // that finds one decides the result.
            IlvDisplayPoint dp = ((IlvChartRenderer) it.next()).getDisplayItem(new IlvChartDataPicker(ap.x, ap.y, 5));
            if (dp != null) {
                IlvDataSetStyle style = IlvDataSetStyle.get(chart, dp.getDataSet());
                // With Ctrl, the point style of the hit point is preferred; without one, the data
                // set style is returned.
                if (pointMode && style != null) {
                    IlvDataPointStyle ps = style.getPointStyle(dp.getIndex());
                    if (ps != null) {
                        return ps;
                    }
                }
                return style;
            }
        }
        // A point in the plot that hit nothing else selects the first y grid, or the x grid when
        // there is no y grid.
        if (plot.contains(ap)) {
            return chart.getYGrid(0) != null ? chart.getYGrid(0) : chart.getXGrid();
        }
        // Below the plot and not left of it selects the x scale; a point both below and left of
        // the plot fails this test and reaches the y-scale test.
        if (ap.y >= plot.y + plot.height && ap.x >= plot.x) {
            return chart.getXScale();
        }
        // Left of the plot and not above its top selects the first y scale; points above the plot
        // and outside it select nothing.
        if (ap.x < plot.x && ap.y >= plot.y) {
            return chart.getYScale(0);
        }
        return null;
    }

    /** Returns the rectangle of the image of an anchored image decoration, else an empty one. */
    private static Rectangle getImageBounds(IlvImageDecoration d, Rectangle plot) {
        Image img = d.getImage();
        // A missing image or a mode other than anchored gives an empty rectangle, which contains
        // no point, so pick skips the decoration.
        if (img == null || d.getMode() != IlvImageDecoration.ANCHORED) {
            return new Rectangle();
        }
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        int a = d.getAnchor();
        // West anchors align to the plot's left edge, east anchors to its right edge, others
        // center, and y works the same with north and south. For a plot (10,20,200,100) and a
        // 40x30 image anchored NORTH_EAST, x is 10+200-40=170 and y is 20, giving (170,20,40,30);
        // centered it would be (90,55,40,30).
        int x = a == SwingConstants.WEST || a == SwingConstants.NORTH_WEST || a == SwingConstants.SOUTH_WEST ? plot.x
            : a == SwingConstants.EAST || a == SwingConstants.NORTH_EAST || a == SwingConstants.SOUTH_EAST
            ? plot.x + plot.width - w : plot.x + (plot.width - w) / 2;
        int y = a == SwingConstants.NORTH || a == SwingConstants.NORTH_WEST || a == SwingConstants.NORTH_EAST ? plot.y
            : a == SwingConstants.SOUTH || a == SwingConstants.SOUTH_WEST || a == SwingConstants.SOUTH_EAST
            ? plot.y + plot.height - h : plot.y + (plot.height - h) / 2;
        return new Rectangle(x, y, w, h);
    }

    protected IlvSelectable createSelectable(final Object target) {
        if (target instanceof IlvLegend) {
            return new IlvLegendSelectable((IlvLegend) target);
        }
        if (target instanceof IlvDataIndicator) {
            return new IlvDataIndicatorSelectable((IlvDataIndicator) target);
        }
        // Targets other than legends and indicators (grids, image decorations, styles, scales) get
        // a selectable built here.
        return new IlvSelectable() {
            public Object getTarget() {
                return target;
            }

            public Rectangle getBounds() {
                IlvChart chart = getChart();
                Rectangle plot = chart.getChartArea().getPlotRect();
                // Grids are outlined by the plot rectangle and images by their anchored rectangle;
                // any other target has null bounds.
                Rectangle r = target == chart.getYGrid(0) || target == chart.getXGrid() ? plot
                    : target instanceof IlvImageDecoration ? getImageBounds((IlvImageDecoration) target, plot)
                    : null;
                // Converted back from chart area to chart coordinates, the inverse of the
                // conversion in pick.
                return r == null ? null : SwingUtilities.convertRectangle(chart.getChartArea(), r, chart);
            }
        };
    }
}
