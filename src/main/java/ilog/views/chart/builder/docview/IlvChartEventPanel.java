/*
 * An event panel that wraps a single IlvChart and routes its mouse input through one chart
 * selection interactor. Loading the class registers interactor factories for data indicator and
 * legend selectables with IlvSelectionInteractor, a static registration shared by every panel. The
 * constructor pushes the selection interactor, whose selection manager callers reach through
 * getSelectionManager. The panel also keeps the owning chart view, and getChart reads the chart
 * from that view rather than from the panel's component.
 */
package ilog.views.chart.builder.docview;

import ilog.views.applications.util.eventpanel.IlvEventPanel;
import ilog.views.applications.util.eventpanel.IlvSelectionManager;
import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;
import ilog.views.chart.IlvChart;
import ilog.views.chart.builder.interactor.IlvChartSelectionInteractor;
import ilog.views.chart.builder.interactor.IlvDataIndicatorInteractor;
import ilog.views.chart.builder.interactor.IlvLegendInteractor;
import ilog.views.chart.builder.selection.IlvDataIndicatorSelectable;
import ilog.views.chart.builder.selection.IlvLegendSelectable;

import javax.swing.JComponent;

/**
 * A specialized version of <code>IlvEventPanel</code>.
 * @see IlvEventPanel
 */
public class IlvChartEventPanel extends IlvEventPanel
{
    private IlvChartView chartView;
    /**
     * Created and pushed once in the constructor; getSelectionManager and getSelectionInteractor
     * both read it.
     */
    private IlvChartSelectionInteractor selectionInteractor;
    static {
        // Register interactor factories for data indicator and legend selectables
        IlvSelectionInteractor.setInteractorFactory(IlvDataIndicatorSelectable.class,
                                                    new IlvDataIndicatorInteractor.Factory());
        // Registration is keyed by selectable class, so selecting a data indicator or legend gets
        // an interactor from these factories.
        IlvSelectionInteractor.setInteractorFactory(IlvLegendSelectable.class,
                                                    new IlvLegendInteractor.Factory());

    }

    /**
     * Constructor.
     */
    public IlvChartEventPanel(IlvChartView chartView) {
        // No component at construction; the chart is attached afterwards through setComponent.
        super(null);
        this.chartView = chartView;
        selectionInteractor = new IlvChartSelectionInteractor();
        pushInteractor(selectionInteractor);
    }

    /**
     * Returns the selection manager.
     */
    public final IlvSelectionManager getSelectionManager() {
        return selectionInteractor.getSelectionManager();
    }

    /**
     * Returns the interactor which handles the selection.
     */
    public final IlvChartSelectionInteractor getSelectionInteractor() {
        return selectionInteractor;
    }

    // ---------------------------------------------------------------------
    // Component
    // ---------------------------------------------------------------------

    public void setComponent(JComponent component) {
        // null is allowed so the chart can be detached; any other non-chart component is rejected
        // before the superclass sees it.
        if (component != null && !(component instanceof IlvChart)) {
            throw new IllegalArgumentException("The component must be an " +
                                               "IlvChart instance.");
        }
        super.setComponent(component);
    }

    /**
     * Returns the chart of this application.
     */
    public final IlvChart getChart() {
        // Reflects whatever chart the view currently holds, not necessarily the component set on
        // this panel.
        return chartView.getChart();
    }

    /**
     * Returns the chart view of the application that uses this event panel.
     */
    public final IlvChartView getChartView() {
        return chartView;
    }
}
