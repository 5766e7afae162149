package ilog.views.chart.builder.wizard;

import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.data.IlvDataSource;

import javax.swing.table.TableModel;

/**
 * Helper class that holds a table model and the data source
 * that is configured from it.
 */
public class IlvDataSourceDescriptor 
{
    private final TableModel tableModel;
    private final IlvDataSource dataSource;
    
    /**
     * Constructor.
     * @param tableModel A table model that contains the data.
     * @param dataSource The data source that is to be configured with
     * an IlvDataMapping.
     */
    public IlvDataSourceDescriptor(TableModel tableModel, 
            IlvDataSource dataSource)
    {
        this.tableModel = tableModel;
        this.dataSource = dataSource;
    }
            
    public final TableModel getTableModel()
    {
        return tableModel;
    }
    
    public final IlvDataSource getDataSource()
    {
        return dataSource;
    }
    
    /**
     * Returns true if the data mapping can be edited
     * on this data source.
     */
    public boolean isMappingEditable()
    {
        return true;
    }
    
    public final IlvDataSource getMappedDataSource(IlvDataMapping mapping)
        throws IlvDataMappingException
    {
        applyMapping(mapping);        
        return dataSource;
    }
    
    public IlvDataMapping createDefaultMapping()
    {
        return tableModel != null ?
            IlvDataMapping.autoMapping(tableModel) : null;
    }
    
    /**
     * Called to apply the given mapping to the data source.
     * This base class method does nothing.
     * @throws IlvDataMappingException if the mapping is not applicable.
     */
    public void applyMapping(IlvDataMapping mapping)
        throws IlvDataMappingException
    {
        // default does nothing.
    }
    
    public String getPage()
    {
        return "Wizard_MemoryDataSource_Page"; //NLS
    }

}
