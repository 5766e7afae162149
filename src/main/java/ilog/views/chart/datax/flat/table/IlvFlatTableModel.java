package ilog.views.chart.datax.flat.table;

import ilog.views.chart.datax.IlvModelWithColumns;
import ilog.views.chart.datax.flat.table.event.FlatTableModelListener;

/**
 * A flat table model: rows and columns, cells addressed by row and column
 * index. Changes are notified to {@link FlatTableModelListener}s.
 */
public interface IlvFlatTableModel extends IlvModelWithColumns {
    /**
     * Returns the number of rows.
     */
    int getRowCount();

    /**
     * Returns the value of a cell.
     * @param row The row index.
     * @param column The column index.
     */
    Object getValueAt(int row, int column);

    /**
     * Returns the value of a cell as a double.
     * @param row The row index.
     * @param column The column index.
     */
    double getDoubleAt(int row, int column);

    /**
     * Sets the value of a cell.
     * @param value The new value.
     * @param row The row index.
     * @param column The column index.
     */
    void setValueAt(Object value, int row, int column);

    /**
     * Returns the mask of the optional event kinds that this model sends:
     * 1 before-data-change, 2 before-rows-removed, 8 before-column-removed.
     */
    int getSupportedEventsMask();

    /**
     * Adds a listener notified of the changes of this model.
     * @param listener The listener.
     */
    void addFlatTableModelListener(FlatTableModelListener listener);

    /**
     * Removes a listener.
     * @param listener The listener.
     */
    void removeFlatTableModelListener(FlatTableModelListener listener);
}
