/*
 * Pairs a table model with a Swing table data source like its superclass, but its getPage returns
 * the JDBC connection page name.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.chart.data.IlvSwingTableDataSource;

import javax.swing.table.TableModel;

public class IlvJDBCDataSourceDescriptor
    extends IlvTableDataSourceDescriptor
{
    public IlvJDBCDataSourceDescriptor(TableModel tableModel,
        IlvSwingTableDataSource dataSource)
    {
        super(tableModel, dataSource);
    }
    
    public String getPage()
    {
        return "Wizard_JDBC_Page";
    }
}
