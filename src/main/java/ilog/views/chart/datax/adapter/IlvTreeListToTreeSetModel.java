/*
 * Wraps an IlvTreeListModel as an IlvAbstractTreeSetModel by delegating every data query to it and
 * re-emitting its notifications as TreeSetModelEvents. A listener registered at construction or
 * clone time passes each list-model callback to a package-private fire method. Each optional
 * before/during event is sent only if its bit is set in a mask fixed at construction. That mask is
 * the intersection of the caller's mask with the model's own supported events. Event series on the
 * source become startBatch/endBatch pairs here.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import ilog.views.chart.datax.tree.set.IlvAbstractTreeSetModel;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;

import java.util.Collection;

import javax.swing.tree.TreePath;

/**
 * An adapter of a
 * {@link ilog.views.chart.datax.tree.list.IlvTreeListModel} to a
 * tree set model.
 */
public class IlvTreeListToTreeSetModel extends IlvAbstractTreeSetModel {

    /**
     * Holds only bits 1, 2, 4 and 8. Bit 1 gates BEFORE_DATA_CHANGE, bit 2 BEFORE_OBJECTS_REMOVED,
     * bit 4 DURING_OBJECTS_REMOVED and bit 8 BEFORE_COLUMN_REMOVED.
     */
    private final int eventsMask;
    private IlvTreeListModel model;
    /**
     * Kept so that dispose() and disconnect() can unregister it from the model.
     */
    private TreeListModelListener listener;

    public Object getRoot() {
        return model.getRoot();
    }

    /**
     * Returns the model's child list itself as the Collection.
     */
    public Collection getChildren(Object parent) {
        return model.getChildren(parent);
    }

    public TreePath getPath(Object node) {
        return model.getPath(node);
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public Object getValueAt(Object node, int column) {
        return model.getValueAt(node, column);
    }

    public void setValueAt(Object value, Object node, int column) {
        model.setValueAt(value, node, column);
    }

    public double getDoubleAt(Object node, int column) {
        return model.getDoubleAt(node, column);
    }

    public void setDoubleAt(double value, Object node, int column) {
        model.setDoubleAt(value, node, column);
    }
        
    public IlvDataColumnInfo getColumn(int index) {
        return model.getColumn(index);
    }
        
    public int getSupportedEventsMask()
    {
        return this.eventsMask;
    }

    /**
     * Unlike the Swing adapter, this listener forwards every callback. The source's event series
     * become startBatch/endBatch, so a series on the list model arrives here as one batch.
     */
    private void createListener()
    {
        this.listener = new TreeListModelListener() {
                public void eventSeriesBegin() {
                    IlvTreeListToTreeSetModel.this.startBatch();
                }
                public void eventSeriesEnd() {
                    IlvTreeListToTreeSetModel.this.endBatch();
                }
                public void dataChanged(TreeListModelEvent event) {
                    IlvTreeListToTreeSetModel.this.fireDataChanged(event.getObject(), event.getObjectPath(), event.isRecursive(), event.getColumn());
                }
                public void beforeDataChange(TreeListModelEvent event) {
                    IlvTreeListToTreeSetModel.this.fireBeforeDataChange(event.getObject(), event.getObjectPath(), event.isRecursive(), event.getColumn());
                }
                public void objectsChanged(TreeListModelEvent event) {
                    IlvTreeListToTreeSetModel.this.fireObjectsChanged(event.getParent(), event.getParentPath(), event.getOldObjects(), event.getNewObjects());
                }
                public void beforeObjectsRemoved(TreeListModelEvent event) {
                    IlvTreeListToTreeSetModel.this.fireBeforeObjectsRemoved(event.getParent(), event.getParentPath(), event.getOldObjects());
                }
                public void duringObjectsRemoved(TreeListModelEvent event) {
                    IlvTreeListToTreeSetModel.this.fireDuringObjectsRemoved(event.getParent(), event.getParentPath(), event.getOldObjects());
                }
                public void columnAdded(TreeListModelEvent event) {
                    IlvTreeListToTreeSetModel.this.fireColumnAdded(event.getColumn(), event.getColumnInfo());
                }
                public void columnRemoved(TreeListModelEvent event) {
                    IlvTreeListToTreeSetModel.this.fireColumnRemoved(event.getColumn(), event.getColumnInfo());
                }
                public void beforeColumnRemoved(TreeListModelEvent event) {
                    IlvTreeListToTreeSetModel.this.fireBeforeColumnRemoved(event.getColumn(), event.getColumnInfo());
                }
                public void columnPropertyChanged(TreeListModelEvent event) {
                    IlvTreeListToTreeSetModel.this.fireColumnPropertyChanged(event.getType(), event.getColumn(), event.getOldValue(), event.getNewValue());
                }
            };
    }

    /**
     * Always fired, regardless of the mask.
     */
    void fireDataChanged(Object object, TreePath objectPath, boolean recursive, int column)
    {
        this.fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.DATA_CHANGED, object, objectPath, recursive, column));
    }

    /**
     * Sent only when bit 1 is set.
     */
    void fireBeforeDataChange(Object object, TreePath objectPath, boolean recursive, int column)
    {
        if ((this.getSupportedEventsMask() & 1) != 0)
            this.fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.BEFORE_DATA_CHANGE, object, objectPath,
                                                      recursive, column));
    }

    /**
     * A single list change is split into a removal event followed by an addition event, with
     * either one skipped when its array is empty. Both are wrapped in one batch. The finally block
     * closes the batch even when a listener throws, so startBatch and endBatch stay paired.
     */
    void fireObjectsChanged(Object parent, TreePath parentPath, Object[] removedObjects, Object[] addedObjects)
    {
        this.startBatch();
        try {
            if (removedObjects.length > 0)
                this.fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.OBJECTS_REMOVED, parent, parentPath, removedObjects));
            if (addedObjects.length > 0)
                this.fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.OBJECTS_ADDED, parent, parentPath, addedObjects));
        }
        finally {
            this.endBatch();
        }
    }


    /**
     * Needs bit 2 and at least one object; an empty removal is not reported.
     */
    void fireBeforeObjectsRemoved(Object parent, TreePath parentPath, Object[] objects)
    {
        if ((this.getSupportedEventsMask() & 2) != 0 && objects.length > 0) {
            this.fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent, parentPath, objects));
        }
    }

    /**
     * Needs bit 4 and at least one object.
     */
    void fireDuringObjectsRemoved(Object parent, TreePath parentPath, Object[] objects)
    {
        if ((this.getSupportedEventsMask() & 4) != 0 && objects.length > 0) {
            this.fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.DURING_OBJECTS_REMOVED, parent, parentPath, objects));
        }
    }

    /**
     * Column additions and removals are not gated by the mask.
     */
    void fireColumnAdded(int column, IlvDataColumnInfo info)
    {
        this.fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.COLUMN_ADDED, column, info));
    }

    void fireColumnRemoved(int column, IlvDataColumnInfo info)
    {
        this.fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.COLUMN_REMOVED, column, info));
    }

    /**
     * Needs bit 8.
     */
    void fireBeforeColumnRemoved(int column, IlvDataColumnInfo info)
    {
        if ((this.getSupportedEventsMask() & 8) != 0)
            this.fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.BEFORE_COLUMN_REMOVED, column, info));
    }

    /**
     * Maps the five known property types one-to-one. Any other type must be a TreeListModelEvent
     * ColumnPropertyChangeType, whose name and property name are copied into a new tree-set type;
     * another type would fail the cast.
     */
    void fireColumnPropertyChanged(TreeListModelEvent.Type t, int column, Object oldValue, Object newValue)
    {
        TreeSetModelEvent.Type type;
        if (t == TreeListModelEvent.Type.EMPTY_VALUE_CHANGED)
            type = TreeSetModelEvent.Type.EMPTY_VALUE_CHANGED;
        else if (t == TreeListModelEvent.Type.ENUMERATED_CHANGED)
            type = TreeSetModelEvent.Type.ENUMERATED_CHANGED;
        else if (t == TreeListModelEvent.Type.ENUM_VALUES_CHANGED)
            type = TreeSetModelEvent.Type.ENUM_VALUES_CHANGED;
        else if (t == TreeListModelEvent.Type.MIN_VALUE_CHANGED)
            type = TreeSetModelEvent.Type.MIN_VALUE_CHANGED;
        else if (t == TreeListModelEvent.Type.MAX_VALUE_CHANGED)
            type = TreeSetModelEvent.Type.MAX_VALUE_CHANGED;
        else
            type = new TreeSetModelEvent.Type.ColumnPropertyChangeType(t.getName(), ((TreeListModelEvent.Type.ColumnPropertyChangeType)t).getPropertyName());
        this.fireModelEvent(new TreeSetModelEvent(this, type, column, oldValue, newValue));
    }

    /**
     * Creates a fresh listener each time, so a clone never shares the original's listener object.
     */
    private void connectListeners()
    {
        this.createListener();
        this.model.addTreeListModelListener(this.listener);
    }

    /**
     * Constructor.
     * The resulting bean will only notify about events declared in the underlying list model's {@link IlvTreeListModel#getSupportedEventsMask()}.
     * @param model The underlying <code>IlvTreeListModel</code>.
     */
    public IlvTreeListToTreeSetModel(IlvTreeListModel model)
    {
        // 15 sets all four bits, so only the model's own supported mask limits the events.
        this(model, 15);
    }

    /**
     * Constructor.
     * The resulting bean will only notify about events declared in the underlying list model's {@link IlvTreeListModel#getSupportedEventsMask()} and in <code>eventsMask</code>.
     * @param model The underlying <code>IlvTreeListModel</code>.
     * @param eventsMask The events mask.
     */
    public IlvTreeListToTreeSetModel(IlvTreeListModel model, int eventsMask)
    {
        // Keeps only the low four bits of the model mask and intersects them with the caller's.
        // For example, a model mask of 5 with eventsMask 15 gives 5: before-data-change and
        // during-removal events pass, the other two do not.
        final int modelMask = model.getSupportedEventsMask();
        this.eventsMask = eventsMask & (((modelMask & 1) != 0 ? 1 : 0) |
                                        ((modelMask & 2) != 0 ? 2 : 0) |
                                        ((modelMask & 4) != 0 ? 4 : 0) |
                                        ((modelMask & 8) != 0 ? 8 : 0));
        this.model = model;
        this.connectListeners();
    }

    /**
     * Removes myself as a listener on that model.
     */
    public void dispose()
    {
        // The null check makes repeated calls harmless; afterwards every delegating query meets a
        // null model.
        if (this.model != null) {
            this.model.removeTreeListModelListener(this.listener);
            this.model = null;
            this.listener = null;
        }
    }

    /**
     * Disconnects myself from the underlying model.
     */
    public void disconnect()
    {
        // Stops events but keeps the model reference, so queries still delegate.
        this.model.removeTreeListModelListener(this.listener);
    }


    public Object clone()
    {
        // The copy keeps the same model and eventsMask and registers its own listener, so both
        // instances get the model's events independently.
        IlvTreeListToTreeSetModel ret = (IlvTreeListToTreeSetModel)super.clone();
        ret.model = this.model;
        ret.connectListeners();
        return ret;
    }

}
