/*
 * Drives designer inspector, data mapping and chart view classes directly, with no frame shown,
 * and checks each outcome through public getters. The helper collect walks a Swing tree
 * depth-first and gathers every component of a given type in the order it was added. Several tests
 * then take a customizer, combo box or check box by its position in that list, so their assertions
 * depend on the order in which the panels add their children. Each test builds its own inspector,
 * document or view. One test replaces the global RepaintManager and restores the former one in a
 * finally block.
 */
package ilog.views.chart.builder.docview.inspector;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.builder.gui.IlvPropertyCustomizer;
import ilog.views.builder.gui.TaggedObjectCustomizer;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvTimeStepsDefinition;
import ilog.views.chart.IlvTimeUnit;
import ilog.views.chart.builder.IlvChartDesigner;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.IlvChartView;
import ilog.views.chart.builder.wizard.IlvDataSetsModel;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.IlvRule;
import ilog.views.util.css.IlvBeanUtil;
import ilog.views.util.css.IlvCSSDOMImplementation;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The four slips of the designer, mended.
 */
class DesignerSlipsTest {

    /**
     * The walk is pre-order: a matching container is added before its own matching descendants.
     * Every JComponent is a Container, so the walk descends into all Swing children.
     */
    static void collect(Container c, Class<?> type, List<Component> out) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                out.add(k);
            }
            if (k instanceof Container) {
                collect((Container) k, type, out);
            }
        }
    }

    @Test
    void dataIndicatorYRangeFieldsEditYMinAndYMax() {
        // A null first argument and a fresh CSS DOM implementation are enough to build the
        // inspector on its own.
        IlvDataIndicatorInspector insp = new IlvDataIndicatorInspector(null, new IlvCSSDOMImplementation());
        List<Component> custs = new ArrayList<Component>();
        collect(insp, IlvPropertyCustomizer.class, custs);
        List<String> props = new ArrayList<String>();
        for (Component c : custs) {
            props.add(((IlvPropertyCustomizer) c).getProperty());
            // For every customizer found, getPropertyName must return the customizer's own
            // property, so a mismatch in any one of them fails here.
            assertEquals(((IlvPropertyCustomizer) c).getProperty(), insp.getPropertyName((IlvPropertyCustomizer) c));
        }
        // The collected list is the failure message, so a failing run shows which properties the
        // panel does edit.
        assertTrue(props.contains("ymin") && props.contains("ymax"), props.toString());
        // indexOf equals lastIndexOf only when xmin occurs at most once (both are -1 when it is
        // absent), so a second customizer bound to xmin fails this check.
        assertEquals(props.indexOf("xmin"), props.lastIndexOf("xmin"));
    }

    @Test
    void dataSetsModelMapsTheLabelColumnOfATableDataSet() {
        // The default document data model is wrapped column by column; the -1 and 0 arguments are
        // passed as they stand.
        IlvSwingTableDataSource src =
            new IlvSwingTableDataSource(IlvChartDocument.createDefaultDataModel(), IlvSwingTableDataSource.COLUMN_SERIES, -1, 0);
        IlvDataSetsModel model = new IlvDataSetsModel(src.getDataSets());
        // each data set: X, Label, Y
        assertEquals(9, model.getColumnCount());
        // Column 1 is the label column of the first series, so it reports String rather than a
        // numeric class.
        assertEquals(String.class, model.getColumnClass(1));
        // With X, Label and Y per data set, series 0 has its labels at index 1 and series 1 at 1 +
        // 3 = 4; nine columns mean three data sets.
        assertEquals(1, model.getMapping().getSeries()[0].labelsIdx);
        assertEquals(4, model.getMapping().getSeries()[1].labelsIdx);
    }

    @Test
    void dataSetsModelSharesTheXColumnAndTakesAClearedXCell() {
        Object sharedX = new Object();
        IlvDefaultDataSet a = new IlvDefaultDataSet("A", new double[] {1, 2}, new double[] {3, 4});
        IlvDefaultDataSet b = new IlvDefaultDataSet("B", new double[] {1, 2}, new double[] {5, 6});
        // The same object is stored under the same property on both data sets, and the model reads
        // that as a shared X column.
        a.putProperty("_Ilv_SHAREDX_PROP", sharedX, false);
        b.putProperty("_Ilv_SHAREDX_PROP", sharedX, false);
        IlvDataSetsModel model = new IlvDataSetsModel(new IlvDataSet[] {a, b});
        // X, A, B: both series take the shared X column
        assertEquals(3, model.getColumnCount());
        // Series 1 (B) points at column 0 instead of a column of its own, so two series need only
        // 1 + 2 = 3 columns.
        assertEquals(0, model.getMapping().getSeries()[1].xIdx);
        // Clearing the X cell of row 0 is accepted and written through to data set a as NaN.
        model.setValueAt(null, 0, 0);
        assertTrue(Double.isNaN(a.getXData(0)));
    }

    @Test
    void timeStepsPanelShowsTheUnitOfTheDefinition() {
        IlvStepsDefinitionCustomizer c = new IlvStepsDefinitionCustomizer(null, new IlvCSSDOMImplementation());
        // The customizer builds one settings panel per definition class; this one is for time
        // steps.
        IlvExtendedCustomizer.SettingPanel panel = c.createSettingPanel(IlvTimeStepsDefinition.class);
        IlvTimeStepsDefinition def = new IlvTimeStepsDefinition();
        def.setUnit(IlvTimeUnit.MONTH);
        // setObject loads the definition into the widgets, and the first combo box found is the
        // unit chooser.
        panel.setObject(def);
        List<Component> combos = new ArrayList<Component>();
        collect(panel, JComboBox.class, combos);
        // The combo shows the unit's display text, Month, not the enum constant.
        assertEquals("Month", ((JComboBox) combos.get(0)).getSelectedItem());
        // createObjectFromGUI builds a new definition from the widgets, so the unit has to survive
        // the round trip.
        assertEquals(IlvTimeUnit.MONTH, ((IlvTimeStepsDefinition) panel.createObjectFromGUI()).getUnit());
        // an automatic definition, then the unit shown set by hand
        panel.setObject(new IlvTimeStepsDefinition());
        List<Component> boxes = new ArrayList<Component>();
        // The combo still shows Month from the previous load; clearing the first check box must
        // make that shown unit the one the built definition carries.
        collect(panel, JCheckBox.class, boxes);
        ((JCheckBox) boxes.get(0)).setSelected(false);
        assertEquals(IlvTimeUnit.MONTH, ((IlvTimeStepsDefinition) panel.createObjectFromGUI()).getUnit());
    }

    @Test
    void chartViewShowsOneEventPanelWhenInitializedAgain() {
        IlvChartDocument doc = new IlvChartDocument(null);
        IlvChartView view = new IlvChartView();
        view.initializeView(doc);
        // A second call with the same document must replace the event panel rather than add one,
        // leaving exactly one child.
        view.initializeView(doc);
        assertEquals(1, view.getComponentCount());
        assertEquals(view.getEventPanel(), view.getComponent(0));
        // The event panel wraps the document's chart.
        assertEquals(doc.getChart(), view.getEventPanel().getComponent());
    }

    @Test
    void chartViewLaysOutItsNewEventPanelAndLeavesTheFormerDocument() throws Exception {
        IlvChartDocument doc = new IlvChartDocument(null);
        final IlvChartView view = new IlvChartView();
        // JComponent.revalidate returns early for a component with no parent, so the view is
        // placed in a panel first.
        new JPanel().add(view);
        view.initializeView(doc);
        // runMode sets Run mode, and the replacement panel must keep that mode.
        view.runMode();
        final List<Object> invalid = new ArrayList<Object>();
        // RepaintManager is global, so the current one is kept for the finally block to restore.
        RepaintManager former = RepaintManager.currentManager(view);
        // This subclass records each component passed to addInvalidComponent instead of scheduling
        // validation, so the test can see whether revalidate reached the view.
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addInvalidComponent(JComponent c) {
                invalid.add(c);
            }
        });
        try {
            // invokeAndWait runs the re-initialization on the event dispatch thread and blocks
            // until it has finished, so the recorded list is complete before the asserts.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    view.initializeView(new IlvChartDocument(null));
                }
            });
        } finally {
            RepaintManager.setCurrentManager(former);
        }
        assertTrue(invalid.contains(view), "a layout pass is asked for");
        assertFalse(view.getEventPanel().isTrappingEvents(), "the new panel stays in Run mode");
        // a selection in the former document no longer selects in the view
        doc.getSelectionManager().setSelection(doc.getMatchedRules(doc.getChart().getLegend())[0]);
        assertEquals(0, view.getEventPanel().getSelectionManager().getSelection().length);
    }

    @Test
    void everyTagOfTheInspectorsSetsItsProperty() throws Exception {
        // A full designer is needed because the document selection drives its inspector area.
        IlvChartDesigner d = new IlvChartDesigner();
        IlvChartDocument doc = d.getDocument();
        IlvChart chart = doc.getChart();
        // The second decoration and the style of the first data set are the two objects whose
        // inspectors are walked.
        Object[] parts = {chart.getDecorations().get(1), IlvDataSetStyle.get(chart, chart.getDataSource().getDataSet(0))};
        for (Object part : parts) {
            IlvRule rule = doc.getMatchedRules(part)[0];
            // Selecting the rule makes the inspector area show the customizer for that object.
            doc.getSelectionManager().setSelection(rule);
            List<Component> custs = new ArrayList<Component>();
            collect((Container) d.getInspectorArea().getCustomizer(), TaggedObjectCustomizer.class, custs);
            // Each of these inspectors holds exactly two tagged customizers.
            assertEquals(2, custs.size());
            for (Component c : custs) {
                TaggedObjectCustomizer t = (TaggedObjectCustomizer) c;
                // Combo index i is paired with tag i of the value editor, so the combo items must
                // be in the same order as getTags.
                for (int i = t.getComboBox().getItemCount() - 1; i >= 0; i--) {
                    t.getComboBox().setSelectedIndex(i);
                    // A fresh instance made with the public no-argument constructor turns the tag
                    // text back into the value the bean property should now hold.
                    PropertyEditor tags = t.getValueEditor().getClass().getConstructor().newInstance();
                    tags.setAsText(tags.getTags()[i]);
                    Object bean = doc.getMatchingObjects(rule)[0];
                    // The descriptor map is keyed by property name, and its read method fetches
                    // the value the combo selection wrote.
                    PropertyDescriptor pd = (PropertyDescriptor) IlvBeanUtil.getPropertyDescriptors(bean.getClass()).get(t.getProperty());
                    assertEquals(tags.getValue(), pd.getReadMethod().invoke(bean), t.getProperty() + " " + i);
                }
            }
        }
    }
}
