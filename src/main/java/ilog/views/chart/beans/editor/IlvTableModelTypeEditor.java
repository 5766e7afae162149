package ilog.views.chart.beans.editor;

import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.util.beans.editor.IlvTaggedValueEditor;

/**
 * The editor of the series type of an {@link IlvSwingTableDataSource}: whether each column or each row of the table is a data set.
 */
public class IlvTableModelTypeEditor extends IlvTaggedValueEditor
{
    public IlvTableModelTypeEditor()
    {
        super(new String[] { "COLUMN_SERIES", "ROW_SERIES" },
              new int[] { IlvSwingTableDataSource.COLUMN_SERIES,
                          IlvSwingTableDataSource.ROW_SERIES });
    }
}
