package ilog.views.chart.datax.adapter;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDefaultDataColumnInfo;
import ilog.views.chart.datax.flat.table.IlvFlatTableModel;
import ilog.views.chart.datax.flat.table.event.FlatTableModelEvent;
import ilog.views.chart.datax.flat.table.event.FlatTableModelListener;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;
import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;
import ilog.views.chart.event.IlvListenerList;

/**
 * A flat table view of the points of a chart data source: one row per
 * point, data set after data set, with the columns "DataSet" (the name of
 * the data set), "X", "Y" and "Label".
 * <p>
 * The view reads the data source at each call. Once it has listeners, it
 * follows the data source: rows are positions, so a change of the row count
 * is told as rows added or removed at the end, then all rows are told
 * changed. Its cells cannot be set.
 */
public class IlvDataSourceToFlatTableModel implements IlvFlatTableModel {

    private final IlvDataSource dataSource;
    private transient IlvListenerList listeners;
    private transient Listener sourceListener;
    // the data sets listened to, and the row count last told
    private transient IlvDataSet[] dataSets;
    private transient int rowCount;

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

    /**
     * Adds a listener; the first one connects the view to the data source.
     */
    public void addFlatTableModelListener(FlatTableModelListener listener) {
        if (listeners == null) {
            listeners = new IlvListenerList();
            sourceListener = new Listener();
            dataSource.addDataSourceListener(sourceListener);
            dataSets = new IlvDataSet[0];
            listenToDataSets();
            rowCount = getRowCount();
        }
        listeners.add(listener);
    }

    public void removeFlatTableModelListener(FlatTableModelListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.getListenerList().length == 0) {
                dataSource.removeDataSourceListener(sourceListener);
                for (int i = 0; i < dataSets.length; i++)
                    dataSets[i].removeDataSetListener(sourceListener);
                dataSets = null;
                sourceListener = null;
                listeners = null;
            }
        }
    }

    // moves the data set listener to the present data sets
    private void listenToDataSets() {
        for (int i = 0; i < dataSets.length; i++)
            dataSets[i].removeDataSetListener(sourceListener);
        dataSets = new IlvDataSet[dataSource.getDataSetCount()];
        for (int i = 0; i < dataSets.length; i++) {
            dataSets[i] = dataSource.getDataSet(i);
            dataSets[i].addDataSetListener(sourceListener);
        }
    }

    // tells the listeners of a change of the data source
    private void sourceChanged() {
        int count = getRowCount();
        int old = rowCount;
        rowCount = count;
        if (count > old)
            fire(new FlatTableModelEvent(this, FlatTableModelEvent.Type.ROWS_ADDED, old, count - 1));
        else if (count < old)
            fire(new FlatTableModelEvent(this, FlatTableModelEvent.Type.ROWS_REMOVED, count, old - 1));
        if (count > 0)
            fire(new FlatTableModelEvent(this, FlatTableModelEvent.Type.DATA_CHANGED, 0, count - 1));
    }

    private void fire(FlatTableModelEvent event) {
        if (listeners == null) // the last listener left during the change
            return;
        Object[] list = listeners.getListenerList();
        for (int i = 0; i < list.length; i++)
            event.getType().notify((FlatTableModelListener) list[i], event);
    }

    // listens to the data source and to its data sets
    private class Listener implements DataSourceListener, DataSetListener {

        public void dataSourceChanged(DataSourceEvent event) {
            if (dataSets == null) // disconnected while the event was sent
                return;
            listenToDataSets();
            sourceChanged();
        }

        public void dataSetContentsChanged(DataSetContentsEvent event) {
            if (event.getType() != DataSetContentsEvent.BEFORE_DATA_CHANGED)
                sourceChanged();
        }

        public void dataSetPropertyChanged(DataSetPropertyEvent event) {
        }
    }
}
