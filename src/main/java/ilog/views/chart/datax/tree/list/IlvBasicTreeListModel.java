package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.tree.TreePath;

/**
 * Abstract base class for tree list models that hold their own list of
 * columns. Setting a value checks it with {@link #setValueAtInternal}, then
 * sets it between a before-data-change and a data-changed event. Subclasses
 * define the tree, the reading of values, and the storage of the values of
 * each column ({@link #addColumnStorage}, {@link #removeColumnStorage}).
 */
public abstract class IlvBasicTreeListModel extends IlvAbstractTreeListModel {
    private ArrayList columns = new ArrayList();

    /**
     * Creates a model with no columns.
     */
    public IlvBasicTreeListModel() {
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public IlvDataColumnInfo getColumn(int column) {
        return (IlvDataColumnInfo) columns.get(column);
    }

    /**
     * Replaces the columns of this model. The values of the old columns are
     * dropped.
     * @param newColumns A list of {@link IlvDataColumnInfo}.
     */
    public void setColumns(List newColumns) {
        startBatch();
        try {
            for (int i = columns.size() - 1; i >= 0; i--) {
                IlvDataColumnInfo column = getColumn(i);
                fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.BEFORE_COLUMN_REMOVED,
                                                      i, column));
                columns.remove(i);
                removeColumnStorage(i, 1);
                fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.COLUMN_REMOVED,
                                                      i, column));
            }
            for (int i = 0; i < newColumns.size(); i++) {
                columns.add(newColumns.get(i));
                addColumnStorage(i, 1);
                fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.COLUMN_ADDED,
                                                      i, getColumn(i)));
            }
        } finally {
            endBatch();
        }
    }

    /**
     * Returns the columns of this model, as a read-only list.
     */
    public List getColumns() {
        return Collections.unmodifiableList(columns);
    }

    /**
     * Makes room for the values of new columns.
     * @param index The index of the first new column.
     * @param count The number of columns.
     */
    protected abstract void addColumnStorage(int index, int count);

    /**
     * Drops the values of removed columns.
     * @param index The index of the first removed column.
     * @param count The number of columns.
     */
    protected abstract void removeColumnStorage(int index, int count);

    /**
     * Returns whether the values of a column are computed rather than
     * stored; they cannot be set.
     * @param column The column index.
     */
    protected abstract boolean isColumnComputed(int column);

    /**
     * Checks whether a value can be set, and sets it.
     * @param value The new value.
     * @param object The object.
     * @param column The column index.
     * @param doIt <code>false</code> to check only, <code>true</code> to set.
     * @return Whether the value can be set.
     */
    protected abstract boolean setValueAtInternal(Object value, Object object, int column,
                                                  boolean doIt);

    /**
     * Checks whether a double value can be set, and sets it. This
     * implementation sets the value as a Double.
     * @see #setValueAtInternal
     */
    protected boolean setDoubleAtInternal(double value, Object object, int column, boolean doIt) {
        return setValueAtInternal(Double.valueOf(value), object, column, doIt);
    }

    /**
     * Returns the value of an object as a double, converted by
     * {@link #convertToDouble}.
     */
    @Override
    public double getDoubleAt(Object object, int column) {
        return convertToDouble(getValueAt(object, column));
    }

    /**
     * Sets the value of an object in a column, and notifies the listeners.
     * Nothing happens if the value cannot be set.
     */
    @Override
    public void setValueAt(Object value, Object object, int column) {
        if (setValueAtInternal(value, object, column, false)) {
            TreePath path = getPath(object);
            fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.BEFORE_DATA_CHANGE,
                                                  object, path, false, column));
            setValueAtInternal(value, object, column, true);
            fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.DATA_CHANGED,
                                                  object, path, false, column));
        }
    }

    /**
     * Sets the value of an object in a column as a double, and notifies the
     * listeners. Nothing happens if the value cannot be set.
     */
    @Override
    public void setDoubleAt(double value, Object object, int column) {
        if (setDoubleAtInternal(value, object, column, false)) {
            TreePath path = getPath(object);
            fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.BEFORE_DATA_CHANGE,
                                                  object, path, false, column));
            setDoubleAtInternal(value, object, column, true);
            fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.DATA_CHANGED,
                                                  object, path, false, column));
        }
    }

    /**
     * Releases the resources of this model. Subclasses that listen to a
     * source stop listening.
     */
    public void dispose() {
    }

    /**
     * Disconnects this model from its sources. Subclasses that listen to a
     * source stop listening.
     */
    public void disconnect() {
    }

    /**
     * Clones this model. The clone has its own list of columns.
     */
    @Override
    public Object clone() {
        IlvBasicTreeListModel clone = (IlvBasicTreeListModel) super.clone();
        clone.columns = new ArrayList(columns);
        return clone;
    }
}
