package ilog.views.chart.interactor;

import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataWindow;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Zooms a chart with the left mouse button: the rectangle dragged over the plot becomes the
 * visible window of the x axis and the y axis; a click with no drag shows all the data again.
 */
public class IlvChartZoomInteractor extends IlvChartInteractor {

    private Point start;

    @Override
    public void processMouseEvent(MouseEvent event) {
        Rectangle plot = getChart().getChartArea().getPlotRect();
        if (event.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(event)
            && plot.contains(event.getPoint())) {
            start = event.getPoint();
            event.consume();
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED && start != null) {
            Rectangle r = new Rectangle(start);
            r.add(event.getPoint());
            start = null;
            if (r.width > 2 && r.height > 2) {
                IlvDataWindow w = getChart().getProjector().toDataWindow(r, plot, getCoordinateSystem());
                getXAxis().setVisibleRange(w.xRange);
                getYAxis().setVisibleRange(w.yRange);
            } else {
                getXAxis().setAutoVisibleRange(true);
                getYAxis().setAutoVisibleRange(true);
            }
            event.consume();
        }
    }
}
