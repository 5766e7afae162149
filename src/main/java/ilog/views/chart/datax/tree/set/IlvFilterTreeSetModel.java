package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;
import javax.swing.tree.TreePath;

/**
 * Abstract base class for tree set models that show a part of another tree
 * set model, the <i>filtered model</i>. It listens to the filtered model and
 * hands its changes to the <code>note...</code> methods, which subclasses
 * define to decide what they show; they send their own events with the
 * <code>fire...</code> methods. Columns and values are those of the
 * filtered model.
 */
public abstract class IlvFilterTreeSetModel extends IlvAbstractTreeSetModel {
    private final int supportedEventsMask;
    private IlvTreeSetModel filteredModel;
    private TreeSetModelListener listener;

    /**
     * Creates a model with no filtered model yet.
     * @param supportedEventsMask The mask of the optional event kinds this
     * model sends.
     */
    public IlvFilterTreeSetModel(int supportedEventsMask) {
        this.supportedEventsMask = supportedEventsMask;
    }

    @Override
    public int getSupportedEventsMask() {
        return supportedEventsMask;
    }

    /**
     * Returns the filtered model.
     */
    public IlvTreeSetModel getFilteredModel() {
        return filteredModel;
    }

    /**
     * Sets the filtered model. The root of the old model, if any, is noted as
     * removed, and the root of the new one as added.
     * @param model The new filtered model, or <code>null</code>.
     */
    public void setFilteredModel(IlvTreeSetModel model) {
        if (filteredModel != null) {
            filteredModel.removeTreeSetModelListener(listener);
            Object oldRoot = filteredModel.getRoot();
            if (oldRoot != null) {
                noteObjectsRemoved(null, null, new Object[] { oldRoot });
            }
        }
        filteredModel = model;
        if (model != null) {
            createListener();
            model.addTreeSetModelListener(listener);
            Object newRoot = model.getRoot();
            if (newRoot != null) {
                noteObjectsAdded(null, null, new Object[] { newRoot });
            }
        }
    }

    private void createListener() {
        listener = new TreeSetModelListener() {
            public void eventSeriesBegin() {
                startBatch();
            }
            public void eventSeriesEnd() {
                endBatch();
            }
            public void dataChanged(TreeSetModelEvent event) {
                noteDataChanged(event.getObject(), event.getObjectPath(), event.isRecursive(),
                                event.getColumn());
            }
            public void beforeDataChange(TreeSetModelEvent event) {
                noteBeforeDataChange(event.getObject(), event.getObjectPath(), event.isRecursive(),
                                     event.getColumn());
            }
            public void objectsAdded(TreeSetModelEvent event) {
                noteObjectsAdded(event.getParent(), event.getParentPath(), event.getObjects());
            }
            public void objectsRemoved(TreeSetModelEvent event) {
                noteObjectsRemoved(event.getParent(), event.getParentPath(), event.getObjects());
            }
            public void beforeObjectsRemoved(TreeSetModelEvent event) {
                noteBeforeObjectsRemoved(event.getParent(), event.getParentPath(), event.getObjects());
            }
            public void duringObjectsRemoved(TreeSetModelEvent event) {
                noteDuringObjectsRemoved(event.getParent(), event.getParentPath(), event.getObjects());
            }
            public void columnAdded(TreeSetModelEvent event) {
                fireModelEvent(new TreeSetModelEvent(IlvFilterTreeSetModel.this, event.getType(),
                                                     event.getColumn(), event.getColumnInfo()));
            }
            public void columnRemoved(TreeSetModelEvent event) {
                fireModelEvent(new TreeSetModelEvent(IlvFilterTreeSetModel.this, event.getType(),
                                                     event.getColumn(), event.getColumnInfo()));
            }
            public void beforeColumnRemoved(TreeSetModelEvent event) {
                noteBeforeColumnRemoved(event.getColumn(), event.getColumnInfo());
            }
            public void columnPropertyChanged(TreeSetModelEvent event) {
                fireModelEvent(new TreeSetModelEvent(IlvFilterTreeSetModel.this, event.getType(),
                                                     event.getColumn(), event.getOldValue(),
                                                     event.getNewValue()));
            }
        };
    }

    /**
     * Called when the data of an object of the filtered model has changed.
     */
    public abstract void noteDataChanged(Object object, TreePath path, boolean recursive, int column);

    /**
     * Called when the data of an object of the filtered model is about to
     * change.
     */
    public abstract void noteBeforeDataChange(Object object, TreePath path, boolean recursive,
                                              int column);

    /**
     * Called when objects have been added to the filtered model.
     * @param parent Their parent, <code>null</code> for a new root.
     * @param parentPath The path of the parent, <code>null</code> for a root.
     * @param objects The new objects.
     */
    public abstract void noteObjectsAdded(Object parent, TreePath parentPath, Object[] objects);

    /**
     * Called when objects have been removed from the filtered model.
     * @see #noteObjectsAdded
     */
    public abstract void noteObjectsRemoved(Object parent, TreePath parentPath, Object[] objects);

    /**
     * Called when objects are about to be removed from the filtered model.
     * @see #noteObjectsAdded
     */
    public abstract void noteBeforeObjectsRemoved(Object parent, TreePath parentPath,
                                                  Object[] objects);

    /**
     * Called while objects are being removed from the filtered model.
     * @see #noteObjectsAdded
     */
    public abstract void noteDuringObjectsRemoved(Object parent, TreePath parentPath,
                                                  Object[] objects);

    /**
     * Called when a column of the filtered model is about to be removed.
     * This implementation sends the same event from this model.
     * @param column The column index.
     * @param columnInfo The column.
     */
    public void noteBeforeColumnRemoved(int column, IlvDataColumnInfo columnInfo) {
        fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.BEFORE_COLUMN_REMOVED,
                                             column, columnInfo));
    }

    /**
     * Sends a data-changed event.
     */
    protected void fireDataChanged(Object object, TreePath path, boolean recursive, int column) {
        fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.DATA_CHANGED,
                                             object, path, recursive, column));
    }

    /**
     * Sends a before-data-change event.
     */
    protected void fireBeforeDataChange(Object object, TreePath path, boolean recursive, int column) {
        fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.BEFORE_DATA_CHANGE,
                                             object, path, recursive, column));
    }

    /**
     * Sends an objects-added event.
     */
    protected void fireObjectsAdded(Object parent, TreePath parentPath, Object[] objects) {
        fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.OBJECTS_ADDED,
                                             parent, parentPath, objects));
    }

    /**
     * Sends an objects-removed event.
     */
    protected void fireObjectsRemoved(Object parent, TreePath parentPath, Object[] objects) {
        fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.OBJECTS_REMOVED,
                                             parent, parentPath, objects));
    }

    /**
     * Sends a before-objects-removed event.
     */
    protected void fireBeforeObjectsRemoved(Object parent, TreePath parentPath, Object[] objects) {
        fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                             parent, parentPath, objects));
    }

    /**
     * Sends a during-objects-removed event.
     */
    protected void fireDuringObjectsRemoved(Object parent, TreePath parentPath, Object[] objects) {
        fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.DURING_OBJECTS_REMOVED,
                                             parent, parentPath, objects));
    }

    @Override
    public int getColumnCount() {
        return filteredModel.getColumnCount();
    }

    @Override
    public IlvDataColumnInfo getColumn(int column) {
        return filteredModel.getColumn(column);
    }

    @Override
    public Object getValueAt(Object object, int column) {
        return filteredModel.getValueAt(object, column);
    }

    @Override
    public void setValueAt(Object value, Object object, int column) {
        filteredModel.setValueAt(value, object, column);
    }

    @Override
    public double getDoubleAt(Object object, int column) {
        return filteredModel.getDoubleAt(object, column);
    }

    @Override
    public void setDoubleAt(double value, Object object, int column) {
        filteredModel.setDoubleAt(value, object, column);
    }

    /**
     * Stops listening to the filtered model and forgets it.
     */
    public void dispose() {
        if (filteredModel != null) {
            filteredModel.removeTreeSetModelListener(listener);
            filteredModel = null;
            listener = null;
        }
    }

    /**
     * Stops listening to the filtered model.
     */
    public void disconnect() {
        if (filteredModel != null) {
            filteredModel.removeTreeSetModelListener(listener);
        }
    }

    /**
     * Clones this model. The clone listens to the same filtered model.
     */
    @Override
    public Object clone() {
        IlvFilterTreeSetModel clone = (IlvFilterTreeSetModel) super.clone();
        if (filteredModel != null) {
            clone.createListener();
            filteredModel.addTreeSetModelListener(clone.listener);
        }
        return clone;
    }
}
