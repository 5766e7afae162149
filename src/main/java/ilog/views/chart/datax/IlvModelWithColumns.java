package ilog.views.chart.datax;

/**
 * A model whose data is organized in columns.
 */
public interface IlvModelWithColumns {
    /**
     * Returns the number of columns.
     */
    int getColumnCount();

    /**
     * Returns the description of a column.
     * @param column The column index, from 0 to <code>getColumnCount()-1</code>.
     */
    IlvDataColumnInfo getColumn(int column);
}
