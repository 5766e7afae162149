package ilog.views.chart.datax.tree.list.internal;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import ilog.views.chart.datax.tree.list.IlvAbstractTreeListModel;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;

import java.util.HashMap;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * A tree list model that wraps a source model. The children of a node are
 * loaded from the source model the first time they are requested, and the
 * parent and path of each loaded node are kept in this model. Events of the
 * source model that concern loaded nodes are forwarded by this model.
 */
public class IlvHalfBufferedTreeListModel extends IlvAbstractTreeListModel {
    private final int supportedEventsMask;

    private IlvTreeListModel sourceModel;
    private HashMap nodeData = new HashMap();
    private Object root;
    private static Object[] NO_OBJECTS = new Object[0];
    private TreeListModelListener sourceListener;

    private static class TreeNodeData extends IlvTreeNodeLinks {

        boolean loaded = false;

        TreeNodeData() {
            super();
        }
    }

    /**
     * Returns the root of this model.
     *
     * @return the root of this model
     */
    @Override
    public Object getRoot() {
        Object root = this.root;
        if (root != null) {
            TreeNodeData nodeData = (TreeNodeData)this.nodeData.get(root);
            if (nodeData == null) {
                nodeData = new TreeNodeData();
                nodeData.setParent(null);
                nodeData.setPath(new TreePath(root));
                this.nodeData.put(root, nodeData);
            }
        }
        return root;
    }

    /**
     * Gets a list containing the children of the given node in this model.
     *
     * @return the list of the children of the given node in this model
     */
    @Override
    public List getChildren(Object node) {
        TreeNodeData nodeData = (TreeNodeData)this.nodeData.get(node);
        if (nodeData == null) {
            throw new IllegalArgumentException("object not provided by this " +
                                               "model: " + node);
        } else if (!nodeData.loaded) {
            // load children into this buffered model
            List originalChildren = sourceModel.getChildren(node);
            int n = originalChildren.size();
            if (n > 0) {
                TreePath path = nodeData.getPath();
                for (int i = 0; i < n; i++) {
                    Object child = originalChildren.get(i);
                    if (this.nodeData.get(child) != null) {
                        throw new InternalError("new child already in " +
                                                "model: " + child);
                    }
                    TreeNodeData childData = new TreeNodeData();
                    childData.setParent(node);
                    childData.setPath(path.pathByAddingChild(child));
                    this.nodeData.put(child, childData);
                }
                nodeData.insertChildren(originalChildren.toArray(), 0);
            }
            nodeData.loaded = true;
        }
        return nodeData.getChildren();
    }

    /**
     * Gets the path for the specified object in this model.
     *
     * @param object An object provided by this model.
     * @return the path for the specified object in this model
     * @exception IllegalArgumentException if the object is not contained
     *            in this model
     */
    @Override
    public TreePath getPath(Object object) {
        TreeNodeData node = (TreeNodeData)nodeData.get(object);
        if (node == null) {
            throw new IllegalArgumentException("object not contained in " +
                                               "model: " + object);
        } else {
            return node.getPath();
        }
    }

    /**
     * Returns the number of columns in this model.
     *
     * @return the number of columns in this model
     */
    public int getColumnCount() {
        return sourceModel.getColumnCount();
    }

    /**
     * Returns the value at the specified column of the given object.
     *
     * @param obj    the object whose value is to be queried
     * @param column the column index
     * @return the value Object at the specified cell
     */
    public Object getValueAt(Object obj, int column) {
        return sourceModel.getValueAt(obj, column);
    }

    /**
     * Sets the value of the specified cell for the given object.
     *
     * @param obj    the object whose value is to be changed
     * @param value  the new value
     * @param column the column index
     */
    public void setValueAt(Object obj, Object value, int column) {
        sourceModel.setValueAt(obj, value, column);
    }

    /**
     * Returns the double value of the specified cell for the given object.
     *
     * @param obj    the object whose value is to be queried
     * @param column the column index
     * @return the double value at the specified cell
     */
    public double getDoubleAt(Object obj, int column) {
        return sourceModel.getDoubleAt(obj, column);
    }

    /**
     * Sets the double value of the specified cell for the given object.
     *
     * @param value  the new value
     * @param obj    the object whose value is to be changed
     * @param column the column index
     */
    public void setDoubleAt(double value, Object obj, int column) {
        sourceModel.setDoubleAt(value, obj, column);
    }

    /**
     * Returns <code>Column Info</code> at the specified
     * <code>columnIndex</code> in this model.
     *
     * @param columnIndex the column index
     * @return the <code>Column Info</code> for the specified
     *         <code>column</code> in this model
     */
    public IlvDataColumnInfo getColumn(int columnIndex) {
        return sourceModel.getColumn(columnIndex);
    }

    /**
     * Returns the bit mask of the events supported by this model.
     *
     * @return the supported events mask
     */
    @Override
    public int getSupportedEventsMask() {
        return supportedEventsMask;
    }

    /**
     * Gets the parent of the given node in this model.
     * @return the parent of the given node in this model.
     */
    public Object getParent(Object node) {
        TreeNodeData nodeData = (TreeNodeData)this.nodeData.get(node);
        if (nodeData == null) {
            throw new IllegalArgumentException("object not contained in " +
                                               "model: " + node);
        } else {
            return nodeData.getParent();
        }
    }

    private void createSourceListener() {
        sourceListener = new TreeListModelListener() {
                public void eventSeriesBegin() {
                    startBatch();
                }

                public void eventSeriesEnd() {
                    endBatch();
                }

                public void dataChanged(TreeListModelEvent e) {
                    fireDataChanged(e.getObject(), e.getObjectPath(),
                                    e.isRecursive(), e.getColumn());
                }

                public void beforeDataChange(TreeListModelEvent e) {
                    fireBeforeDataChange(e.getObject(), e.getObjectPath(),
                                         e.isRecursive(),
                                         e.getColumn());
                }

                public void objectsChanged(TreeListModelEvent e) {
                    handleObjectsChanged(e.getParent(),
                                         e.getParentPath(),
                                         e.getOldObjects(),
                                         e.getNewObjects(),
                                         e.getFirstIndex());
                }

                public void beforeObjectsRemoved(TreeListModelEvent e) {
                    // nothing to do
                }

                public void duringObjectsRemoved(TreeListModelEvent treeListModelEvent) {
                    // nothing to do
                }

                public void columnAdded(TreeListModelEvent e) {
                    fireColumnAdded(e.getColumn(),
                                    e.getColumnInfo());
                }

                public void columnRemoved(TreeListModelEvent e) {
                    fireColumnRemoved(e.getColumn(),
                                      e.getColumnInfo());
                }

                public void beforeColumnRemoved(TreeListModelEvent e) {
                    fireBeforeColumnRemoved(e.getColumn(),
                                            e.getColumnInfo());
                }

                public void columnPropertyChanged(TreeListModelEvent e) {
                    fireColumnPropertyChanged(e.getType(),
                                              e.getColumn(),
                                              e.getOldValue(),
                                              e.getNewValue());
                }
            };
    }

    void fireDataChanged(Object object, TreePath objectPath,
                         boolean recursive, int column) {
        if (nodeData.get(object) == null) {
            return;
        } else {
            fireModelEvent(new TreeListModelEvent
                           (this, TreeListModelEvent.Type.DATA_CHANGED,
                            object, objectPath,
                            recursive, column));
        }
    }

    void fireBeforeDataChange(Object object, TreePath objectPath,
                              boolean recursive, int column) {
        // bit 1: before-data-change events
        if ((getSupportedEventsMask() & 1) != 0) {
            if (nodeData.get(object) == null) {
                return;
            } else {
                fireModelEvent(new TreeListModelEvent
                               (this, TreeListModelEvent.Type.BEFORE_DATA_CHANGE,
                                object, objectPath,
                                recursive, column));
            }
        }
    }

    void handleObjectsChanged(Object parent, TreePath parentPath,
                              Object[] oldObjects, Object[] newObjects,
                              int startIndex) {
        // If parent is not loaded, return immediately.
        TreeNodeData nodeData;
        if (parent != null) {
            nodeData = (TreeNodeData)this.nodeData.get(parent);
            if (nodeData == null || !nodeData.loaded) {
                return;
            }
        } else {
            nodeData = null;
        }
        if (oldObjects.length > 0) {
            // Send the DURING_OBJECTS_REMOVED event
            TreeListModelEvent beforeEvent = new TreeListModelEvent(this, TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                                    parent, parentPath, oldObjects, NO_OBJECTS, startIndex);
            this.fireModelEvent(beforeEvent);
            // Forget the removed nodes and their loaded descendants
            for (int i = 0; i < oldObjects.length; i++) {
                removeNode(oldObjects[i]);
            }
            if (nodeData != null) {
                nodeData.removeChildren(oldObjects, startIndex);
            } else {
                root = null;
            }
        }
        if (newObjects.length > 0) {
            if (nodeData != null) {
                for (int i = 0; i < newObjects.length; i++) {
                    Object newObject = newObjects[i];
                    TreeNodeData nodeData1 = new TreeNodeData();
                    nodeData1.setParent(parent);
                    nodeData1.setPath(nodeData.getPath().
                                      pathByAddingChild(newObject));
                    this.nodeData.put(newObject, nodeData1);
                }
                nodeData.insertChildren(newObjects, startIndex);
            } else {
                Object newRootObject = newObjects[0];
                TreeNodeData nodeData1 = new TreeNodeData();
                nodeData1.setParent(null);
                nodeData1.setPath(new TreePath(newRootObject));
                this.nodeData.put(newRootObject, nodeData1);
                root = newRootObject;
            }
        }
        fireModelEvent(new TreeListModelEvent
                (this, TreeListModelEvent.Type.OBJECTS_CHANGED,
                 parent, parentPath, oldObjects,
                 newObjects, startIndex));
    }

    private void removeNode(Object object) {
        TreeNodeData nodeData = (TreeNodeData)this.nodeData.get(object);
        if (nodeData != null) {
            if (nodeData.loaded) {
                for (Object o : nodeData.getChildren()) {
                    removeNode(o);
                }
            }
            this.nodeData.remove(object);
        }
    }

    void fireColumnAdded(int column, IlvDataColumnInfo info) {
        fireModelEvent(new TreeListModelEvent
                       (this, TreeListModelEvent.Type.COLUMN_ADDED,
                        column, info));
    }

    void fireColumnRemoved(int column, IlvDataColumnInfo info) {
        fireModelEvent(new TreeListModelEvent
                       (this, TreeListModelEvent.Type.COLUMN_REMOVED,
                        column, info));
    }

    void fireBeforeColumnRemoved(int column, IlvDataColumnInfo info) {
        // bit 8: before-column-removed events
        if ((getSupportedEventsMask() & 8) != 0) {
            fireModelEvent(new TreeListModelEvent
                           (this, TreeListModelEvent.Type.BEFORE_COLUMN_REMOVED,
                            column, info));
        }
    }

    void fireColumnPropertyChanged(TreeListModelEvent.Type eventType,
                                   int column,
                                   Object oldValue,
                                   Object newValue) {
        fireModelEvent(new TreeListModelEvent
                       (this, eventType, column, oldValue, newValue));
    }

    // Bit 4 is always supported; bits 1 and 8 only if the source supports them.
    private int computeEventsMask(int sourceMask, int requestedMask) {
        return (4 | sourceMask & 9) & requestedMask;
    }

    private void initListener() {
        createSourceListener();
    }

    /**
     * Creates a new tree list model using a source model.
     * @param sourceModel The source model
     */
    public IlvHalfBufferedTreeListModel(IlvTreeListModel sourceModel) {
        this(sourceModel, 15);
    }

    /**
     * Creates a new tree list model using a source model. The events of the
     * source model are dispatched by this model if they are enabled and
     * supported.
     *
     * @param sourceModel The source model
     * @param requestedEventsMask The requested supported events
     */
    public IlvHalfBufferedTreeListModel(IlvTreeListModel sourceModel,
                                        int requestedEventsMask) {
        this.supportedEventsMask = computeEventsMask(sourceModel.getSupportedEventsMask(),
                                                     requestedEventsMask);
        initListener();
        this.sourceModel = sourceModel;
        this.sourceModel.addTreeListModelListener(sourceListener);
        root = sourceModel.getRoot();
    }

    /**
     * Disposes this model by disconnecting it from its source model and then
     * setting the field <code>sourceModel</code> to <code>null</code>.
     */
    public void dispose() {
        if (sourceModel != null) {
            sourceModel.removeTreeListModelListener(sourceListener);
            sourceModel = null;
        }
    }

    /**
     * Disconnects the model from its source model.
     */
    public void disconnect() {
        if (sourceModel != null) {
            sourceModel.removeTreeListModelListener(sourceListener);
        }
    }

    /**
     * Clones this model. The clone gets its own listener on the same source
     * model and an empty set of loaded nodes.
     * @return A clone of this model
     */
    @Override
    public Object clone() {
        IlvHalfBufferedTreeListModel clone = (IlvHalfBufferedTreeListModel)
                                                 super.clone();

        clone.initListener();
        clone.sourceModel = this.sourceModel;

        if (clone.sourceModel != null) {
            clone.sourceModel.addTreeListModelListener(clone.sourceListener);
        }

        clone.nodeData = new HashMap();

        return clone;
    }

}
