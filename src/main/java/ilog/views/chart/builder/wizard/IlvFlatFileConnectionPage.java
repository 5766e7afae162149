/*
 * Wizard page that lets the user configure a CSV file source. When leaving with direction 1, it
 * stores in the wizard context a table data source descriptor built from the file's "series"
 * table. The connector panel reports its configuration status through a property change, which
 * drives the Next button. The following page is the memory data source page, which reads that
 * descriptor.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.data.IlvCSVConnectorPanel;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.util.data.IlvCSVTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Wizard page that contains the configuration controls for 
 * creating a flat file data source.
 */
public class IlvFlatFileConnectionPage 
extends IlvBuilderWizardPage
implements PropertyChangeListener
{
    private IlvCSVConnectorPanel connectorPanel;
    
    /**
     * Constructor.
     */
    public IlvFlatFileConnectionPage()
    {
        super("IlvFlatFileConnectionPage"); //NLS
        hidePreview(true);
        setTitle(IlvWizardPanel.getMessage("ChartWizard_FlatPage_Title"));
    }

    @Override
    public void init()
    {
        super.init();
        // Create a CSV file connector.
        connectorPanel = new IlvCSVConnectorPanel(
            getBuilderWizard().getBuilder(), "series_model"); //NLS
        connectorPanel.addPropertyChangeListener(
                "configStatus", //NLS
                this);
        add(connectorPanel);
        setNextPageName("Wizard_MemoryDataSource_Page"); //NLS
        // Next stays off until the panel reports a configured status.
        setNextEnabled(false);
    }

    public IlvDataSourceDescriptor getDataSourceDescriptor()
    {
        IlvCSVTableModel tableModel = connectorPanel.getTableModel("series");
        IlvSwingTableDataSource dataSource = new IlvSwingTableDataSource();
        // Copies the CSV model's number locale so the data source reads numbers the same way as
        // the table.
        dataSource.setLocale(tableModel.getNumberLocale());
        return new IlvTableDataSourceDescriptor(tableModel, dataSource);
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        setNextEnabled(event.getNewValue().equals(Boolean.TRUE));
    }
    
    public boolean leavePage(int direction) 
    {
        boolean accept = true;
        // Only direction 1 builds and stores a descriptor; other directions leave the context
        // unchanged.
        if (direction == 1) {
            IlvDataSourceDescriptor descr = null;
            try {
                descr = getDataSourceDescriptor();
                IlvChartWizard wizard =
                    (IlvChartWizard)getWizard();
                wizard.getContext().descriptor = descr;
            } catch (IllegalStateException exc) {
                // dataSourceDescriptor throws an exception when it
                // cannot return a data source because the panel
                // has not yet been configured.
                accept = false;
                exc.printStackTrace();
            }                    
        }
        // Short-circuit: when the descriptor could not be built, the superclass is not asked and
        // the page stays.
        return accept && super.leavePage(direction);
    }
}
