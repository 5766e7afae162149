package ilog.views.chart.interactor;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.graphic.IlvThresholdIndicator;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Drags the data indicators of a chart with the left mouse button: a press near the line of a
 * value, or near an edge of a range or a window, picks it, and the drag moves it. A threshold
 * indicator is dragged only when it is interactive.
 */
public class IlvChartDataIndicatorInteractor extends IlvChartInteractor {

    /** The distance in pixels within which a press picks a line or an edge. */
    private static final BasicStroke PICK_STROKE = new BasicStroke(7f);

    private IlvDataIndicator indicator;
    /** The dragged edge: 0 x min, 1 x max, 2 y min, 3 y max (a value is its min). */
    private int edge;

    @Override
    public void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(event)) {
            if (pick(event.getX(), event.getY())) {
                event.consume();
            }
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED && indicator != null) {
            indicator = null;
            event.consume();
        }
    }

    @Override
    public void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED && indicator != null) {
            drag(event.getX(), event.getY());
            event.consume();
        }
    }

    /** Picks the topmost indicator edge under a point. */
    private boolean pick(int x, int y) {
        List decorations = getChart().getDecorations();
        for (int i = decorations.size() - 1; i >= 0; i--) {
            if (!(decorations.get(i) instanceof IlvDataIndicator)) {
                continue;
            }
            IlvDataIndicator ind = (IlvDataIndicator)decorations.get(i);
            if (!ind.isVisible() || (ind instanceof IlvThresholdIndicator
                                     && !((IlvThresholdIndicator)ind).isInteractive())) {
                continue;
            }
            IlvDataWindow w = ind.getDataWindow();
            int type = ind.getType();
            double[] values = { w.getXMin(), w.getXMax(), w.getYMin(), w.getYMax() };
            for (int e = 0; e < 4; e++) {
                boolean xEdge = e < 2;
                boolean used = type == 4 || (xEdge ? type == 0 || type == 2 : type == 1 || type == 3);
                if (used && (type > 1 || e % 2 == 0)
                    && hits(ind, values[e], xEdge ? IlvAxis.X_AXIS : IlvAxis.Y_AXIS, x, y)) {
                    indicator = ind;
                    edge = e;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hits(IlvDataIndicator ind, double value, int orientation, int x, int y) {
        IlvChart chart = getChart();
        Rectangle plot = chart.getChartArea().getPlotRect();
        Shape line = chart.getProjector().getShape(value, orientation, plot,
                                                   chart.getCoordinateSystem(
                                                       Math.max(ind.getAxisIndex(), 0)));
        return plot.contains(x, y) && PICK_STROKE.createStrokedShape(line).contains(x, y);
    }

    /** Moves the picked edge to the data value under a point. */
    private void drag(int x, int y) {
        IlvChart chart = getChart();
        IlvDoublePoints p = new IlvDoublePoints(1);
        p.add(x, y);
        chart.getProjector().toData(p, chart.getChartArea().getPlotRect(),
                                    chart.getCoordinateSystem(
                                        Math.max(indicator.getAxisIndex(), 0)));
        double v = edge < 2 ? p.getX(0) : p.getY(0);
        p.dispose();
        int type = indicator.getType();
        if (type < 2) {
            indicator.setValue(v);
            return;
        }
        IlvDataWindow w = indicator.getDataWindow();
        IlvDataInterval r = edge < 2 ? w.xRange : w.yRange;
        double fixed = edge % 2 == 0 ? r.getMax() : r.getMin();
        r.set(Math.min(v, fixed), Math.max(v, fixed));
        edge = (edge & 2) + (v > fixed ? 1 : 0);
        if (type == 4) {
            indicator.setDataWindow(w.getXMin(), w.getXMax(), w.getYMin(), w.getYMax());
        } else {
            indicator.setRange(new IlvDataInterval(r));
        }
    }
}
