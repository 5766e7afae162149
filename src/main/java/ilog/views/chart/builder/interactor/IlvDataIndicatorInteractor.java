/*
 * Moves a selected data indicator by dragging and records the move as a style declaration. A press
 * stores the data point under the mouse; the release converts its own point and takes the
 * difference along one axis. It then adds a declaration to the first rule matching the indicator,
 * so the new position is declared in the style sheet rather than set on the indicator directly.
 */
package ilog.views.chart.builder.interactor;

import ilog.views.applications.util.eventpanel.IlvEventPanel;
import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.IlvChartEventPanel;
import ilog.views.chart.builder.docview.inspector.IlvDataIndicatorInspector;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.css.model.IlvRule;
import ilog.views.util.css.parser.Declaration;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Drags a selected data indicator along its axis: the rule of the indicator then declares its
 * new value or range.
 */
public class IlvDataIndicatorInteractor extends MouseInputAdapter {

    /** Creates the interactors of selected data indicators. */
    public static class Factory implements IlvSelectionInteractor.Factory {
        public javax.swing.event.MouseInputListener createInteractor(IlvSelectable s, IlvEventPanel panel) {
            // The selectable's target must be a data indicator and the panel a chart event panel,
            // or the casts fail.
            return new IlvDataIndicatorInteractor((IlvDataIndicator) s.getTarget(), (IlvChartEventPanel) panel);
        }
    }

    private final IlvDataIndicator indicator;
    private final IlvChartEventPanel panel;
    /**
     * Data coordinates of the last press; null until then, so a release before any press does
     * nothing.
     */
    private IlvDoublePoints start;

    public IlvDataIndicatorInteractor(IlvDataIndicator indicator, IlvChartEventPanel panel) {
        this.indicator = indicator;
        this.panel = panel;
    }

    private IlvDoublePoints toData(MouseEvent e) {
        IlvChart chart = indicator.getChart();
        Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), chart.getChartArea());
        IlvDoublePoints pts = new IlvDoublePoints(p.x, p.y);
        // The pixel point is converted in place into data values through the indicator's
        // coordinate system; a negative axis index falls back to the first one.
        chart.getProjector().toData(pts, chart.getChartArea().getPlotRect(),
                                    chart.getCoordinateSystem(Math.max(0, indicator.getAxisIndex())));
        return pts;
    }

    public void mousePressed(MouseEvent e) {
        start = toData(e);
    }

    public void mouseReleased(MouseEvent e) {
        // Indicators of type 4 are never moved.
        if (start == null || indicator.getType() == 4) {
            return;
        }
        IlvDoublePoints end = toData(e);
        // Types 0 and 2 move along x, the others along y.
        boolean x = indicator.getType() == 0 || indicator.getType() == 2;
        double delta = x ? end.getX(0) - start.getX(0) : end.getY(0) - start.getY(0);
        if (delta == 0) {
            return;
        }
        IlvChartDocument doc = panel.getChartView().getChartDocument();
        IlvRule[] rules = doc.getMatchedRules(indicator);
        // With no matched rule there is nowhere to declare the change, so the drag is dropped.
        if (rules == null || rules.length == 0) {
            return;
        }
        StyleChangeEvent ev;
        // Types 0 and 1 carry a single value: with value 10 and a drag from 3 to 5.5, the
        // declaration is value 12.5.
        if (indicator.getType() <= 1) {
            Declaration d = doc.getCSSEngine().getDOMImplementation().createDeclaration();
            d._source = "value";
            d.setValue(Double.toString(indicator.getValue() + delta));
            ev = new StyleChangeEvent.Add(indicator, rules[0], new Declaration[] {d}, null);
        } else {
            // Other types carry a range whose two ends shift by the same amount: the range [2,6]
            // with a delta of 1 becomes [3,7].
            IlvDataInterval r = indicator.getRange();
            ev = IlvDataIndicatorInspector.createRangeEvent(indicator, doc.getCSSEngine().getDOMImplementation(),
                                                            rules[0], false, r.getMin() + delta,
                                                            r.getMax() + delta, -1, -1);
        }
        doc.applyStyleChange(ev);
    }
}
