/*
 * Wizard page that shows the chart's data as an editable in-memory table. When leaving with
 * direction 1, it stores a table data source descriptor for that table in the wizard context. The
 * nested table panel takes its model from the context's descriptor, or from a default chart data
 * model. It listens to the first model so that structure changes drop the stored mapping and Next
 * is enabled only for a non-empty table. A JDBC data source from an earlier step is rebuilt as a
 * plain table data source once the table model is no longer a JDBC one.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.data.IlvModelTablePanel;
import ilog.views.builder.wizard.IlvMemoryPage;
import ilog.views.chart.builder.data.IlvDateCellEditor;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.data.IlvJDBCDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.util.data.IlvJDBCTableModel;

import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Wizard page that contains the configuration controls for 
 * a memory data source.
 */
public class IlvMemoryConnectionPage 
    extends IlvMemoryPage
{
    /**
     * This is the customized table model panel that we use.
     */
    public static class ModelTablePanel extends IlvModelTablePanel
    {    
        /**
         * Gives access to the shared context; must be set before getTableModels runs.
         */
        private IlvChartWizard wizard;
        
        private TableModelListener tableModelListener = new TableModelListener(){
            public void tableChanged(TableModelEvent e)
            {
                // Column -1 is TableModelEvent.ALL_COLUMNS, so the change may alter the column
                // layout and the stored mapping is cleared.
                if (e.getColumn() == -1) {
                    if (wizard.getContext().descriptor != null &&
                            wizard.getContext().descriptor.getDataSource() 
                            instanceof IlvSwingTableDataSource) {
                        ((IlvSwingTableDataSource)
                                wizard.getContext().descriptor.getDataSource()).
                                setMapping(null);
                    }
                }
                // Next needs at least one column and one row; every model event re-checks this.
                TableModel model = (TableModel) e.getSource();
                ((IlvWizardPanel)wizard).getCurrentPage().setNextEnabled( 
                        model.getColumnCount() > 0 && model.getRowCount() > 0);
            }
            
        };
    
        public ModelTablePanel(IlvChartWizard wizard)
        {
            // Assigned first because getTableModels reads the wizard context.
            this.wizard = wizard;
            TableModel[] models = getTableModels();
            setTableModels(models, getTableNames());            
        }
        
        protected String[] getTableNames()
        {
            return null;
        }
        
        protected TableModel[] getTableModels()
        {
            // A descriptor from an earlier page, such as the flat file page, supplies the model;
            // otherwise a default data model is created.
            TableModel tableModel = wizard.getContext().descriptor != null ?
                wizard.getContext().descriptor.getTableModel() :
                IlvChartDocument.createDefaultDataModel();            
            return new TableModel[]{tableModel};
        }
        
        protected Object getDefaultValue(int row,
                                         DefaultTableModel model,
                                         int column,
                                         int modelColumn)
        {
            // Numeric columns get a Double zero for new cells; any other or out-of-range column
            // gets the string "0.0".
            if (modelColumn > -1 && modelColumn < model.getColumnCount()) {
                if (Number.class.isAssignableFrom(model.getColumnClass(modelColumn))) {
                    return new Double(0);
                }
            }
            return "0.0"; //NLS
        }
        
        public void setTableModels(TableModel[] models,
                                   String[] tableNames) {
            // the first table model is the one used by the chart view.
            TableModel tableModel = getTableModel(0);
            // The listener moves from the old first model to the new one, so only the current
            // model is observed and it is never added twice.
            if (tableModel != null) {
                tableModel.removeTableModelListener(tableModelListener);
            }
            super.setTableModels(models, tableNames);
            tableModel = getTableModel(0);
            if (tableModel != null) {
                tableModel.addTableModelListener(tableModelListener);
            }
        }
        
        // we customize the table to add a special editor for Date values.
        protected IlvModelTablePanel.Table createTable(
                TableModel tableModel)
        {
            IlvModelTablePanel.Table table = super.createTable(tableModel);
            // Cells whose column class is Date use this editor.
            table.setDefaultEditor(Date.class, new IlvDateCellEditor());
            return table;
        }  
        
        /**
         * Resets the panel to its initial state.
         */
        public void reset()
        {
            super.reset();
            // After a reset, Next is re-evaluated from the first model with the same rule the
            // listener uses, plus a null check.
            TableModel tableModel = getTableModel(0);
            ((IlvWizardPanel)wizard).getCurrentPage().setNextEnabled( 
                    tableModel != null && 
                    tableModel.getColumnCount() > 0 &&
                    tableModel.getRowCount() > 0);
        }
    };
    
    protected IlvModelTablePanel createTablePanel()
    {
        // The wizard is passed so the panel can read the context descriptor.
        return new ModelTablePanel((IlvChartWizard)getWizard());
    }
    
    public IlvDataSourceDescriptor getDataSourceDescriptor()
    {
        TableModel tableModel = getTableModel(0);
        IlvSwingTableDataSource dataSource;
        // An existing table data source is reused so its settings carry over to the new
        // descriptor.
        if (((IlvChartWizard)getWizard()).getContext().descriptor != null &&
                ((IlvChartWizard)getWizard()).getContext().descriptor.
                getDataSource() instanceof IlvSwingTableDataSource) {
            dataSource = (IlvSwingTableDataSource) ((IlvChartWizard)getWizard()).getContext().
            descriptor.getDataSource();
            // A JDBC data source whose table is no longer a JDBC model becomes a plain table data
            // source with the same table model, series type, X series index and label index.
            if (dataSource instanceof IlvJDBCDataSource 
                    && ! (tableModel instanceof IlvJDBCTableModel)) {
                dataSource = new IlvSwingTableDataSource(
                    ((IlvJDBCDataSource) dataSource).getTableModel(),
                    ((IlvJDBCDataSource) dataSource).getSeriesType(),
                    ((IlvJDBCDataSource) dataSource).getXSeriesIndex(),
                    ((IlvJDBCDataSource) dataSource).getDataLabelsIndex());
            }
        } else {
            dataSource = new IlvSwingTableDataSource();
        }
        return new IlvTableDataSourceDescriptor(tableModel, dataSource);
    }
    
    public boolean leavePage(int direction)
    {
        boolean accept = super.leavePage(direction);
        if (direction == 1) {
            IlvChartWizard wizard =
                (IlvChartWizard)getWizard();
            // Stored when moving in direction 1 even if the superclass result is false.
            wizard.getContext().descriptor = getDataSourceDescriptor();
        }
        return accept;
    }
    
    public void enterDone()
    {
        // In enterDone the context's table data source is detached from its table model.
        super.enterDone();
        // Detach the table model from the configured table data source.
        if (((IlvChartWizard)getWizard()).getContext().descriptor != null &&
                 ((IlvChartWizard)getWizard()).getContext().descriptor.getDataSource()
                 instanceof IlvSwingTableDataSource) { 
            ((IlvSwingTableDataSource)((IlvChartWizard)getWizard()).getContext().
                descriptor.getDataSource()).setTableModel(null);
        }        
    }
    
    public void enterPage()
    {
        super.enterPage();
        // Reloads the table from the context on every entry, so a descriptor set by an earlier
        // page is shown.
        getTablePanel().setTableModels(
            ((ModelTablePanel)getTablePanel()).getTableModels(),
            ((ModelTablePanel)getTablePanel()).getTableNames());
    }

}
