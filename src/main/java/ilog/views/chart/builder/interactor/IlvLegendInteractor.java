/*
 * Drags a selected legend and records its drop position as style declarations. A press stores the
 * mouse point and the legend location. Each drag moves the legend by the mouse's offset and marks
 * it with a client property. The release acts only if that mark is set: it clears the mark and
 * writes the position to the first matched rules of the chart and of the legend.
 */
package ilog.views.chart.builder.interactor;

import ilog.views.applications.util.eventpanel.IlvEventPanel;
import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.IlvChartEventPanel;
import ilog.views.css.model.IlvRule;
import ilog.views.util.css.parser.Declaration;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Drags a selected legend: it floats where it is dropped, which the legend and chart rules
 * then declare (<code>legendPosition: Absolute</code>, <code>location</code>).
 */
public class IlvLegendInteractor extends MouseInputAdapter {
    /** The client property set on the legend while it is dragged. */
    static final String DRAG_KEY = "_DragPosition_Key__";

    /** Creates the interactors of selected legends. */
    public static class Factory implements IlvSelectionInteractor.Factory {
        public javax.swing.event.MouseInputListener createInteractor(IlvSelectable s, IlvEventPanel panel) {
            return new IlvLegendInteractor((IlvLegend) s.getTarget(), (IlvChartEventPanel) panel);
        }
    }

    private final IlvLegend legend;
    private final IlvChartEventPanel panel;
    /**
     * The mouse point and legend location at the press; each drag adds the mouse's offset from
     * start to origin.
     */
    private Point start;
    private Point origin;

    public IlvLegendInteractor(IlvLegend legend, IlvChartEventPanel panel) {
        this.legend = legend;
        this.panel = panel;
    }

    public void mousePressed(MouseEvent e) {
        start = e.getPoint();
        origin = legend.getLocation();
    }

    public void mouseDragged(MouseEvent e) {
        if (start == null) {
            return;
        }
        legend.putClientProperty(DRAG_KEY, Boolean.TRUE);
        // With origin (50,40), a press at (100,100) and the mouse now at (130,90), the legend
        // moves to (80,30).
        legend.setLocation(origin.x + e.getX() - start.x, origin.y + e.getY() - start.y);
    }

    public void mouseReleased(MouseEvent e) {
        // A click without a drag leaves the mark unset, so nothing is written.
        if (legend.getClientProperty(DRAG_KEY) == null) {
            return;
        }
        legend.putClientProperty(DRAG_KEY, null);
        IlvChartDocument doc = panel.getChartView().getChartDocument();
        IlvChart chart = legend.getChart();
        Point p = legend.getLocation();
        // The chart's rule switches the legend to absolute positioning, then the legend's rule
        // gets its location, such as "80,30".
        apply(doc, chart, "legendPosition", "Absolute");
        apply(doc, legend, "location", p.x + "," + p.y);
    }

    private static void apply(IlvChartDocument doc, Object target, String property, String value) {
        IlvRule[] rules = doc.getMatchedRules(target);
        // A target that no rule matches gets no declaration, but the other call to apply still
        // runs.
        if (rules == null || rules.length == 0) {
            return;
        }
        Declaration d = doc.getCSSEngine().getDOMImplementation().createDeclaration();
        d._source = property;
        d.setValue(value);
        doc.applyStyleChange(new StyleChangeEvent.Add(target, rules[0], new Declaration[] {d}, null));
    }
}
