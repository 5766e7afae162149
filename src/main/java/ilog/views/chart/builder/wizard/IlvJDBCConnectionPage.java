/*
 * Wizard page that collects JDBC connection settings in a connector panel and turns them into a
 * JDBC data source descriptor kept in the wizard context. The panel's configStatus property
 * enables Next. Leaving with direction 1 writes the descriptor. Entering with a JDBC descriptor
 * already in the context rebuilds the panel from its URL, user, password and query. The connector
 * panel is created in init, replaced in enterPage and disposed when the page is detached from its
 * wizard.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.data.IlvJDBCConnectorPanel;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.data.IlvJDBCDataSource;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.table.TableModel;

/**
 * Wizard page that contains the configuration controls for 
 * a JDBC data source.
 */
public class IlvJDBCConnectionPage 
    extends IlvBuilderWizardPage
    implements PropertyChangeListener
{
    /**
     * Table model id under which the connector panel keeps its settings; every getter in
     * getDataSourceDescriptor reads with it.
     */
    public static final String TABLEMODEL_ID = "series";	//NLS
    /**
     * Equals "series_model", the id that enterPage passes literally to addConfiguration.
     */
    public static final String MODEL_DEF_ID = TABLEMODEL_ID + "_model";	//NLS
    
    private IlvJDBCConnectorPanel connectorPanel;

    /**
     * Constructor.
     */
    public IlvJDBCConnectionPage()
    {
        super("Wizard_JDBC_Page"); //NLS
        setTitle(IlvWizardPanel.getMessage("ChartWizard_JDBCPage_Title")); //NLS
        JPanel panel = IlvWizardUtil.createJPanel(
                new BorderLayout());
        Border empty = BorderFactory.createEmptyBorder(2,1,5,1);
        panel.setBorder(empty);
        hidePreview(true);
    }

    @Override
    public void init()
    {
        super.init();
        connectorPanel = new IlvJDBCConnectorPanel(
                getBuilderWizard().getBuilder());
        connectorPanel.addPropertyChangeListener("configStatus", this); //NLS
        // After this page the wizard goes to the mapping page rather than the memory page.
        setNextPageName("Wizard_Mapping_Page"); //NLS
        add(connectorPanel);
        setNextEnabled(false);
    }
    
    /*
     * Disposes the connector panel when the page is detached from its wizard.
     */
    @Override
    public void setWizard(IlvWizardPanel wizard) {
        super.setWizard(wizard);
        // A null wizard means the page is detached, so the panel's resources are released; init
        // must have run before this.
        if (wizard == null) {
            connectorPanel.dispose();
        }
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        setNextEnabled(event.getNewValue().equals(Boolean.TRUE));
    }

    public IlvDataSourceDescriptor getDataSourceDescriptor()
    {
        IlvJDBCDataSource dataSource;
        // Reusing an existing JDBC data source from the context keeps any of its settings not
        // overwritten below.
        if (((IlvChartWizard)getWizard()).getContext().descriptor != null &&
                ((IlvChartWizard)getWizard()).getContext().descriptor.
                getDataSource() instanceof IlvJDBCDataSource) {
            dataSource = (IlvJDBCDataSource) ((IlvChartWizard)getWizard()).getContext().descriptor.
                    getDataSource();
        } else {
            dataSource = new IlvJDBCDataSource();
        }
        dataSource.setDatabaseURL(connectorPanel.getURL(TABLEMODEL_ID));
        dataSource.setDriverClassname(connectorPanel.getDriverClass(TABLEMODEL_ID));
        String username = connectorPanel.getUserName(TABLEMODEL_ID);
        // Null user name and password are stored as empty strings.
        dataSource.setUserName(username != null ? username : ""); //NLS
        String password = connectorPanel.getUserPassword(TABLEMODEL_ID);
        dataSource.setPassword(password != null ? password : ""); //NLS
        dataSource.setQuery(connectorPanel.getQuery(TABLEMODEL_ID));
        TableModel tableModel = connectorPanel.getTableModel(TABLEMODEL_ID);        
        return new IlvJDBCDataSourceDescriptor(tableModel, dataSource);
    }
    
    public boolean leavePage(int direction)
    {
        // The superclass result does not stop the descriptor from being stored when moving in
        // direction 1.
        boolean res = super.leavePage(direction);
        if (direction == 1) {
            IlvChartWizard wizard =
                (IlvChartWizard)getWizard();
            wizard.getContext().descriptor = getDataSourceDescriptor();
        }
        return res;
    }
    
    public void enterPage()
    {
        super.enterPage();
        // If a JDBC data source is already configured, rebuild the
        // connector panel from its settings.
        if (((IlvChartWizard)getWizard()).getContext().descriptor != null &&
                ((IlvChartWizard)getWizard()).getContext().descriptor .
                getDataSource() instanceof IlvJDBCDataSource) { 
            // The old panel is unhooked, removed and disposed before replacement so it no longer
            // sends status events to this page.
            if (connectorPanel != null) {
                connectorPanel.removePropertyChangeListener(
                    "configStatus", //NLS
                    this);
                remove(connectorPanel);
                connectorPanel.dispose();
            }
            connectorPanel = new IlvJDBCConnectorPanel(
                    getBuilderWizard().getBuilder());
            connectorPanel.addPropertyChangeListener("configStatus", this); //NLS
            add(connectorPanel);
            IlvJDBCDataSource dataSource = (IlvJDBCDataSource) ((IlvChartWizard)getWizard()).getContext().descriptor.
            getDataSource();
            // Each array has one entry, for the single "series" table; null settings become empty
            // strings.
            String[] query = new String[] {
                    dataSource.getQuery() != null ? dataSource.getQuery() : ""
            };
            String[] tableNames = new String[] {
               "series" //NLS
            };
            String[] userNames = new String[] {
                    dataSource.getUserName() != null ? dataSource.getUserName() : ""
            };
            String[] userPassword = new String[] {
                    dataSource.getPassword() != null ? dataSource.getPassword() : ""
            };
            String[] dbURL = new String[] {
                    dataSource.getDatabaseURL() != null ? dataSource.getDatabaseURL() : ""
            };
            connectorPanel.addConfiguration(query, tableNames, userNames, userPassword, dbURL, "series_model"); //NLS
            // Next reflects whether the restored settings already configure the model.
            setNextEnabled(connectorPanel.areModelsConfigured());
        }  
    }
}
