package ilog.views.chart.builder.selection;

import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.chart.graphic.IlvDataIndicator;

import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SwingUtilities;

/**
 * A data indicator of a chart, selected in the chart view.
 */
public class IlvDataIndicatorSelectable implements IlvSelectable {
    private final IlvDataIndicator indicator;

    public IlvDataIndicatorSelectable(IlvDataIndicator indicator) {
        this.indicator = indicator;
    }

    public Object getTarget() {
        return indicator;
    }

    /** Returns the bounds of the indicator in the chart. */
    public Rectangle getBounds() {
        Shape s = indicator.getChart() == null ? null : indicator.getShape();
        if (s == null) {
            return null;
        }
        Rectangle r = s.getBounds();
        r.grow(2, 2);
        return SwingUtilities.convertRectangle(indicator.getChart().getChartArea(), r, indicator.getChart());
    }
}
