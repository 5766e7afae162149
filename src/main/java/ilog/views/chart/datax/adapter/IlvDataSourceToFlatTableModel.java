package ilog.views.chart.datax.adapter;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDefaultDataColumnInfo;
import ilog.views.chart.datax.flat.table.IlvFlatTableModel;
import ilog.views.chart.datax.flat.table.event.FlatTableModelListener;

/**
 * A flat table view of the points of a chart data source: one row per
 * point, data set after data set, with the columns "DataSet" (the name of
 * the data set), "X", "Y" and "Label".
 * <p>
 * The view reads the data source at each call and sends no events: its
 * users follow the data source itself. Its cells cannot be set.
 */
public class IlvDataSourceToFlatTableModel implements IlvFlatTableModel {

    private final IlvDataSource dataSource;

    private final IlvDataColumnInfo[] columns = {
        new IlvDefaultDataColumnInfo("DataSet", String.class),
        new IlvDefaultDataColumnInfo("X", Double.class),
        new IlvDefaultDataColumnInfo("Y", Double.class),
        new IlvDefaultDataColumnInfo("Label", String.class)
    };

    /**
     * Creates a flat table view of the specified data source.
     */
    public IlvDataSourceToFlatTableModel(IlvDataSource dataSource) {
        if (dataSource == null)
            throw new IllegalArgumentException("null data source");
        this.dataSource = dataSource;
    }

    public int getRowCount() {
        int count = 0;
        for (int i = 0; i < dataSource.getDataSetCount(); i++)
            count += dataSource.getDataSet(i).getDataCount();
        return count;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public IlvDataColumnInfo getColumn(int column) {
        return columns[column];
    }

    public Object getValueAt(int row, int column) {
        for (int i = 0; i < dataSource.getDataSetCount(); i++) {
            IlvDataSet dataSet = dataSource.getDataSet(i);
            int count = dataSet.getDataCount();
            if (row < count) {
                switch (column) {
                case 0: return dataSet.getName();
                case 1: return new Double(dataSet.getXData(row));
                case 2: return new Double(dataSet.getYData(row));
                case 3: return dataSet.getDataLabel(row);
                default: throw new IndexOutOfBoundsException("column " + column);
                }
            }
            row -= count;
        }
        throw new IndexOutOfBoundsException("row out of range");
    }

    public double getDoubleAt(int row, int column) {
        Object value = getValueAt(row, column);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    /**
     * Not supported: the view is read-only.
     * @throws UnsupportedOperationException always.
     */
    public void setValueAt(Object value, int row, int column) {
        throw new UnsupportedOperationException();
    }

    public int getSupportedEventsMask() {
        return 0;
    }

    /** Does nothing: the view sends no events. */
    public void addFlatTableModelListener(FlatTableModelListener listener) {
    }

    /** Does nothing: the view sends no events. */
    public void removeFlatTableModelListener(FlatTableModelListener listener) {
    }
}
