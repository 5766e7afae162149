package ilog.views.chart.builder.selection;

import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.chart.IlvLegend;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * The legend of a chart, selected in the chart view.
 */
public class IlvLegendSelectable implements IlvSelectable {
    private final IlvLegend legend;

    public IlvLegendSelectable(IlvLegend legend) {
        this.legend = legend;
    }

    public Object getTarget() {
        return legend;
    }

    /** Returns the bounds of the legend in the chart. */
    public Rectangle getBounds() {
        return legend.getParent() == null ? null
            : SwingUtilities.convertRectangle(legend.getParent(), legend.getBounds(),
                                              (java.awt.Component) legend.getChart());
    }
}
