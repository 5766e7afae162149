package ilog.views.chart.interactor;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDoublePoints;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Pans a chart with the middle mouse button: the data under the mouse when it is pressed
 * follows the drag, on the x axis and the y axis.
 */
public class IlvChartPanInteractor extends IlvChartInteractor {

    /** The data point under the mouse when it was pressed, or <code>null</code>. */
    private IlvDoublePoints grabbed;

    @Override
    public void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isMiddleMouseButton(event)
            && getChart().getChartArea().getPlotRect().contains(event.getPoint())) {
            grabbed = toData(event);
            event.consume();
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED && grabbed != null) {
            grabbed = null;
            event.consume();
        }
    }

    @Override
    public void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED && grabbed != null) {
            IlvDoublePoints p = toData(event);
            shift(getXAxis(), grabbed.getX(0) - p.getX(0));
            shift(getYAxis(), grabbed.getY(0) - p.getY(0));
            event.consume();
        }
    }

    private IlvDoublePoints toData(MouseEvent event) {
        IlvDoublePoints p = new IlvDoublePoints(event.getX(), event.getY());
        getChart().getProjector().toData(p, getChart().getChartArea().getPlotRect(),
                                         getCoordinateSystem());
        return p;
    }

    private static void shift(IlvAxis axis, double delta) {
        axis.setVisibleRange(axis.getVisibleMin() + delta, axis.getVisibleMax() + delta);
    }
}
