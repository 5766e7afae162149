package ilog.views.chart.datax.flat.table;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDataConverter;
import ilog.views.chart.datax.flat.internal.storage.IlvColumnStorage;
import ilog.views.chart.datax.flat.table.event.FlatTableModelEvent;
import ilog.views.chart.datax.flat.table.event.FlatTableModelListener;
import ilog.views.chart.datax.internal.IlvModelEvents;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.event.EventListenerList;

/**
 * A flat table model that stores its values, one {@link IlvColumnStorage}
 * per column. Subclasses that compute their values override the value
 * access methods, {@link #isColumnComputed} and {@link #createColumnStorage}.
 */
public class IlvDefaultFlatTableModel implements IlvFlatTableModel, IlvDataConverter, Cloneable {
    private transient EventListenerList listeners;
    private ArrayList columns = new ArrayList();
    // One storage per column, or null for a column that stores nothing.
    private ArrayList storages = new ArrayList();
    private int rowCount;

    /**
     * Creates a table with no rows and no columns.
     */
    public IlvDefaultFlatTableModel() {
    }

    /**
     * Creates a table with columns, holding the empty values of the columns.
     * @param rowCount The number of rows.
     * @param columns The columns.
     */
    public IlvDefaultFlatTableModel(int rowCount, IlvDataColumnInfo[] columns) {
        for (int i = 0; i < columns.length; i++) {
            this.columns.add(columns[i]);
            IlvColumnStorage storage = createColumnStorage(columns[i]);
            if (storage != null) {
                storage.insertRows(0, rowCount);
            }
            storages.add(storage);
        }
        this.rowCount = rowCount;
    }

    /**
     * Creates the storage of a column. This implementation returns a storage
     * filled with the empty value of the column.
     * @param columnInfo The column.
     * @return The storage, or <code>null</code> if the column stores nothing.
     */
    protected IlvColumnStorage createColumnStorage(IlvDataColumnInfo columnInfo) {
        return new IlvColumnStorage(columnInfo.getEmptyValue());
    }

    /**
     * Returns whether the values of a column are computed rather than
     * stored; they cannot be set. This implementation returns
     * <code>false</code>.
     * @param column The column index.
     */
    protected boolean isColumnComputed(int column) {
        return false;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public IlvDataColumnInfo getColumn(int column) {
        return (IlvDataColumnInfo) columns.get(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        IlvColumnStorage storage = (IlvColumnStorage) storages.get(column);
        return storage != null ? storage.get(row) : getColumn(column).getEmptyValue();
    }

    @Override
    public double getDoubleAt(int row, int column) {
        return convertToDouble(getValueAt(row, column));
    }

    /**
     * Sets the value of a cell, and notifies the listeners. Nothing happens
     * if the cell cannot be set.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (setValueAtInternal(value, row, column, false)) {
            fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.BEFORE_DATA_CHANGE,
                                                   row, row, column));
            setValueAtInternal(value, row, column, true);
            fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.DATA_CHANGED,
                                                   row, row, column));
        }
    }

    /**
     * Sets the value of a cell as a double, and notifies the listeners.
     * Nothing happens if the cell cannot be set.
     */
    public void setDoubleAt(double value, int row, int column) {
        if (setDoubleAtInternal(value, row, column, false)) {
            fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.BEFORE_DATA_CHANGE,
                                                   row, row, column));
            setDoubleAtInternal(value, row, column, true);
            fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.DATA_CHANGED,
                                                   row, row, column));
        }
    }

    /**
     * Checks whether a cell can be set, and sets it.
     * @param value The new value.
     * @param row The row index.
     * @param column The column index.
     * @param doIt <code>false</code> to check only, <code>true</code> to set.
     * @return Whether the cell can be set.
     */
    protected boolean setValueAtInternal(Object value, int row, int column, boolean doIt) {
        IlvColumnStorage storage = (IlvColumnStorage) storages.get(column);
        if (isColumnComputed(column) || storage == null) {
            return false;
        }
        if (doIt) {
            storage.set(row, value);
        }
        return true;
    }

    /**
     * Checks whether a cell can be set to a double, and sets it.
     * @see #setValueAtInternal
     */
    protected boolean setDoubleAtInternal(double value, int row, int column, boolean doIt) {
        return setValueAtInternal(Double.valueOf(value), row, column, doIt);
    }

    /**
     * Sets the number of rows, adding rows at the end or removing the last
     * ones.
     * @param rowCount The new number of rows.
     */
    public void setRowCount(int rowCount) {
        if (rowCount > this.rowCount) {
            insertRows(this.rowCount, rowCount - this.rowCount);
        } else if (rowCount < this.rowCount) {
            removeRows(rowCount, this.rowCount - rowCount);
        }
    }

    /**
     * Adds a row of empty values at the end.
     */
    public void addRow() {
        insertRows(rowCount, 1);
    }

    /**
     * Adds a row at the end.
     * @param values The values of the row, one per column.
     */
    public void addRow(Object[] values) {
        insertRow(rowCount, values);
    }

    /**
     * Inserts a row of empty values.
     * @param row The index of the new row.
     */
    public void insertRow(int row) {
        insertRows(row, 1);
    }

    /**
     * Inserts a row.
     * @param row The index of the new row.
     * @param values The values of the row, one per column.
     */
    public void insertRow(int row, Object[] values) {
        insertStorageRows(row, 1);
        for (int c = 0; c < values.length && c < storages.size(); c++) {
            IlvColumnStorage storage = (IlvColumnStorage) storages.get(c);
            if (storage != null) {
                storage.set(row, values[c]);
            }
        }
        fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.ROWS_ADDED, row, row));
    }

    /**
     * Inserts rows of empty values.
     * @param row The index of the first new row.
     * @param count The number of rows.
     */
    public void insertRows(int row, int count) {
        if (count > 0) {
            insertStorageRows(row, count);
            fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.ROWS_ADDED,
                                                   row, row + count - 1));
        }
    }

    private void insertStorageRows(int row, int count) {
        if (row < 0 || row > rowCount) {
            throw new IndexOutOfBoundsException("row " + row);
        }
        for (int c = 0; c < storages.size(); c++) {
            IlvColumnStorage storage = (IlvColumnStorage) storages.get(c);
            if (storage != null) {
                storage.insertRows(row, count);
            }
        }
        rowCount += count;
    }

    /**
     * Removes a row.
     * @param row The row index.
     */
    public void removeRow(int row) {
        removeRows(row, 1);
    }

    /**
     * Removes rows.
     * @param row The index of the first row removed.
     * @param count The number of rows.
     */
    public void removeRows(int row, int count) {
        if (count <= 0) {
            return;
        }
        if (row < 0 || row + count > rowCount) {
            throw new IndexOutOfBoundsException("rows " + row + " to " + (row + count - 1));
        }
        fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.BEFORE_ROWS_REMOVED,
                                               row, row + count - 1));
        for (int c = 0; c < storages.size(); c++) {
            IlvColumnStorage storage = (IlvColumnStorage) storages.get(c);
            if (storage != null) {
                storage.removeRows(row, count);
            }
        }
        rowCount -= count;
        fireModelEvent(new FlatTableModelEvent(this, FlatTableModelEvent.Type.ROWS_REMOVED,
                                               row, row + count - 1));
    }

    /**
     * Returns the mask of the optional event kinds sent by this model: all of
     * them (before-data-change, before-rows-removed, before-column-removed).
     */
    @Override
    public int getSupportedEventsMask() {
        return 11;
    }

    @Override
    public void addFlatTableModelListener(FlatTableModelListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        synchronized (this) {
            if (listeners == null) {
                listeners = new EventListenerList();
            }
            listeners.add(FlatTableModelListener.class, listener);
        }
    }

    @Override
    public void removeFlatTableModelListener(FlatTableModelListener listener) {
        synchronized (this) {
            if (listeners != null) {
                listeners.remove(FlatTableModelListener.class, listener);
            }
        }
    }

    /**
     * Notifies the listeners of an event, unless its kind is not supported by
     * this model.
     * @param event The event.
     */
    public void fireModelEvent(FlatTableModelEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("null event");
        }
        if (!IlvModelEvents.isSent(event.getType(), getSupportedEventsMask())) {
            return;
        }
        Object[] ll;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            ll = listeners.getListenerList();
        }
        IlvModelEvents.notifyListeners(ll, event.getType(), event);
    }

    /**
     * Converts a value to a double: <code>null</code> gives NaN, numbers
     * their value, booleans 1 or 0, dates their time in milliseconds, and
     * other values the first 7 bytes of the UTF-8 form of their string, read
     * as a number in base 256.
     */
    @Override
    public double convertToDouble(Object value) {
        if (value == null) {
            return Double.NaN;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1.0 : 0.0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        try {
            byte[] bytes = value.toString().getBytes("UTF-8");
            int len = Math.min(bytes.length, 7);
            double result = 0.0;
            for (int i = 0; i < len; i++) {
                result = result * 256.0 + (bytes[i] & 0xff);
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            return Double.NaN;
        }
    }

    /**
     * Releases the values and the listeners of this table.
     */
    public void dispose() {
        synchronized (this) {
            listeners = null;
        }
        storages.clear();
        columns.clear();
        rowCount = 0;
    }

    /**
     * Disconnects this table from its sources. This table has none, so
     * nothing happens; subclasses that listen to a source stop listening.
     */
    public void disconnect() {
    }

    /**
     * Clones this table. The clone has its own values and no listeners.
     */
    @Override
    public Object clone() {
        try {
            IlvDefaultFlatTableModel clone = (IlvDefaultFlatTableModel) super.clone();
            clone.listeners = null;
            clone.columns = new ArrayList(columns);
            clone.storages = new ArrayList();
            for (int c = 0; c < storages.size(); c++) {
                IlvColumnStorage storage = (IlvColumnStorage) storages.get(c);
                clone.storages.add(storage != null ? storage.clone() : null);
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
