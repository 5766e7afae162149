/*
 * Adapts a Swing TreeModel into a tree-list model whose column values are read from, and written
 * to, each tree node through an IlvPropertyConnector, with the column name used as the property
 * name. Nodes are registered lazily: getRoot records the root and getChildren reads a node's
 * children from the TreeModel the first time it is asked, storing each node's parent, path and
 * child list in the nodeLinks map. A TreeModelListener turns the tree's change, insert, remove and
 * structure events into TreeListModelEvents, grouping the events raised by one tree event between
 * beginUpdate and endUpdate. Property changes on nodes become DATA_CHANGED events, except while
 * the model writes a value itself. The structure can only change through the TreeModel, so
 * structural setters throw, and dispose removes the listeners this model registered.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Model class to use a {@link javax.swing.tree.TreeModel} as data for rendering an
 * {@link ilog.views.chart.IlvChart}.
 *
 *  <p>
 *  <code>IlvTreeToTreeListModel</code> allows to use arbitrary tree
 *  structured data to be used by a chart component.
 *
 *  <p>
 *  The values of the columns are read from the nodes in the tree through the
 *  {@link ilog.views.chart.datax.adapter.IlvPropertyConnector}, using the
 *  column names as property names.
 *
 *  <p>
 *  The model registers a listener to the {@link
 *  javax.swing.tree.TreeModel} instance passed at construction. To
 *  free the resources associated with the model, you should call
 *  {@link #dispose}.
 *
 */
public class IlvTreeToTreeListModel
    extends IlvDefaultTreeListModel
{
    /*
     * Stored items for each node.
     */
    static private class TreeNodeData
        extends IlvTreeNodeLinks
    {
        /**
         * Separates a node whose children were never read from the TreeModel from one whose
         * children were read and found empty; only loaded nodes have their child list kept in sync
         * with tree events.
         */
        boolean childrenLoaded = false;

        TreeNodeData()
        {
        }
    }

    // events mask supported
    private final int supportedEventsMask;

    // tree model being adapted
    private TreeModel treeModel;

    // property connector
    private IlvPropertyConnector propertyConnector;

    // are we listening to property changes of each object
    private boolean perObjectListening;

    // per-object data
    private HashMap nodeLinks = new HashMap();

    // root of the tree
    private Object root;

    // events to be fired
    private ArrayList pendingEvents = new ArrayList();

    /**
     * Nesting count of open beginUpdate calls; events are queued while it is above zero and
     * flushed by the outermost endUpdate.
     */
    private int updateDepth = 0;

    /**
     * Shared empty array passed as the removed or added node list of events that only add or only
     * remove.
     */
    private static Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Must be paired with endUpdate; calls may nest, and only the matching outermost endUpdate
     * fires the queued events.
     */
    synchronized void beginUpdate()
    {
        updateDepth++;
    }

    /**
     * Queues the event while an update is open, otherwise fires it at once; the depth check runs
     * under the lock so that an event cannot be queued after the flush that should have sent it.
     */
    void fireEvent(TreeListModelEvent event)
    {
        synchronized (this) {
            if (updateDepth > 0) {
                pendingEvents.add(event);
                return;
            }
        }
        // Fired outside the lock, so listeners that call back into this model do not run while it
        // is held.
        fireModelEvent(event);
    }

    private static final TreeListModelEvent[] EMPTY_EVENTS =
        new TreeListModelEvent[0];

    /**
     * Lowers the nesting depth and, once it reaches zero, fires every queued event in the order it
     * was queued. For example, after beginUpdate, beginUpdate, fireEvent(a), endUpdate,
     * fireEvent(b), endUpdate, the first endUpdate leaves depth at 1 and returns, and the second
     * fires a then b.
     */
    void endUpdate()
    {
        TreeListModelEvent[] events;
        synchronized (this) {
            updateDepth--;
            if (updateDepth > 0) {
                return;
            }
            if (pendingEvents.size() == 0) {
                return;
            }
            // The queue is copied and cleared inside the lock, so events queued by listeners
            // during the loop below go to a later flush and are neither lost nor fired twice.
            events =
                (TreeListModelEvent[])pendingEvents.toArray(EMPTY_EVENTS);
            pendingEvents.clear();
        }
        // pending events are fired outside of the lock
        for (int i=0; i<events.length; i++) {
            fireModelEvent(events[i]);
        }
    }

    /**
     * Registers the root's node data on first access, because the constructor and the tree
     * listeners only set the root field. A later getChildren(root) depends on that entry being
     * present.
     */
    @Override
    public Object getRoot()
    {
        Object root = this.root;
        // Ensure the root node is initialized
        if (root != null) {
            // No stored data means this root has not been handed out yet; it gets a single-element
            // path and no parent, and with per-object listening it also gets the property listener
            // at this point.
            TreeNodeData nodeData = (TreeNodeData)nodeLinks.get(root);
            if (nodeData == null) {
                if (perObjectListening)
                    propertyConnector.addPropertyChangeListener(root, 
                                                                propertyListener);
                nodeData = new TreeNodeData();
                nodeData.setParent(null);
                nodeData.setPath(new TreePath(root));
                nodeLinks.put(root, nodeData);
            }
        }
        return root;
    }

    /**
     * Returns the node's children, reading them from the TreeModel on the first call for that
     * node. The object must already have been returned by getRoot or by getChildren of its parent,
     * otherwise it has no entry and an IllegalArgumentException is thrown. Each child is
     * registered here with its parent and path, so the tree can be walked downwards from getRoot.
     */
    @Override
    public List getChildren(Object object)
    {
        TreeNodeData nodeData = (TreeNodeData)nodeLinks.get(object);
        if (nodeData == null) {
            throw new IllegalArgumentException("object not provided by this model: " + object);
        }

        // Runs once per node; later calls return the stored list, which the tree listener keeps up
        // to date.
        if (nodeData.childrenLoaded == false) {
            int n = treeModel.getChildCount(object);
            if (n > 0) {
                // populate
                TreePath path = nodeData.getPath();
                Object[] children = new Object[n];
                for (int i=0; i<n; i++) {
                    Object child = treeModel.getChild(object, i);

                    // Nodes are keyed by equals and hashCode in nodeLinks, so two nodes that
                    // compare equal anywhere in the loaded tree stop the load with an
                    // InternalError.
                    if (nodeLinks.get(child) != null) {
                        throw new InternalError("new child already in model: " + child);
                    }

                    if (perObjectListening)
                        propertyConnector.addPropertyChangeListener(child, 
                                                                    propertyListener);
                    TreeNodeData childNodeData = new TreeNodeData();
                    childNodeData.setParent(object);
                    childNodeData.setPath(path.pathByAddingChild(child));
                    nodeLinks.put(child, childNodeData);
                    children[i] = child;
                }
                // The children are inserted together at index 0, so they keep the order in which
                // the TreeModel returns them.
                nodeData.insertChildren(children, 0);
            }
            // Also set when the node has no children, so an empty node is not queried again on
            // every call.
            nodeData.childrenLoaded = true;
        }

        return nodeData.getChildren();
    }

    /**
     * Returns the path stored when the node was registered, which runs from the root to the node;
     * unregistered nodes throw.
     */
    @Override
    public TreePath getPath(Object object)
    {
        TreeNodeData nodeData = (TreeNodeData)nodeLinks.get(object);
        if (nodeData == null) {
            throw new IllegalArgumentException("object not contained in model: " + object);
        }
        return nodeData.getPath();
    }

    /**
     * Reads the property named after the column from the node through the connector; no value is
     * cached in this model.
     */
    @Override
    public Object getValueAt(Object node, int columnIndex)
    {
        String propertyName = getColumn(columnIndex).getName();
        return propertyConnector.getObjectProperty(node, propertyName);
    }

    /**
     * Reads the same property as getValueAt and converts it with the inherited convertToDouble.
     */
    @Override
    public double getDoubleAt(Object node, int columnIndex)
    {
        String propertyName = getColumn(columnIndex).getName();
        return convertToDouble(propertyConnector.getObjectProperty(node, propertyName));
    }

    /**
     * Count of writes in progress through the connector; while it is above zero the property
     * listener ignores change events, so a value set through this model is not reported back as
     * DATA_CHANGED. It is a counter, not a flag, so that nested writes only lift the suppression
     * when the last one finishes.
     */
    int suppressPropertyEvents;

    /**
     * When isNotification is true, writes the value into the node property named after the column,
     * raising suppressPropertyEvents around the write; the finally block lowers it again if the
     * connector throws. When false, nothing is written. Both branches return true.
     */
    @Override
    protected boolean setValueAtInternal(Object value, Object node, int columnIndex, boolean isNotification)
    {
        if (isNotification) {
            String propertyName = getColumn(columnIndex).getName();
            suppressPropertyEvents++;
            try {
                propertyConnector.setObjectProperty(node, propertyName, value);
            } finally {
                suppressPropertyEvents--;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Same as setValueAtInternal, but the primitive is boxed into a Double before it is passed to
     * the connector.
     */
    @Override
    protected boolean setDoubleAtInternal(double doubleValue, Object node, int columnIndex, boolean isNotification)
    {
        if (isNotification) {
            String propertyName = getColumn(columnIndex).getName();
            suppressPropertyEvents++;
            try {
                propertyConnector.setObjectProperty(node, propertyName, new Double(doubleValue));
            } finally {
                suppressPropertyEvents--;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Every column is read from the nodes, so none is reported as computed.
     */
    @Override
    protected boolean isColumnComputed(int index)
    {
        return false;
    }

    /**
     * Returns the mask worked out once by computeEventsMask in the constructor.
     */
    @Override
    public int getSupportedEventsMask()
    {
        return supportedEventsMask;
    }

    /**
     * Returns the parent stored at registration, which is null for the root; unregistered nodes
     * throw IllegalArgumentException.
     */
    @Override
    public Object getParent(Object object)
    {
        TreeNodeData nodeData = (TreeNodeData)nodeLinks.get(object);
        if (nodeData == null) {
            throw new IllegalArgumentException("object not contained in model: " + object);
        }
        return nodeData.getParent();
    }

    /**
     * The structure follows the adapted TreeModel, so this setter and each of the structural
     * methods below it, up to removeAllChildren, throws UnsupportedOperationException; changes
     * must be made on the TreeModel and reach this model through its listener.
     */
    @Override
    public void setRoot(Object root)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setChildren(Object parent, List children)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addChild(Object parent, Object child)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addChild(Object parent,
                         Object[] siblings, Object child)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insertChild(Object parent, Object child, int baseIndex)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insertChild(Object parent,
                            Object[] siblings,
                            Object newNode,
				int baseIndex)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insertChildren(Object[] nodes, Object baseNode, int index)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeChild(Object parent, Object child)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeChildren(Object[] nodes, Object baseNode, int index)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAllChildren(final Object baseNode)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Values live in the nodes and are reached through the connector, so adding or removing a
     * column allocates or frees nothing here.
     */
    @Override
    protected void addColumnStorage(int index, int count)
    {
    }

    @Override
    protected void removeColumnStorage(int index, int count)
    {
    }    
    
    /**
     * Single listener instance, registered once with the connector in global mode or once per
     * registered node in per-object mode; the same instance is needed to remove it again.
     */
    private PropertyChangeListener propertyListener;

    private void initPropertyListener()
    {
        propertyListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e)
                {
                    // todo: check main lock
                    if (suppressPropertyEvents == 0) {
                        // The event source is taken to be the node whose property changed.
                        Object node = e.getSource();
                        // Ignores nodes that have not been loaded or have already been forgotten,
                        // because no path exists for them.
                        if (nodeLinks.get(node) == null) {
                            return;
                        }
                        TreePath path = getPath(node);
                        // Fired directly, not through fireEvent, so property changes are not held
                        // back by an open beginUpdate.
                        fireModelEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                              TreeListModelEvent.Type.DATA_CHANGED,
                                                              node,
                                                              path,
                                                              false,
                                                              -1));
                    }
                }
            };
    }

    /**
     * Translates each kind of TreeModelEvent into the matching handler; the batched methods wrap
     * their loops in beginUpdate and endUpdate so that listeners receive the whole group only
     * after the model state has been updated for every child.
     */
    private TreeModelListener treeModelListener;

    private void initTreeModelListener()
    {
        treeModelListener = new TreeModelListener() {

                public void treeNodesChanged(TreeModelEvent e)
                {
                    TreePath path = e.getTreePath();
                    // Null child indices mean the event path's own node changed, so that node
                    // alone gets a DATA_CHANGED event; otherwise each listed child gets one.
                    if (e.getChildIndices() == null) {
                        fireDataChanged(path);
                    } else {
                        Object[] childNodes = e.getChildren();
                        beginUpdate();
                        for (int i=0; i<childNodes.length; i++) {
                            fireDataChanged(path.pathByAddingChild(childNodes[i]));
                        }
                        endUpdate();
                    }
                }

                public void treeNodesInserted(TreeModelEvent e)
                {
                    TreePath path = e.getTreePath();
                    Object[] childNodes = e.getChildren();
                    int[] childIndices = e.getChildIndices();
                    // assume childNodes and childIndices are of the same length
                    beginUpdate();
                    // Insert indices are the children's final positions, so adding them in the
                    // listed order, each at its own index, builds the final list. For example,
                    // children inserted at 1 and 3 into [a,b,c] give [a,x,b,c] and then
                    // [a,x,b,y,c].
                    for (int i=0; i<childNodes.length; i++) {
                        handleChildInserted(path.pathByAddingChild(childNodes[i]),
                                            childIndices[i]);
                    }
                    endUpdate();
                }

                public void treeNodesRemoved(TreeModelEvent e)
                {
                    TreePath path = e.getTreePath();
                    Object[] childNodes = e.getChildren();
                    int[] childIndices = e.getChildIndices();
                    // assume childNodes and childIndices are of the same length
                    beginUpdate();
                    for (int i=0; i<childNodes.length; i++) {
                        // Remove indices refer to the list before any removal, and each earlier
                        // removal shifts later children down by one, so i is subtracted; this
                        // holds when the indices are listed in ascending order. For example,
                        // removing indices 2 and 5 removes position 2 and then position 5-1=4.
                        handleChildRemoved(path.pathByAddingChild(childNodes[i]),
                                           childIndices[i]-i);
                    }
                    endUpdate();
                }

                public void treeStructureChanged(TreeModelEvent e)
                {
                    TreePath path = e.getTreePath();
                    // Both a reload of one node's children and a replacement of the root go
                    // through handleStructureChanged.
                    handleStructureChanged(path);
                }
            };
    }    

    /**
     * Queues a DATA_CHANGED event for the last node of the path, with the full path attached.
     */
    void fireDataChanged(TreePath path)
    {
        fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                         TreeListModelEvent.Type.DATA_CHANGED,
                                         path.getLastPathComponent(),
                                         path,
                                         false,
                                         -1));
    }

    /**
     * Registers one inserted child and queues an OBJECTS_CHANGED event for its parent. A path with
     * no parent means a new root, which is stored without node data; getRoot creates that data
     * later.
     */
    void handleChildInserted(TreePath path, int childIndex)
    {
        Object child = path.getLastPathComponent();

        // An inserted child is only tracked when its parent's children are already loaded; if they
        // are not, the first getChildren on that parent will read the child from the TreeModel
        // anyway.
        if (path.getParentPath() != null) {
            Object parent = path.getParentPath().getLastPathComponent();
            // get parent linking data
            TreeNodeData parentData = (TreeNodeData)nodeLinks.get(parent);
            // if children not loaded in listtreemodel, the added child is not considered !
            if ((parentData != null) && (parentData.childrenLoaded == true)) {
                if (perObjectListening)
                    propertyConnector.addPropertyChangeListener(child, 
                                                                propertyListener);
                TreeNodeData nodeData = new TreeNodeData();
                nodeData.setParent(parent);
                nodeData.setPath(parentData.getPath().pathByAddingChild(child));

                nodeLinks.put(child, nodeData);

                // The child is added to the parent's list before the event is queued, so listeners
                // reading the parent's children see the new node.
                Object[] addedNodes = { child };
                parentData.insertChildren(addedNodes, childIndex);

                fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                 TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                 parent,
                                                 parentData.getPath(),
                                                 IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                                 addedNodes,
                                                 childIndex));
            }
        } else {
            // root added
            root = child;
            // Root insertion is reported with null parent and path and the new root as the only
            // added node.
            fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                             TreeListModelEvent.Type.OBJECTS_CHANGED,
                                             null,
                                             null,
                                             IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                             new Object[] { child },
                                             0));
        }
    }

    /**
     * Removes the node and, depth first, every loaded descendant from nodeLinks, taking off the
     * per-object property listener when that mode is on. Children that were never loaded have no
     * entries, so the recursion stops at them.
     */
    private void forgetNode(Object node)
    {
        TreeNodeData nodeData = (TreeNodeData)nodeLinks.get(node);
        if (nodeData != null) {

            // getChildren is not called here, so forgetting a subtree never loads children from
            // the TreeModel.
            if (nodeData.childrenLoaded) {
                Iterator it = nodeData.getChildren().iterator();
                while (it.hasNext()) {
                    Object child = it.next();
                    forgetNode(child);
                }
            }

            nodeLinks.remove(node);

            if (perObjectListening)
                propertyConnector.removePropertyChangeListener(node, 
                                                            propertyListener);
        }
    }

    /**
     * Removes one child and queues BEFORE_OBJECTS_REMOVED, then DURING_OBJECTS_REMOVED, then
     * OBJECTS_CHANGED. The first two go out while the child is still registered and still in its
     * parent's list, so listeners can read its path and values. As with insertion, the child is
     * ignored when its parent's children were never loaded.
     */
    void handleChildRemoved(TreePath path, int childIndex)
    {
        Object child = path.getLastPathComponent();

        if (path.getParentPath() != null) {
            Object parent = path.getParentPath().getLastPathComponent();

            // get parent linking data
            TreeNodeData parentData = (TreeNodeData)nodeLinks.get(parent);
            if ((parentData != null) && (parentData.childrenLoaded)) {
                Object[] removedNodes = { child };
                fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                 TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                 parent,
                                                 parentData.getPath(),
                                                 removedNodes,
                                                 IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                                 childIndex));
                fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                 TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                 parent,
                                                 parentData.getPath(),
                                                 removedNodes,
                                                 IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                                 childIndex));
                // The subtree is forgotten before the child leaves the parent's list, while its
                // node data and loaded descendants are still reachable.
                forgetNode(child);
                parentData.removeChildren(removedNodes, childIndex);
                fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                 TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                 parent,
                                                 parentData.getPath(),
                                                 removedNodes,
                                                 IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                                 childIndex));
            }
        } else {
            // root removed
            Object[] removedNodes = { child };
            fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                             TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                             null,
                                             null,
                                             removedNodes,
                                             IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                             0));
            fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                             TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                             null,
                                             null,
                                             removedNodes,
                                             IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                             0));
            // Root removal clears the root field after forgetting the old tree, so a later getRoot
            // returns null until a new root is inserted.
            forgetNode(child);
            root = null;
            fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                             TreeListModelEvent.Type.OBJECTS_CHANGED,
                                             null,
                                             null,
                                             removedNodes,
                                             IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                             0));
        }
    }

    /**
     * Handles a structure change either by reloading the children of one loaded node or by
     * swapping the root. A null path, or a single-element path naming a node other than the
     * current root, is treated as a root change.
     */
    void handleStructureChanged(TreePath path)
    {
        Object node = (path != null) ? path.getLastPathComponent() : null;
        // A path with a parent, or a path ending at the current root, means the node's own
        // children changed; getRoot also makes sure the current root has node data before the
        // lookup that follows.
        if ((path != null && path.getParentPath() != null) || (node == getRoot())) {
            TreeNodeData nodeData = (TreeNodeData)nodeLinks.get(node);
            // Only a node whose children were already loaded is reloaded; an unloaded node reads
            // its new children lazily on the next getChildren.
            if ((nodeData != null) && (nodeData.childrenLoaded)) {
                // The old children are copied to an array before any change, because the stored
                // list is altered below and the array is reported as the removed nodes.
                Object[] removedNodes = nodeData.getChildren().toArray();
                fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                 TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                 node,
                                                 path,
                                                 removedNodes,
                                                 IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                                 0));
                fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                 TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                 node,
                                                 path,
                                                 removedNodes,
                                                 IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                                 0));

                // forget old objects
                for (int i=0; i<removedNodes.length; i++)
                    forgetNode(removedNodes[i]);

                // populate new objects
                int n = treeModel.getChildCount(node);
                Object[] addedNodes;
                if (n > 0) {
                    addedNodes = new Object[n];
                    for (int i=0; i<n; i++) {
                        Object child = treeModel.getChild(node, i);
                        
                        // This check runs after the old children have been forgotten, so a child
                        // that appears both before and after the change is registered again and
                        // does not trigger the error.
                        if (nodeLinks.get(child) != null) {
                            throw new InternalError("new child already in model: " + child);
                        }
                        
                        if (perObjectListening)
                            propertyConnector.addPropertyChangeListener(child, 
                                                                        propertyListener);
                        TreeNodeData childNodeData = new TreeNodeData();
                        childNodeData.setParent(node);
                        // New child paths are built from the event's path.
                        childNodeData.setPath(path.pathByAddingChild(child));
                        nodeLinks.put(child, childNodeData);
                        addedNodes[i] = child;
                    }
                } else {
                    addedNodes = IlvTreeToTreeListModel.EMPTY_OBJECTS;
                }
                // The whole old list is removed and the new one inserted at index 0, so the node
                // ends up with the TreeModel's current children in the TreeModel's order.
                nodeData.removeChildren(removedNodes, 0);
                nodeData.insertChildren(addedNodes, 0);
                fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                 TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                 node,
                                                 path,
                                                 removedNodes,
                                                 addedNodes,
                                                 0));
            }
        } else {
            // root changed
            Object oldRoot = getRoot();
            // With no old root only the final OBJECTS_CHANGED is queued, with an empty removed
            // list.
            if (oldRoot != null) {
                fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                 TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                 null,
                                                 null,
                                                 new Object[] { oldRoot },
                                                 IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                                 0));
                fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                                 TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                 null,
                                                 null,
                                                 new Object[] { oldRoot },
                                                 IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                                 0));
                forgetNode(oldRoot);
            }
            // The new root may be null; its node data is created lazily by getRoot.
            root = node;
            fireEvent(new TreeListModelEvent(IlvTreeToTreeListModel.this,
                                             TreeListModelEvent.Type.OBJECTS_CHANGED,
                                             null,
                                             null,
                                             (oldRoot != null) ? new Object[] { oldRoot } : IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                             (node != null) ? new Object[] { node } : IlvTreeToTreeListModel.EMPTY_OBJECTS,
                                             0));
        }
    }

    /**
     * Prefers one global listener on the connector; if only per-object listening is supported, the
     * flag makes each node registration attach the listener. If neither is supported, the flag
     * stays false and property changes are not reported.
     */
    private void startPropertyListening()
    {
        perObjectListening = false;
        if (propertyConnector.supportsGlobalPropertyChangeListener()) {
            propertyConnector.addPropertyChangeListener(propertyListener);
        } else if (propertyConnector.supportsPerObjectPropertyChangeListener()) {
            perObjectListening = true;
        }
    }

    /**
     * Removes the global listener when the connector supports one; in per-object mode nothing is
     * removed here, and forgetNode is what detaches the listener from each node.
     */
    private void stopPropertyListening()
    {
        if (propertyConnector.supportsGlobalPropertyChangeListener()) {
            propertyConnector.removePropertyChangeListener(propertyListener);
        } else if (propertyConnector.supportsPerObjectPropertyChangeListener()) {
            // todo: implement
        }
    }
    
    /**
     * Keeps only the bits set in the base class's supported mask, in the constant mask and in the
     * caller's mask. The constant has its lowest bit clear, so that bit is never kept: the default
     * argument 15 yields at most 0xe.
     */
    private int computeEventsMask(int eventsMask)
    {
        // mask of events that we support:
        final int supportedMask = 0xe;
        return (super.getSupportedEventsMask() & supportedMask & eventsMask);
    }

    /**
     * Listeners must exist before they are registered, so both are created before
     * startPropertyListening and before the tree listener is added; the counter is reset so a
     * clone does not start with writes in progress.
     */
    private void initialize()
    {
        suppressPropertyEvents = 0;
        initPropertyListener();
        initTreeModelListener();
        startPropertyListening();
        treeModel.addTreeModelListener(treeModelListener);
    }

    /**
     * Constructor.
     * <p> It will not automatically declare columns and will use the
     * given property connector to select data values from the
     * underlying model objects.
     * @param treeModel The tree model of objects to be adapted by this model.
     * @param propertyConnector An instance of connector to access the properties of the adapted objects.
     */
    public IlvTreeToTreeListModel(TreeModel treeModel,
                                  IlvPropertyConnector propertyConnector)
    {
        this(treeModel, propertyConnector, 15);
    }

    /**
     * Constructor.
     * <p> It will not automatically declare columns and will use the
     * given property connector to select data values from the
     * underlying model objects.
     * @param treeModel The tree model of objects to be adapted by this model.
     * @param propertyConnector An instance of connector to access the properties of the adapted objects.
     * @param eventsMask The supported events mask.
     */
    public IlvTreeToTreeListModel(TreeModel treeModel,
                                  IlvPropertyConnector propertyConnector,
                                  int eventsMask)
    {
        // The other three constructors all end up in this one or in the columns version below it.
        super();
        // Worked out from the base class's mask, and set once because the field is final.
        this.supportedEventsMask = computeEventsMask(eventsMask);
        this.treeModel = treeModel;
        this.propertyConnector = propertyConnector;
        // The root path has no parent, so handleChildInserted takes its root branch: it stores the
        // root and fires OBJECTS_CHANGED with it as the added node. At this point no update is
        // open, so that event is fired immediately.
        root = this.treeModel.getRoot();
        if (root != null) {
            handleChildInserted(new TreePath(root), 0);
        }
        // Listeners are attached only after the initial root is recorded.
        initialize();
    }

    /**
     * Constructor.
     * <p> It will declare a pre-defined set of columns and will use the
     * given property connector to select data values from the
     * underlying model objects.
     * @param treeModel The tree model of objects to be adapted by this model.
     * @param propertyConnector An instance of connector to access the properties of the adapted objects.
     * @param columns Columns declared in this model.
     */
    public IlvTreeToTreeListModel(TreeModel treeModel,
                                  IlvPropertyConnector propertyConnector,
                                  IlvDataColumnInfo[] columns)
    {
        // Uses 15 as the events mask, the same default as the constructor without columns.
        this(treeModel, propertyConnector, columns, 15);
    }

    /**
     * Constructor.
     * <p> It will declare a pre-defined set of columns and will use the
     * given property connector to select data values from the
     * underlying model objects.
     * @param treeModel The tree model of objects to be adapted by this model.
     * @param propertyConnector An instance of connector to access the properties of the adapted objects.
     * @param columns Columns declared in this model.
     * @param eventsMask The supported events mask.
     */
    public IlvTreeToTreeListModel(TreeModel treeModel,
                                  IlvPropertyConnector propertyConnector,
                                  IlvDataColumnInfo[] columns,
                                  int eventsMask)
    {
        // Same sequence as the constructor above, but the columns are declared by the superclass
        // constructor first.
        super(columns);
        this.supportedEventsMask = computeEventsMask(eventsMask);
        this.treeModel = treeModel;
        this.propertyConnector = propertyConnector;
        root = this.treeModel.getRoot();
        if (root != null) {
            handleChildInserted(new TreePath(root), 0);
        }
        initialize();
    }

    /**
     * Disposes the resources used by the model.
     * <p> After this method has been called, the model can't be used
     * anymore.
     */
    @Override
    public void dispose()
    {
        // A null tree model means dispose already ran, so the second call skips straight to the
        // superclass.
        if (treeModel != null) {
            treeModel.removeTreeModelListener(treeModelListener);
            Object root = this.root;
            // The node tree is forgotten before the connector reference is cleared, because
            // forgetNode needs it to detach per-object listeners.
            if ( root != null) forgetNode(root); 
            stopPropertyListening();
            nodeLinks = null;
            treeModel = null;
            propertyConnector = null;
            this.root = null;
            treeModelListener = null;
        }
        super.dispose();
    }
    
    @Override
    public void disconnect() {
        // Stops receiving tree and global property events but keeps the loaded nodes and
        // references, unlike dispose.
        treeModel.removeTreeModelListener(treeModelListener);
        stopPropertyListening();
        super.disconnect();
    }

    /**
     * Returns a clone of this model.
     * @return a clone of this model.
     */
    @Override
    public Object clone()
    {
        // The clone shares the TreeModel and connector but gets an empty nodeLinks map and event
        // queue, so it reloads nodes lazily from getRoot and starts with no open update.
        IlvTreeToTreeListModel clone = (IlvTreeToTreeListModel)super.clone();
        clone.treeModel = treeModel;
        clone.propertyConnector = propertyConnector;
        // startPropertyListening, called from initialize below, works this flag out again from the
        // connector.
        clone.perObjectListening = perObjectListening;
        clone.nodeLinks = new HashMap();
        clone.root = root;
        clone.pendingEvents = new ArrayList();
        clone.updateDepth = 0;
        // not copying data
        clone.initialize();
        return clone;
    }
}
