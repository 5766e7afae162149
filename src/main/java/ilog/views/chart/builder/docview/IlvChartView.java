package ilog.views.chart.builder.docview;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.event.IlvMessageMapper;
import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.applications.util.eventpanel.event.SelectionEvent;
import ilog.views.applications.util.eventpanel.event.SelectionListener;
import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;
import ilog.views.builder.docview.IlvSampleView;
import ilog.views.builder.event.BuilderSelectionEvent;
import ilog.views.builder.event.BuilderSelectionListener;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.chart.IlvChart;
import ilog.views.css.model.IlvRule;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.BorderFactory;

/**
 * The sample document view for this Chart GVBuilder sample.
 * @see IlvChartDocument
 */
public class IlvChartView
    extends IlvSampleView
    implements SelectionListener,
               BuilderSelectionListener
{
    private IlvChart chart;
    private IlvChartEventPanel eventPanel;
    private boolean selectionInProgress;

    public IlvChartView() {
        selectionInProgress = false;
        setLayout(new BorderLayout());
    }

    @Override
    public void initializeView(IlvDocument document) {
        // Stop listening to the former document
        if (getDocument() != null) {
            getChartDocument().getSelectionManager().removeSelectionListener(this);
        }
        super.initializeView(document);

        // Remove the former event panel, which holds the chart; the new one keeps its mode
        boolean trap = eventPanel == null || eventPanel.isTrappingEvents();
        if (chart != null) {
            remove(eventPanel);
            chart = null;
            eventPanel.setComponent(null);
        }

        if (document == null) {
            return;
        }

        IlvChartDocument doc = (IlvChartDocument)document;

        // Get the chart from the document
        chart = doc.getChart();

        // Create an event panel to dispatch the mouse events
        eventPanel = new IlvChartEventPanel(this);
        eventPanel.trapEvent(trap);
        eventPanel.setComponent(chart);
        eventPanel.setVisible(true);

        // Listen the selection changes
        eventPanel.getSelectionManager().addSelectionListener(this);
        doc.getSelectionManager().addSelectionListener(this, 60);
        // Add an empty border around the chart
        eventPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(eventPanel, BorderLayout.CENTER);
        revalidate();
    }

    public final IlvChartEventPanel getEventPanel() {
        return eventPanel;
    }

    @Override
    protected void registerMappings(IlvMessageMapper mapper) {
        super.registerMappings(mapper);
    }

    // Builder operations
    public void editSelection(IlvSelectable selectable) {
    }
    public void styleData() {
    }

    // RUN Mode
    public void runMode() {
        eventPanel.getSelectionManager().clear();
        eventPanel.trapEvent(false);
    }

    // STYLE EDITING Mode
    public void styleEditingMode() {
        eventPanel.trapEvent(true);
    }

    public final IlvChartDocument getChartDocument() {
        return (IlvChartDocument)getDocument();
    }

    public final IlvChart getChart() {
        return chart;
    }

    // ---------------------------------------------------------------------
    // BuilderSelectionListener
    // Handles the rule selection.
    // ---------------------------------------------------------------------

    public void selectionChanged(BuilderSelectionEvent event) {
        if (selectionInProgress) {
            return;
        }

        IlvSelectionInteractor selectionInteractor = getEventPanel().getSelectionInteractor();
        Object newSelection = event.getNewSelection();
        selectionInProgress = true;

        try {
            if (newSelection instanceof IlvRule && ((IlvRule)newSelection).isEnabled()) {
                // Select the rule
                IlvRule rule = (IlvRule)newSelection;
                Object[] objs = getChartDocument().getMatchingObjects(rule);
                boolean multi = (objs.length > 1);
                if (objs.length > 0) {
                    // At least one object matches this rule, select all of them.
                    selectionInteractor.getSelectionManager().clear();
                    selectionInteractor.resetInteractor();
                    for (int i = 0; i < objs.length; i++) {
                        Object obj = objs[i];
                        if (obj != null) {
                            selectionInteractor.select(obj, multi);
                        }
                    }
                } else {
                    selectionInteractor.getSelectionManager().clear();
                    selectionInteractor.resetInteractor();
                }
            } else {
                // Clear selection
                selectionInteractor.getSelectionManager().clear();
                selectionInteractor.resetInteractor();
            }
        } finally {
            selectionInProgress = false;
        }
        repaint();
    }

    // ---------------------------------------------------------------------
    // SelectionListener
    // Handles the rule selection.
    // ---------------------------------------------------------------------

    /**
     * Called when there is one or more objects selected or unselected after a selection event
     * performed by the application user.
     *
     * @param event the event to be notified
     */
    public void selectionChanged(SelectionEvent event) {
        if (selectionInProgress) {
            return;
        }

        selectionInProgress = true;

        try {
            switch(event.getType()) {
            case SelectionEvent.SELECTED:
                // one object has been selected
                {
                    Object obj = event.getSelectable().getTarget();
                    IlvChartDocument doc = getChartDocument();
                    // Retrieves the matching rules
                    IlvRule[] rules = doc.getMatchedRules(obj);
                    if (rules != null && rules.length > 0 && rules[0] != null) {
                        doc.getSelectionManager().setSelection(rules[0]);
                    }
                }
                break;
            default:
                // any other change clears the rule selection
                {
                    getChartDocument().getSelectionManager().setSelection(null);
                }
                break;
            }
        } finally {
            selectionInProgress = false;
        }
    }

    protected void changeCursor(Cursor cursor) {
    }

    public void styleChange(StyleChangeEvent e) {
    }
}
