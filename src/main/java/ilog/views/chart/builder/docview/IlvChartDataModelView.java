package ilog.views.chart.builder.docview;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.builder.data.IlvModelTablePanel;
import ilog.views.builder.docview.IlvDataModelView;
import ilog.views.builder.gui.Utils;
import ilog.views.chart.IlvChart;
import ilog.views.chart.builder.data.IlvDateCellEditor;
import ilog.views.chart.builder.wizard.IlvDataSetsModel;
import ilog.views.chart.data.IlvDataSet;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A specialized version of <code>IlvDataModelView</code> dedicated to editing
 * the data models associated to an <code>IlvChart</code>.<br>
 * In particular the date attributes are treated with a specific editor.
 * @see IlvChartDocument#getChart
 * @see IlvChart#getDataSource
 */
public class IlvChartDataModelView extends IlvDataModelView {
    private IlvModelTablePanel modelTablePanel;

    /**
     * Initializes this view with the specified document.
     * The data window is updated with the table models
     * of the data sets of the given document.
     */
    @Override
    public void initializeView(IlvDocument document) {
        if (document != null) {
            if (modelTablePanel == null) {
                modelTablePanel = new ModelTablePanel();
                modelTablePanel.setEditable(true);
            }
            IlvChartDocument cdoc = (IlvChartDocument)document;
            IlvChart chart = cdoc.getChart();
            IlvDataSet[] tableModels= chart.getDataSource().getDataSets();
            IlvDataSetsModel model = new IlvDataSetsModel(document, tableModels);
            modelTablePanel.setTableModels(new TableModel[]{model}, null);
            removeAll();
            add(modelTablePanel, BorderLayout.CENTER);
            Utils.installDropTarget(getApplication(), modelTablePanel.getTable(0));
            revalidate();

        } else {
            if (modelTablePanel != null) {
                modelTablePanel.setTableModels(null, null);
            }
            removeAll();
            super.initializeView(document);
        }
    }

    static class ModelTablePanel extends IlvModelTablePanel {
        protected String[] getTableNames() {
            return null;
        }

        protected TableModel copyTableModel(TableModel tableModel) {
            return tableModel;
        }

        protected Object getDefaultValue(int row, DefaultTableModel model,
                                         int col, int n_cols) {
            return "0.0";
        }

        @Override
        protected Table createTable(TableModel tableModel) {
            Table tab = super.createTable(tableModel);
            tab.setDefaultEditor(Date.class, new IlvDateCellEditor());
            return tab;
        }
    }
}
