/*
 * Exposes a Swing TreeModel that also offers table-style column methods as a column-based
 * tree-list model, reading column metadata and cell values through methods looked up by
 * reflection. Nodes are registered lazily in a map from node object to per-node data (parent,
 * path, child list, loaded flag): the root on getRoot, and each level of children on the first
 * getChildren call for their parent. A listener on the source model turns its insert, remove,
 * change and structure events into tree-list events, updating only nodes already registered. Each
 * multi-node source event is batched, so its tree-list events are delivered together at the end.
 * Structural edits through this model are refused; only cell values can be written back to the
 * source.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDefaultDataColumnInfo;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import ilog.views.chart.datax.tree.list.IlvAbstractTreeListModel;
import ilog.views.chart.datax.tree.list.IlvBasicTreeListModel;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Columns come from the source model's reflective methods or from the caller, and the tree shape
 * always comes from the source model's getRoot, getChildCount and getChild.
 */
public class IlvTreeTableToTreeListModel extends IlvDefaultTreeListModel {

    /**
     * Fixed at construction by computeEventsMask; with the default request of 15, only bits in
     * both 0xc and the superclass's mask survive, so 15 & 0xc gives 0xc at most.
     */
    private final int supportedEventsMask;

    /**
     * Source of structure and cell values; dispose sets it to null.
     */
    private TreeModel treeModel;

    /**
     * Looked up once on the source model's runtime class by validateTreeTableModel, invoked by the
     * _model_ methods, and shared with clones.
     */
    private Method getColumnCountMethod;
    private Method getColumnNameMethod;
    private Method getColumnClassMethod;
    private Method getValueAtMethod;
    private Method setValueAtMethod;

    /**
     * Maps each registered node object to its TreeNodeData; lookups use equals and hashCode, so
     * node objects must be distinct in that sense across the loaded tree.
     */
    private HashMap nodeLinks = new HashMap();
    /**
     * Current root; it may be set before the root has a map entry, because insertNode and
     * structureChanged only set this field and getRoot creates the entry on demand.
     */
    private Object rootObject;
    private static final Object[] emptyObjectArray = new Object[0];

    /**
     * Events held while batchDepth is above zero, kept in the order they were raised; both fields
     * are guarded by this object's monitor.
     */
    private ArrayList pendingEvents = new ArrayList();
    private int batchDepth = 0;

    /**
     * Looks up the five column methods on the model's runtime class. It rejects the model with
     * IllegalArgumentException if any is missing or inaccessible, or if any declares exception
     * types. It must run before any _model_ call, since those calls use the Method fields set
     * here.
     */
    private void validateTreeTableModel() {
        Class klass = treeModel.getClass();
        try {
            getColumnCountMethod = klass.getMethod("getColumnCount");
            getColumnNameMethod = klass.getMethod("getColumnName", new Class[] { int.class });
            getColumnClassMethod = klass.getMethod("getColumnClass", new Class[] { int.class });
            getValueAtMethod = klass.getMethod("getValueAt",
                                               new Class[] { Object.class, int.class });
            setValueAtMethod = klass.getMethod("setValueAt",
                                               new Class[] { Object.class, Object.class, int.class });
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("invalid model " + treeModel +
                                               ": not a TreeTableModel");
        } catch (SecurityException e) {
            throw new IllegalArgumentException("invalid model " + treeModel +
                      ": some TreeTableModel methods are not accessible");
        }

        if (getColumnCountMethod.getExceptionTypes().length > 0 ||
            getColumnNameMethod.getExceptionTypes().length > 0 ||
            getColumnClassMethod.getExceptionTypes().length > 0 ||
            getValueAtMethod.getExceptionTypes().length > 0 ||
            setValueAtMethod.getExceptionTypes().length > 0) {
            throw new IllegalArgumentException("invalid model " + treeModel +
                                               ": some TreeTableModel methods throw exceptions");
        }

        if (!Modifier.isPublic(getColumnCountMethod.getModifiers()) ||
            !Modifier.isPublic(getColumnNameMethod.getModifiers()) ||
            !Modifier.isPublic(getColumnClassMethod.getModifiers()) ||
            !Modifier.isPublic(getValueAtMethod.getModifiers()) ||
            !Modifier.isPublic(setValueAtMethod.getModifiers())) {
            throw new IllegalArgumentException("invalid model " + treeModel +
                                               ": some TreeTableModel methods are not public");
        }
    }

    /**
     * The int result comes back boxed, hence the Integer cast; reflection failures and exceptions
     * thrown by the target are rethrown wrapped in RuntimeException, as in the other _model_
     * methods.
     */
    public int _model_getColumnCount() {
        try {
            return ((Integer) getColumnCountMethod.invoke(treeModel, emptyObjectArray)).intValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public String _model_getColumnName(int col) {
        try {
            // The column index is boxed because invoke takes an Object array.
            return (String) getColumnNameMethod.invoke(treeModel, new Object[] { new Integer(col) });
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public Class _model_getColumnClass(int col) {
        try {
            return (Class) getColumnClassMethod.invoke(treeModel, new Object[] { new Integer(col) });
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes the node object straight to the source model, which decides how to read the column;
     * the node need not be registered in the map.
     */
    public Object _model_getValueAt(Object node, int col) {
        try {
            return getValueAtMethod.invoke(treeModel, new Object[] { node, new Integer(col) });
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Argument order follows the source's setValueAt(value, node, column).
     */
    public void _model_setValueAt(Object value, Object node, int col) {
        try {
            setValueAtMethod.invoke(treeModel, new Object[] { value, node, new Integer(col) });
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens a batch; calls nest, and events are held until the matching outermost endUpdate.
     */
    void beginUpdate() {
        synchronized (this) {
            batchDepth++;
        }
    }

    /**
     * Queues the event while a batch is open and otherwise fires it at once; the lock is released
     * before firing, so listener code runs without holding this object's monitor.
     */
    void fireOrQueue(TreeListModelEvent e) {
        synchronized (this) {
            if (batchDepth > 0) {
                pendingEvents.add(e);
                return;
            }
        }
        fireModelEvent(e);
    }

    /**
     * Closes one nesting level and fires the queued events in order, but only when the outermost
     * level closes. For example, begin, begin, event A, end, event B, end queues A and B and fires
     * both at the last end. The queue is copied and cleared inside the lock, so events raised by
     * listeners during the flush see depth zero and fire directly.
     */
    void endUpdate() {
        TreeListModelEvent[] fire;
        synchronized (this) {
            batchDepth--;
            if (batchDepth > 0) {
                return;
            }
            if (pendingEvents.size() == 0) {
                return;
            }
            fire = (TreeListModelEvent[]) pendingEvents.toArray(emptyEventArray);
            pendingEvents.clear();
        }
        for (int i = 0; i < fire.length; i++) {
            fireModelEvent(fire[i]);
        }
    }

    /**
     * Registers the current root on first request with no parent and a one-element path, so
     * getChildren, getPath and getParent accept it afterwards; returns null when there is no root.
     */
    public Object getRoot() {
        Object root = rootObject;
        if (root != null) {
            TreeNodeData td = (TreeNodeData) nodeLinks.get(root);
            if (td == null) {
                td = new TreeNodeData();
                td.setParent(null);
                td.setPath(new TreePath(root));
                nodeLinks.put(root, td);
            }
        }
        return root;
    }

    /**
     * Loads children on first request: it asks the source for the child count and each child,
     * registers each one with this parent and a path extending the parent's path, and stores them
     * in order. Later calls return the stored list, which then changes only through the listener.
     * An unregistered parent is rejected, so callers have to descend from getRoot.
     */
    public List getChildren(Object parent) {
        TreeNodeData td = (TreeNodeData) nodeLinks.get(parent);
        if (td == null) {
            throw new IllegalArgumentException("object not provided by this model: " + parent);
        }
        if (!td.childrenLoaded) {
            int count = treeModel.getChildCount(parent);
            // With zero children nothing is inserted, but the flag is still set below, so the
            // source is not asked again.
            if (count > 0) {
                TreePath pp = td.getPath();
                Object[] ca = new Object[count];
                for (int idx = 0; idx < count; idx++) {
                    Object obj = treeModel.getChild(parent, idx);
                    // Registering a child already in the map would overwrite its parent and path,
                    // so loading stops instead.
                    if (nodeLinks.get(obj) != null) {
                        throw new InternalError("new child already in model: " + obj);
                    }
                    TreeNodeData ctd = new TreeNodeData();
                    ctd.setParent(parent);
                    ctd.setPath(pp.pathByAddingChild(obj));
                    nodeLinks.put(obj, ctd);
                    ca[idx] = obj;
                }
                td.insertChildren(ca, 0);
            }
            td.childrenLoaded = true;
        }
        return td.getChildren();
    }

    /**
     * Paths are stored at registration; a child's path extends its parent's stored path.
     */
    public TreePath getPath(Object object) {
        TreeNodeData td = (TreeNodeData) nodeLinks.get(object);
        if (td == null) {
            throw new IllegalArgumentException("object not contained in model: " + object);
        }
        return td.getPath();
    }

    public Object getValueAt(Object object, int column) {
        return _model_getValueAt(object, column);
    }

    /**
     * Reads the same value as getValueAt and converts it with the superclass's convertToDouble.
     */
    public double getDoubleAt(Object object, int column) {
        return convertToDouble(_model_getValueAt(object, column));
    }

    /**
     * Writes through to the source only when preferredResult is true and reports true in both
     * cases; no value is kept in this model.
     */
    protected boolean setValueAtInternal(Object value, Object targetObject, int column,
                                         boolean preferredResult) {
        if (preferredResult) {
            _model_setValueAt(value, targetObject, column);
        }
        return true;
    }

    protected boolean setDoubleAtInternal(double value, Object targetObject, int column,
                                          boolean preferredResult) {
        if (preferredResult) {
            // The primitive is boxed as a Double before being passed to the source's setValueAt.
            _model_setValueAt(new Double(value), targetObject, column);
        }
        return true;
    }

    /**
     * Every column is read from the source model, so none is treated as computed.
     */
    protected boolean isColumnComputed(int column) {
        return false;
    }

    public int getSupportedEventsMask() {
        return supportedEventsMask;
    }

    /**
     * Returns null for the root, whose entry has no parent.
     */
    public Object getParent(Object object) {
        TreeNodeData td = (TreeNodeData) nodeLinks.get(object);
        if (td == null) {
            throw new IllegalArgumentException("object not contained in model: " + object);
        }
        return td.getParent();
    }

    private TreeModelListener treeModelListener;

    /**
     * Maps each source event onto the methods below; multi-child events are wrapped in beginUpdate
     * and endUpdate, so their events go out as one sequence.
     */
    private void createTreeModelListener() {
        treeModelListener = new TreeModelListener() {

            public void treeNodesChanged(TreeModelEvent e) {
                TreePath pp = e.getTreePath();
                if (e.getChildIndices() == null) {
                    // the 'pp' object itself has changed
                    fireDataChanged(pp);
                } else {
                    // Each listed child gets its own data-changed event, with a path built from
                    // the event's parent path.
                    Object[] children = e.getChildren();
                    beginUpdate();
                    for (int i = 0; i < children.length; i++) {
                        fireDataChanged(pp.pathByAddingChild(children[i]));
                    }
                    endUpdate();
                }
            }

            public void treeNodesInserted(TreeModelEvent e) {
                TreePath pp = e.getTreePath();
                Object[] children = e.getChildren();
                int[] indices = e.getChildIndices();
                beginUpdate();
                for (int i = 0; i < children.length; i++) {
                    // Inserting in the event's order at each reported index gives the final
                    // positions when the indices are ascending.
                    insertNode(pp.pathByAddingChild(children[i]), indices[i]);
                }
                endUpdate();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                TreePath pp = e.getTreePath();
                Object[] children = e.getChildren();
                int[] indices = e.getChildIndices();
                beginUpdate();
                for (int i = 0; i < children.length; i++) {
                    // The event's indices are positions before any removal, while this loop
                    // removes one child at a time; with ascending indices, each earlier removal
                    // shifts the rest left by one. For indices {2, 5}, the first child is removed
                    // at 2 and the second at 5 - 1 = 4.
                    removeNode(pp.pathByAddingChild(children[i]),
                               indices[i] - i); // note the offset of 'i' in the index
                }
                endUpdate();
            }

            public void treeStructureChanged(TreeModelEvent e) {
                TreePath pp = e.getTreePath();
                // The path may be null, which structureChanged treats as a change of root.
                structureChanged(pp);
            }
        };
    }

    /**
     * Builds a DATA_CHANGED event whose object is the path's last node; it goes through
     * fireOrQueue, so it joins any open batch.
     */
    void fireDataChanged(TreePath pp) {
        fireOrQueue(new TreeListModelEvent(this,
                                                    TreeListModelEvent.Type.DATA_CHANGED,
                                                    pp.getLastPathComponent(), pp, false, -1));
    }

    /**
     * Registers and announces an inserted node, but only when its parent is registered and its
     * children are already loaded; otherwise nothing is recorded, since a later getChildren reads
     * the child from the source. A path with no parent replaces the root: only rootObject changes,
     * and getRoot creates the map entry later.
     */
    void insertNode(TreePath pp, int index) {
        Object object = pp.getLastPathComponent();
        if (pp.getParentPath() != null) {
            Object parent = pp.getParentPath().getLastPathComponent();
            TreeNodeData td = (TreeNodeData) nodeLinks.get(parent);
            if (td != null && td.childrenLoaded) {
                TreeNodeData ctd = new TreeNodeData();
                ctd.setParent(parent);
                ctd.setPath(td.getPath().pathByAddingChild(object));
                nodeLinks.put(object, ctd);
                Object[] ca = new Object[] { object };
                td.insertChildren(ca, index);
                // The event lists no removed objects and the one added object at its index.
                fireOrQueue(new TreeListModelEvent(this,
                                                            TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                            parent, td.getPath(), emptyObjectArray,
                                                            ca, index));
            }
        } else {
            // this is the new root node
            rootObject = object;
            fireOrQueue(new TreeListModelEvent(this,
                                                        TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                        null, null, emptyObjectArray,
                                                        new Object[] { object }, 0));
        }
    }

    /**
     * Removes, depth first, the entries of all loaded descendants and then the node's own entry;
     * children never loaded have no entries, and an unregistered node is ignored.
     */
    private void forgetNodeRecursive(Object object) {
        TreeNodeData td = (TreeNodeData) nodeLinks.get(object);
        if (td != null) {
            if (td.childrenLoaded) {
                Iterator iter = td.getChildren().iterator();
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    forgetNodeRecursive(obj);
                }
            }
            nodeLinks.remove(object);
        }
    }

    /**
     * Removes a registered child in order: raise the during-removal event, drop the entries of the
     * child and its loaded descendants, take it out of the parent's list, then raise the completed
     * event. Inside a batch, both events are delivered only after the map has changed. A parent
     * that is unregistered or not yet loaded is skipped, since none of its children are cached.
     */
    void removeNode(TreePath pp, int index) {
        Object object = pp.getLastPathComponent();
        if (pp.getParentPath() != null) {
            Object parent = pp.getParentPath().getLastPathComponent();
            TreeNodeData td = (TreeNodeData) nodeLinks.get(parent);
            if (td != null && td.childrenLoaded) {
                Object[] ca = new Object[] { object };
                fireOrQueue(new TreeListModelEvent(this,
                                                            TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                            parent, td.getPath(), ca,
                                                            emptyObjectArray, index));
                forgetNodeRecursive(object);
                td.removeChildren(ca, index);
                fireOrQueue(new TreeListModelEvent(this,
                                                            TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                            parent, td.getPath(), ca,
                                                            emptyObjectArray, index));
            }
        } else {
            // remove root node
            Object[] ca = new Object[] { object };
            // Without a parent path, the root itself goes: its subtree's entries are dropped and
            // rootObject becomes null, so getRoot then returns null.
            fireOrQueue(new TreeListModelEvent(this,
                                                        TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                        null, null, ca, emptyObjectArray,
                                                        0));
            forgetNodeRecursive(object);
            this.rootObject = null;
            fireOrQueue(new TreeListModelEvent(this,
                                                        TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                        null, null, ca, emptyObjectArray,
                                                        0));
        }
    }

    /**
     * A null path, or a one-node path naming a node other than the current root, means a new root:
     * the old root's entries are dropped and rootObject is replaced. Otherwise a registered node
     * whose children were loaded gets its child list rebuilt from the source; unloaded or
     * unregistered nodes are left for getChildren to read later.
     */
    void structureChanged(TreePath pp) {
        Object object = pp != null ? pp.getLastPathComponent() : null;
        // getRoot also registers the current root if needed, so forgetNodeRecursive finds its
        // entry below; a one-node path naming the current root goes to the else branch and reloads
        // the root's children.
        if ((pp == null || pp.getParentPath() == null) && object != getRoot()) {
            // root node changed
            Object oldRoot = getRoot();
            if (oldRoot != null) {
                fireOrQueue(new TreeListModelEvent(this,
                                                            TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                            null, null,
                                                            new Object[] { oldRoot },
                                                            emptyObjectArray, 0));
                forgetNodeRecursive(oldRoot);
            }
            // The new root gets no entry here, since getRoot creates it on the next call; a null
            // new root leaves the event with no added object.
            this.rootObject = object;
            fireOrQueue(new TreeListModelEvent(this,
                                                        TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                        null, null,
                                                        oldRoot != null ? new Object[] { oldRoot } :
                                                        emptyObjectArray,
                                                        object != null ? new Object[] { object } : emptyObjectArray,
                                                        0));
        } else {
            TreeNodeData td = (TreeNodeData) nodeLinks.get(object);
            if (td != null && td.childrenLoaded) {
                // Snapshot taken before the list changes, used by both events and by
                // removeChildren.
                Object[] oldChildren = td.getChildren().toArray();
                fireOrQueue(new TreeListModelEvent(this,
                                                            TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                            object, pp, oldChildren,
                                                            emptyObjectArray, 0));
                // Old entries are dropped before the new children are fetched, so a child present
                // both before and after is registered afresh instead of hitting the InternalError
                // check below.
                for (int idx = 0; idx < oldChildren.length; idx++) {
                    forgetNodeRecursive(oldChildren[idx]);
                }
                int count = treeModel.getChildCount(object);
                Object[] newChildren;
                if (count > 0) {
                    newChildren = new Object[count];
                    for (int idx = 0; idx < count; idx++) {
                        Object obj = treeModel.getChild(object, idx);
                        if (nodeLinks.get(obj) != null) {
                            throw new InternalError("new child already in model: " + obj);
                        }
                        TreeNodeData ctd = new TreeNodeData();
                        ctd.setParent(object);
                        ctd.setPath(pp.pathByAddingChild(obj));
                        nodeLinks.put(obj, ctd);
                        newChildren[idx] = obj;
                    }
                } else {
                    newChildren = emptyObjectArray;
                }
                // Replaces the whole list by removing all old children from 0 and then inserting
                // the new ones at 0; with 3 old and 2 new children, the list ends with exactly the
                // 2 new ones.
                td.removeChildren(oldChildren, 0);
                td.insertChildren(newChildren, 0);
                fireOrQueue(new TreeListModelEvent(this,
                                                            TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                            object, pp, oldChildren,
                                                            newChildren, 0));
            }
        }
    }

    /**
     * Structure comes only from the source model, so this and the other structural edits below
     * throw UnsupportedOperationException.
     */
    public void setRoot(Object object) {
        throw new UnsupportedOperationException();
    }

    public void setChildren(Object parent, List children) {
        throw new UnsupportedOperationException();
    }

    public void addChild(Object parent, Object child) {
        throw new UnsupportedOperationException();
    }

    public void addChild(Object parent, Object[] children, Object afterChild) {
        throw new UnsupportedOperationException();
    }

    public void insertChild(Object parent, Object child, int index) {
        throw new UnsupportedOperationException();
    }

    public void insertChild(Object parent, Object[] children, Object afterChild, int index) {
        throw new UnsupportedOperationException();
    }

    public void insertChildren(Object[] children, Object afterChild, int index) {
        throw new UnsupportedOperationException();
    }

    public void removeChild(Object parent, Object child) {
        throw new UnsupportedOperationException();
    }

    public void removeChildren(Object[] children, Object parent, int index) {
        throw new UnsupportedOperationException();
    }

    public void removeAllChildren(Object parent) {
        throw new UnsupportedOperationException();
    }

    /**
     * Values live in the source model, so there is no per-column storage to add or remove.
     */
    protected void addColumnStorage(int index, int count) {
    }

    protected void removeColumnStorage(int index, int count) {
    }

    // Restricts the requested mask to the event bits (0xc) this adapter can deliver.
    private int computeEventsMask(int requestedEventsMask) {
        return super.getSupportedEventsMask() & 0xc & requestedEventsMask;
    }

    /**
     * Creates a new listener each time, so a clone registers its own listener instead of sharing
     * the original's.
     */
    private void attachModelListener() {
        createTreeModelListener();
        treeModel.addTreeModelListener(treeModelListener);
    }

    public IlvTreeTableToTreeListModel(TreeModel treeModel) {
        // Requests mask 15, which computeEventsMask narrows.
        this(treeModel, 15);
    }

    /**
     * The model is validated before the column methods are called, and the listener is attached
     * last, so source events are handled only once the columns and root are set.
     */
    public IlvTreeTableToTreeListModel(TreeModel treeModel, int supportedEventsMask) {
        this.supportedEventsMask = computeEventsMask(supportedEventsMask);
        this.treeModel = treeModel;
        validateTreeTableModel();

        // Initialize the columns
        int columnCount = _model_getColumnCount();
        ArrayList columns = new ArrayList();
        for (int col = 0; col < columnCount; col++) {
            String columnName = _model_getColumnName(col);
            Class type = _model_getColumnClass(col);
            // Each column takes its name and class from the source, with an empty string as its
            // empty value.
            IlvDefaultDataColumnInfo column = new IlvDefaultDataColumnInfo();
            column.setName(columnName);
            column.setType(type);
            column.setEmptyValue("");
            columns.add(column);
        }
        setColumns(columns);

        rootObject = this.treeModel.getRoot();
        if (rootObject != null) {
            // With a one-node path, insertNode only sets rootObject and queues or fires a root
            // event; getRoot makes the map entry.
            insertNode(new TreePath(rootObject), 0);
        }
        attachModelListener();
    }

    public IlvTreeTableToTreeListModel(TreeModel treeModel, IlvDataColumnInfo[] columns) {
        // Same as the next constructor with the requested mask 15.
        this(treeModel, columns, 15);
    }

    public IlvTreeTableToTreeListModel(TreeModel treeModel, IlvDataColumnInfo[] columns,
                                       int supportedEventsMask) {
        // Uses caller-supplied columns instead of the source's names and classes; the source is
        // still validated because values are read and written through its column methods.
        super(columns);
        this.supportedEventsMask = computeEventsMask(supportedEventsMask);
        this.treeModel = treeModel;
        validateTreeTableModel();

        rootObject = this.treeModel.getRoot();
        if (rootObject != null) {
            insertNode(new TreePath(rootObject), 0);
        }
        attachModelListener();
    }

    /**
     * Detaches from the source, drops all node entries and clears the references; a null treeModel
     * marks an already disposed model, so a second call only reaches super.dispose.
     */
    public void dispose() {
        if (treeModel != null) {
            treeModel.removeTreeModelListener(treeModelListener);
            Object root = rootObject;
            if (root != null) {
                forgetNodeRecursive(root);
            }
            nodeLinks = null;
            treeModel = null;
            rootObject = null;
            treeModelListener = null;
        }
        super.dispose();
    }

    /**
     * Stops listening to the source but keeps the registered nodes, so later source changes are no
     * longer reflected here.
     */
    public void disconnect() {
        treeModel.removeTreeModelListener(treeModelListener);
        super.disconnect();
    }

    /**
     * Per-node data: parent, path and child list from IlvTreeNodeLinks, plus whether the children
     * have been read from the source.
     */
    private static class TreeNodeData extends IlvTreeNodeLinks {
        /**
         * Set only by getChildren; it stays true after structureChanged rebuilds the list, and
         * insertNode and removeNode act only when it is true.
         */
        boolean childrenLoaded = false;

        TreeNodeData() {

        }
    }

    /**
     * Typed empty array passed to toArray in endUpdate, so the result is a TreeListModelEvent
     * array.
     */
    private static final TreeListModelEvent[] emptyEventArray = new TreeListModelEvent[0];

    /**
     * Shares the source model and looked-up methods with the original, but starts with an empty
     * node map, an empty queue and no open batch, and attaches its own listener. Nodes are
     * registered again as the clone's getRoot and getChildren are called.
     */
    public Object clone() {
        IlvTreeTableToTreeListModel clone = (IlvTreeTableToTreeListModel) super.clone();
        clone.treeModel = treeModel;
        clone.getColumnCountMethod = getColumnCountMethod;
        clone.getColumnNameMethod = getColumnNameMethod;
        clone.getColumnClassMethod = getColumnClassMethod;
        clone.getValueAtMethod = getValueAtMethod;
        clone.setValueAtMethod = setValueAtMethod;
        clone.nodeLinks = new HashMap();
        clone.pendingEvents = new ArrayList();
        clone.batchDepth = 0;
        clone.attachModelListener();
        return clone;
    }
}
