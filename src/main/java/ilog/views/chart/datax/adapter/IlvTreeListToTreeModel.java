/*
 * Exposes an IlvTreeListModel to Swing as a read-only javax.swing.tree.TreeModel, with extra
 * column accessors on top. Every structural query delegates to the underlying model's child lists.
 * A single TreeListModelListener, registered on the underlying model when the adapter is built or
 * cloned, turns data and object changes into TreeModelEvents. Those events go to the Swing
 * listeners held in a lazily created EventListenerList. Column events reach empty protected hooks
 * that subclasses may override.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;

import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * An adapter of a
 * {@link ilog.views.chart.datax.tree.list.IlvTreeListModel} to an
 * {@link javax.swing.tree.TreeModel}.
 */
public class IlvTreeListToTreeModel implements TreeModel, Cloneable {

    /**
     * Underlying model that every query delegates to; dispose() sets it to null.
     */
    private IlvTreeListModel treeListModel;

    /**
     * Swing listeners, created on the first addTreeModelListener call; while null, each fire
     * method returns without notifying. Being transient, the list is not serialized.
     */
    private transient EventListenerList listeners;

    /**
     * The one listener this adapter registers on the underlying model; dispose() and disconnect()
     * need it to unregister.
     */
    private TreeListModelListener listener;

    /**
     * Takes the listener array under the lock but notifies outside it, so a listener that adds or
     * removes listeners during dispatch does not change the current pass.
     */
    private void fireTreeNodesChanged(TreeModelEvent event) {
        if (event == null)
            throw new IllegalArgumentException("null event");
        Object[] list;
        synchronized (this) {
            if (listeners == null)
                return;
            list = listeners.getListenerList();
        }
        // EventListenerList stores class/listener pairs, so the listeners sit at odd indices; with
        // two listeners the array has length 4 and indices 1 and 3 are notified.
        for (int i = 1, n = list.length; i < n; i += 2) {
            ((TreeModelListener) list[i]).treeNodesChanged(event);
        }
    }

    private void fireTreeNodesInserted(TreeModelEvent event) {
        if (event == null)
            throw new IllegalArgumentException("null event");
        Object[] list;
        synchronized (this) { 
            if (listeners == null)
                return;
            list = listeners.getListenerList();
        }
        for (int i = 1, n = list.length; i < n; i += 2) {
            ((TreeModelListener) list[i]).treeNodesInserted(event);
        }
    }

    private void fireTreeNodesRemoved(TreeModelEvent event) {
        if (event == null)
            throw new IllegalArgumentException("null event");
        Object[] list; 
        synchronized (this) { 
            if (listeners == null)
                return;
            list = listeners.getListenerList();
        }
        for (int i = 1, n = list.length; i < n; i += 2) {
            ((TreeModelListener) list[i]).treeNodesRemoved(event);
        }
    }

    private void fireTreeStructureChanged(TreeModelEvent event) {
        if (event == null)
            throw new IllegalArgumentException("null event");
        Object[] list;
        synchronized (this) { 
            if (listeners == null)
                return;
            list = listeners.getListenerList();
        }
        for (int i = 1, n = list.length; i < n; i += 2) {
            ((TreeModelListener) list[i]).treeStructureChanged(event);
        }
    }
    
    /**
     * Null listeners are rejected here, so the fire loops never meet a null entry.
     */
    public synchronized void
        addTreeModelListener(TreeModelListener l) {
        if (l == null)
            throw new IllegalArgumentException();
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(TreeModelListener.class, l);
    }

    /**
     * Does nothing if no listener was ever added.
     */
    public synchronized void
        removeTreeModelListener(TreeModelListener l) {
        if (listeners == null)
            return;
        listeners.remove(TreeModelListener.class, l);
    }

    public Object getRoot() {        
        return treeListModel.getRoot();
    }

    /**
     * The index is applied directly to the child list, so an out-of-range index throws from
     * List.get.
     */
    public Object getChild(Object parent, int index) {
        return treeListModel.getChildren(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return treeListModel.getChildren(parent).size();
    }

    /**
     * A node counts as a leaf exactly when its child list is empty, so a parent whose children are
     * all removed turns into a leaf.
     */
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    /**
     * Edits made through a tree path are ignored; cell values change only through setValueAt.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        // not editable
    }

    /**
     * Uses List.indexOf, so the match is by equals, and a node that is not a child gives -1.
     */
    public int getIndexOfChild(Object parent, Object child) {
        return treeListModel.getChildren(parent).indexOf(child);
    }

    /**
     * Not part of TreeModel; these column accessors let table-style tree views read the underlying
     * model's columns.
     */
    public int getColumnCount() {
        return treeListModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return treeListModel.getColumn(column).getName();
    }

    public Class getColumnClass(int column) {
        return treeListModel.getColumn(column).getType();
    }

    public Object getValueAt(Object node, int column) {
        return treeListModel.getValueAt(node, column);
    }

    public void setValueAt(Object value, Object node, int column) {
        treeListModel.setValueAt(value, node, column);
    }

    /**
     * Always false, even though setValueAt passes writes on to the underlying model.
     */
    public boolean isCellEditable(Object node, int column) {
        return false;
    }
    
    /**
     * Forwards five callbacks: data, object-list, column added, column removed and column property
     * changes. The before/during callbacks and the series begin/end markers are ignored.
     */
    private void createListener()
    {
        this.listener = new TreeListModelListener() {
                public void eventSeriesBegin() {}
                public void eventSeriesEnd() {}
                public void dataChanged(TreeListModelEvent event) {
                    IlvTreeListToTreeModel.this.noteDataChanged(event.getObject(), event.getObjectPath(), event.isRecursive(), event.getColumn());
                }
                public void beforeDataChange(TreeListModelEvent event) {}
                public void objectsChanged(TreeListModelEvent event) {
                    IlvTreeListToTreeModel.this.noteObjectsChanged(event.getParent(), event.getParentPath(), event.getOldObjects(), event.getNewObjects(), event.getFirstIndex());
                }
                public void beforeObjectsRemoved(TreeListModelEvent event) {} 
                public void duringObjectsRemoved(TreeListModelEvent event) {} 
                public void columnAdded(TreeListModelEvent event) {
                    IlvTreeListToTreeModel.this.noteColumnAdded(event.getColumn(), event.getColumnInfo());
                }
                public void columnRemoved(TreeListModelEvent event) {
                    IlvTreeListToTreeModel.this.noteColumnRemoved(event.getColumn(), event.getColumnInfo());
                }
                public void beforeColumnRemoved(TreeListModelEvent event) {} 
                public void columnPropertyChanged(TreeListModelEvent event) {
                    IlvTreeListToTreeModel.this.noteColumnPropertyChanged(event.getType(), event.getColumn(), event.getOldValue(), event.getNewValue());
                }
            };
    }
    
    /**
     * The indices 0..n-1 assume that children is the node's whole child list. Each level is
     * reported through treeNodesChanged, and then every child that has children of its own is
     * handled depth-first. For example, for children [a, b] where b has [c], listeners get indices
     * {0, 1} under path, then {0} under path+b.
     */
    private void fireDescendantsInserted(Object node, TreePath path, List children)
    {
        final int n = children.size();
        final int[] childIndices = new int[n];
        for (int i = 0; i < n; ++i) childIndices[i] = i;
        this.fireTreeNodesChanged(new TreeModelEvent(this, path, childIndices, children.toArray()));
        for (int i = 0; i < n; ++i) {
            final Object child = children.get(i);
            List childDescendants = this.treeListModel.getChildren(child);
            if (childDescendants.size() > 0) {
                this.fireDescendantsInserted(child, path.pathByAddingChild(child), childDescendants);
            }
        }
    }
    
    /**
     * A path with no parent path is the root, which is reported by its path alone. Any other node
     * is reported under its parent path with its current index. With recursive set, the node's
     * whole subtree is then reported as well.
     */
    protected void noteDataChanged(Object object, TreePath objectPath, boolean recursive, int column)
    {
        if (objectPath.getParentPath() == null) {
            this.fireTreeNodesChanged(new TreeModelEvent(this, objectPath));
        }
        else {
            Object parent = objectPath.getParentPath().getLastPathComponent();
            this.fireTreeNodesChanged(new TreeModelEvent(this, 
                    objectPath.getParentPath(),
                    new int[] {this.getIndexOfChild(parent, object)},
                    new Object[] {object}));
        }
        if (recursive) {
            List children = this.treeListModel.getChildren(object);
            if (children.size() > 0) {
                this.fireDescendantsInserted(object, objectPath, children);
            }
        }
    }

    /**
     * A null parent path means the root itself was replaced: the first added object, if any,
     * becomes the path of a structure-change event, or the path is null when nothing was added.
     * Otherwise the removed objects are reported before the added ones, both at consecutive
     * indices from first; for example, first=2 with three removed objects gives {2, 3, 4}.
     */
    protected void noteObjectsChanged(Object parent, TreePath parentPath, Object[] removedObjects, Object[] addedObjects, int first)
    {
        if (parentPath == null) {
            Object newRoot = (addedObjects.length > 0) ? addedObjects[0] : null;
            this.fireTreeStructureChanged(new TreeModelEvent(this, newRoot != null ? new TreePath(newRoot) : null));
        }
        else {
            if (removedObjects.length > 0) {
                final int n = removedObjects.length;
                final int[] childIndices = new int[n];
                for (int i = 0; i < n; ++i) childIndices[i] = first + i;
                this.fireTreeNodesRemoved(new TreeModelEvent(this, parentPath, childIndices, removedObjects));
            }
            if (addedObjects.length > 0) {
                final int n = addedObjects.length;
                final int[] childIndices = new int[n];
                for (int i = 0; i < n; ++i) childIndices[i] = first + i;
                this.fireTreeNodesInserted(new TreeModelEvent(this, parentPath, childIndices, addedObjects));
            }
        }
    }
    
    /**
     * Column events reach these protected hooks, which do nothing here; subclasses can override
     * them.
     */
    protected void noteColumnAdded(int column, IlvDataColumnInfo info)
    {
    }

    protected void noteColumnRemoved(int column, IlvDataColumnInfo info)
    {
    }

    protected void noteColumnPropertyChanged(TreeListModelEvent.Type t, int column, Object oldValue, Object newValue)
    {
    }

    public IlvTreeListModel getUnderlyingModel() {
        return treeListModel;
    }
    
    /**
     * Clearing listeners matters for clone(): super.clone() copies the reference, and without this
     * the copy would notify the original's Swing listeners.
     */
    private void connectListeners()
    {
        this.listeners = null;
        createListener();
        this.treeListModel.addTreeListModelListener(this.listener);
    }
    
    /**
     * Constructor.
     * @param model The underlying <code>IlvTreeListModel</code>.
     */
    public IlvTreeListToTreeModel(IlvTreeListModel model) {
        // The model is not checked for null; a null model makes connectListeners throw a
        // NullPointerException.
        this.treeListModel = model;
        connectListeners();
    }

    /**
     * Removes myself as a listener on that model.
     */
    public void dispose() {
        // The null check makes a second dispose() do nothing. After dispose every delegating query
        // meets a null model.
        if (this.treeListModel != null) {
            this.treeListModel.removeTreeListModelListener(this.listener);
            this.treeListModel = null;
            this.listener = null;
        }
    }

    /**
     * Disconnects myself from the underlying model.
     */
    public void disconnect() {
        // Unlike dispose(), keeps the model reference, so queries still work but no further change
        // events arrive.
        this.treeListModel.removeTreeListModelListener(this.listener);
    }

    public Object clone() {
        try {
            // The copy shares the underlying model but registers its own listener and starts with
            // no Swing listeners.
            IlvTreeListToTreeModel ret = (IlvTreeListToTreeModel)super.clone();
            ret.treeListModel = this.treeListModel;
            ret.connectListeners();
            return ret;
        }
        catch (CloneNotSupportedException ex) { // should not happen
            throw new InternalError();
        }
    }

}
