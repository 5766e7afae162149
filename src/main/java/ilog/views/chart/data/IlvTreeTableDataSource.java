package ilog.views.chart.data;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDataConverter;
import ilog.views.chart.datax.flat.list.IlvAbstractFlatListModel;
import ilog.views.chart.datax.flat.list.IlvFlatListModel;
import ilog.views.chart.datax.flat.table.IlvFlatTableModel;
import ilog.views.chart.datax.flat.table.event.FlatTableModelEvent;
import ilog.views.chart.datax.flat.table.event.FlatTableModelListener;
import ilog.views.chart.datax.tree.list.IlvAbstractTreeListModel;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.datax.tree.list.IlvTreeListUtilities;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.event.IlvListenerList;
import ilog.views.chart.event.TreeTableDataSourceEvent;
import ilog.views.chart.event.TreeTableDataSourceListener;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * A data source whose data is a tree of objects with columns, for renderers
 * that draw trees, such as the treemap renderer.
 * <p>
 * The underlying model is either a tree list model, used as is, or a flat
 * table, shown as a tree whose root has one child per row (the row index,
 * an <code>Integer</code>), which follows the rows added and removed. The
 * flat model lists the objects of the tree
 * in pre-order. The data source has one data set per column: the point of
 * index i is the object of index i of the flat model, with x = i and y its
 * value in the column, as a number.
 * <p>
 * The data source also converts the column values to numbers, as the
 * tree model does.
 */
public class IlvTreeTableDataSource extends IlvAbstractDataSource implements IlvDataConverter {

    private IlvTreeListModel treeModel;
    private transient IlvFlatListModel flatModel;
    private final transient IlvListenerList treeTableListeners = new IlvListenerList();

    /**
     * Creates a data source with no model.
     */
    public IlvTreeTableDataSource() {
    }

    /**
     * Sets the underlying model to a tree list model.
     */
    public void setUnderlyingModel(IlvTreeListModel model) {
        setModels(model);
    }

    /**
     * Sets the underlying model to a flat table, shown as a tree whose root
     * has one child per row.
     */
    public void setUnderlyingModel(IlvFlatTableModel model) {
        setModels(model != null ? new TableTree(model) : null);
    }

    // replaces the models and notifies the listeners
    private void setModels(IlvTreeListModel tree) {
        IlvTreeListModel oldTree = treeModel;
        treeModel = tree;
        if (oldTree instanceof TableTree && oldTree != tree)
            ((TableTree) oldTree).dispose();
        flatModel = null;
        IlvDataSet[] dataSets = new IlvDataSet[tree != null ? tree.getColumnCount() : 0];
        for (int i = 0; i < dataSets.length; i++)
            dataSets[i] = new ColumnDataSet(i);
        initDataSets(dataSets);
        TreeTableDataSourceEvent event = new TreeTableDataSourceEvent(this,
            TreeTableDataSourceEvent.UNDERLYING_MODEL_CHANGED | TreeTableDataSourceEvent.FLAT_MODEL_CHANGED
            | (tree != oldTree ? TreeTableDataSourceEvent.TREE_MODEL_CHANGED : 0), oldTree, tree);
        Object[] listeners = treeTableListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++)
            ((TreeTableDataSourceListener) listeners[i]).dataSourceChanged(event);
    }

    /**
     * Returns the tree model of this data source, or <code>null</code>.
     */
    public IlvTreeListModel getTreeModel() {
        return treeModel;
    }

    /**
     * Returns the flat model of this data source: the objects of the tree
     * model in pre-order, with its columns.
     */
    public IlvFlatListModel getFlatModel() {
        if (flatModel == null && treeModel != null)
            flatModel = new FlatView(treeModel);
        return flatModel;
    }

    public void addTreeTableDataSourceListener(TreeTableDataSourceListener listener) {
        treeTableListeners.add(listener);
    }

    public void removeTreeTableDataSourceListener(TreeTableDataSourceListener listener) {
        treeTableListeners.remove(listener);
    }

    /**
     * Converts a value to a number, as the tree model does when it is a
     * converter; otherwise numbers give their value, dates their time,
     * booleans 1 or 0, and other values <code>NaN</code>.
     */
    public double convertToDouble(Object value) {
        if (treeModel instanceof IlvDataConverter)
            return ((IlvDataConverter) treeModel).convertToDouble(value);
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof Date)
            return ((Date) value).getTime();
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;
        return Double.NaN;
    }

    // The values of a column, by object of the flat model.
    private class ColumnDataSet extends IlvAbstractDataSet {

        private final int column;

        ColumnDataSet(int column) {
            this.column = column;
            setName(treeModel.getColumn(column).getName());
        }

        // the count follows the model
        public int getDataCount() {
            return computeDataCount();
        }

        protected int computeDataCount() {
            return getFlatModel().getObjects().size();
        }

        public double getXData(int index) {
            return index;
        }

        public double getYData(int index) {
            IlvFlatListModel flat = getFlatModel();
            return flat.getDoubleAt(flat.getObjects().get(index), column);
        }
    }

    // The tree of a flat table: a root, and one child per row.
    private static class TableTree extends IlvAbstractTreeListModel {

        private final IlvFlatTableModel table;
        private final FlatTableModelListener listener;
        private final Object root = new Object() {
            public String toString() {
                return "(root)";
            }
        };

        TableTree(IlvFlatTableModel table) {
            this.table = table;
            table.addFlatTableModelListener(listener = new FlatTableModelListener() {
                public void eventSeriesBegin() {
                }

                public void eventSeriesEnd() {
                }

                public void dataChanged(FlatTableModelEvent event) {
                }

                public void beforeDataChange(FlatTableModelEvent event) {
                }

                public void rowsAdded(FlatTableModelEvent event) {
                    rowsChanged(new Object[0], rows(event), event.getFirstRow());
                }

                public void rowsRemoved(FlatTableModelEvent event) {
                    rowsChanged(rows(event), new Object[0], event.getFirstRow());
                }

                public void beforeRowsRemoved(FlatTableModelEvent event) {
                }

                public void columnAdded(FlatTableModelEvent event) {
                }

                public void columnRemoved(FlatTableModelEvent event) {
                }

                public void beforeColumnRemoved(FlatTableModelEvent event) {
                }

                public void columnPropertyChanged(FlatTableModelEvent event) {
                }
            });
        }

        // stops following the rows of the table
        private void dispose() {
            table.removeFlatTableModelListener(listener);
        }

        // the children of the rows of an event
        private Object[] rows(FlatTableModelEvent event) {
            Object[] rows = new Object[event.getLastRow() - event.getFirstRow() + 1];
            for (int i = 0; i < rows.length; i++)
                rows[i] = Integer.valueOf(event.getFirstRow() + i);
            return rows;
        }

        // tells that children of the root were removed or added
        private void rowsChanged(Object[] oldRows, Object[] newRows, int firstIndex) {
            startBatch();
            fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.OBJECTS_CHANGED, root,
                                                  new TreePath(root), oldRows, newRows, firstIndex));
            endBatch();
        }

        public Object getRoot() {
            return root;
        }

        public List getChildren(Object parent) {
            if (parent != root)
                return Collections.EMPTY_LIST;
            return new AbstractList() {
                public Object get(int index) {
                    return Integer.valueOf(index);
                }

                public int size() {
                    return table.getRowCount();
                }
            };
        }

        public int getColumnCount() {
            return table.getColumnCount();
        }

        public IlvDataColumnInfo getColumn(int column) {
            return table.getColumn(column);
        }

        public Object getValueAt(Object object, int column) {
            return object instanceof Integer ? table.getValueAt(((Integer) object).intValue(), column) : null;
        }

        public double getDoubleAt(Object object, int column) {
            return object instanceof Integer ? table.getDoubleAt(((Integer) object).intValue(), column) : Double.NaN;
        }

        public void setValueAt(Object value, Object object, int column) {
            if (object instanceof Integer)
                table.setValueAt(value, ((Integer) object).intValue(), column);
        }

        public void setDoubleAt(double value, Object object, int column) {
            setValueAt(new Double(value), object, column);
        }
    }

    // The objects of a tree, in pre-order, as a flat list.
    private static class FlatView extends IlvAbstractFlatListModel {

        private final IlvTreeListModel tree;

        FlatView(IlvTreeListModel tree) {
            this.tree = tree;
        }

        public List getObjects() {
            List result = new ArrayList();
            Iterator iterator = IlvTreeListUtilities.preOrderIterator(tree);
            while (iterator.hasNext())
                result.add(iterator.next());
            return result;
        }

        public int getColumnCount() {
            return tree.getColumnCount();
        }

        public IlvDataColumnInfo getColumn(int column) {
            return tree.getColumn(column);
        }

        public Object getValueAt(Object object, int column) {
            return tree.getValueAt(object, column);
        }

        public void setValueAt(Object value, Object object, int column) {
            tree.setValueAt(value, object, column);
        }

        public double getDoubleAt(Object object, int column) {
            return tree.getDoubleAt(object, column);
        }

        public void setDoubleAt(double value, Object object, int column) {
            tree.setDoubleAt(value, object, column);
        }
    }
}
