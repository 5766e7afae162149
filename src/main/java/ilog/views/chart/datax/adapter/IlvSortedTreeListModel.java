/*
 * Presents another tree list model's tree with each node's children kept in comparator order, and
 * forwards values, columns, paths and the root to the wrapped model unchanged. getChildren builds
 * sorted child lists lazily and stores them in childListCache, keyed by parent node; only cached
 * lists are kept up to date afterwards. One listener registered on the wrapped model turns each of
 * its events into events whose indices refer to the sorted order: inserts go by binary search,
 * removals go by blocks, and a value change that breaks the order becomes a remove followed by an
 * insert. supportedEventsMask decides which removal notification does the actual removal, so each
 * removal is handled once. dispose or disconnect unregisters the listener.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.list.IlvAbstractTreeListModel;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import ilog.views.util.collections.IlvHashTreeList;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * An implementation of a {@link IlvTreeListModel tree list model} that provides
 * a view of another tree list model. The difference is this
 * tree list model keeps its objects sorted with a provided <code>Comparator</code>.
 * <p>An <code>IlvSortedTreeListModel</code> can be created in the following way:
 * <pre>
 * IlvTreeListModel m = ....;
 * IlvSortedTreeListModel sm = new IlvSortedTreeListModel(m, comparatorInstance); 
 * </pre>
 * <p>Each time  a new object is added into the original model,
 * the sorted model ensures the insertion is done in the right position according
 * to the provided comparator, and thus raises the appropriate event.
 */
public class IlvSortedTreeListModel 
    extends IlvAbstractTreeListModel {

    /** The supported events mask by this sorted model. */
    private final int supportedEventsMask;
    /** The wrapped model. */
    private IlvTreeListModel model;
    /** The comparator used to keep the list sorted. */
    private Comparator comparator;
    /** A cache holding the sorted child lists of the nodes. */
    private Map childListCache;
    /** Empty objects. */
    private static Object [] NO_OBJECTS = new Object [] {};
    
    /**
     * Adapter that initialize registers on the wrapped model; it passes each event to the matching
     * handle method, and dispose and disconnect unregister it.
     */
    private TreeListModelListener listener;
    
    /** @see IlvTreeListModel#getRoot() */
    public Object getRoot() {
        // The root is never sorted or cached, so it comes straight from the wrapped model.
        return model.getRoot();
    }

    /** @see IlvTreeListModel#getChildren(Object) */
    public List getChildren(Object node) {
        // Only nodes whose children have been asked for get an entry; the event handlers ignore
        // parents that have no entry.
        IlvHashTreeList list = (IlvHashTreeList)childListCache.get(node);
        if(list == null) {
            Object [] array = model.getChildren(node).toArray();
            // Arrays.sort on objects is stable, so children that compare equal keep the wrapped
            // model's order; a null comparator means natural ordering through Comparable.
            Arrays.sort(array, comparator);
            list = new IlvHashTreeList(array);
            childListCache.put(node, list);
        }
        // The cached list itself is returned, so the inserts, removals and moves done later by the
        // handlers show up in it directly.
        return list;
    }

    /** @see IlvTreeListModel#getPath(Object) */
    public TreePath getPath(Object node) {
        // Paths need no remapping, because sorting changes only the order among siblings, not the
        // chain of ancestors.
        return model.getPath(node);
    }

    /** @see IlvTreeListModel#getColumnCount() */
    public int getColumnCount() {
        return model.getColumnCount();
    }

    /** @see IlvTreeListModel#getValueAt(Object, int) */
    public Object getValueAt(Object node, int column) {
        return model.getValueAt(node, column);
    }

    /** @see IlvTreeListModel#setValueAt(Object, Object, int) */
    public void setValueAt(Object value, Object node, int column) {
        model.setValueAt(value, node, column);
    }

    /** @see IlvTreeListModel#getDoubleAt(Object, int) */
    public double getDoubleAt(Object node, int column) {
        return model.getDoubleAt(node, column);
    }

    /** @see IlvTreeListModel#setDoubleAt(double, Object, int) */
    public void setDoubleAt(double value, Object node, int column) {
        model.setDoubleAt(value, node, column);
    }

    /** @see IlvTreeListModel#getColumn(int) */
    public IlvDataColumnInfo getColumn(int column) {
        return model.getColumn(column);
    }
    
    /**
     * Bits as the handlers test them: 1 before data change, 2 before objects removed, 4 during
     * objects removed, 8 before column removed; the constructor keeps only the bits the wrapped
     * model also supports.
     */
    public int getSupportedEventsMask() {
        return supportedEventsMask;
    }
    
    private void initListener() {
        listener = new TreeListModelListener() {
            
            public void eventSeriesBegin() {
                // Batch brackets from the wrapped model are mirrored, so a series of its events
                // reaches this model's listeners as one series too.
                startBatch();
            }
            
            public void eventSeriesEnd() {
                endBatch();
            }
            
            public void dataChanged(TreeListModelEvent e) {
                handleDataChanged(e.getObject(),
                                  e.getObjectPath(),
                                  e.isRecursive(),
                                  e.getColumn());
            }
            
            public void beforeDataChange(TreeListModelEvent e) {
                handleBeforeDataChange(e.getObject(),
                                       e.getObjectPath(),
                                       e.isRecursive(),
                                       e.getColumn());
            }
            
            public void objectsChanged(TreeListModelEvent e) {
                handleObjectsChanged(e.getParent(),
                                     e.getParentPath(),
                                     e.getOldObjects(),
                                     e.getNewObjects());
            }
            
            public void beforeObjectsRemoved(TreeListModelEvent e) {
                handleBeforeObjectsRemoved(e.getParent(),
                                           e.getParentPath(),
                                           e.getOldObjects());
            }
            
            public void duringObjectsRemoved(TreeListModelEvent e) {
                handleDuringObjectsRemoved(e.getParent(),
                                           e.getParentPath(),
                                           e.getOldObjects());
            }
            
            public void columnAdded(TreeListModelEvent e) {
                handleColumnAdded(e.getColumn(), e.getColumnInfo());
            }
            
            public void columnRemoved(TreeListModelEvent e) {
                handleColumnRemoved(e.getColumn(), e.getColumnInfo());
            }
            
            public void beforeColumnRemoved(TreeListModelEvent e) {
                handleBeforeColumnRemoved(e.getColumn(), e.getColumnInfo());
            }
            
            public void columnPropertyChanged(TreeListModelEvent e) {
                handleColumnPropertyChanged(e.getType(), e.getColumn(), e.getOldValue(), e.getNewValue());
            }
        };
    }
    
    /**
     * Reacts to a changed value of node. If the new value puts node out of order with a neighbour
     * in its cached parent list, node is moved to its new sorted place and removal and insertion
     * events are fired instead of DATA_CHANGED; otherwise DATA_CHANGED is forwarded with the same
     * arguments.
     */
    void handleDataChanged(Object node, TreePath path,
                           boolean isRecursive, int col) {
        // A path without a parent means node is the root, which has no siblings to reorder.
        TreePath p = path.getParentPath();
        if(p == null) {
            fireModelEvent(new TreeListModelEvent(this,
                                                  TreeListModelEvent.Type.DATA_CHANGED,
                                                  node, path, isRecursive, col));
        } else {
            Object refNode = p.getLastPathComponent();
            IlvHashTreeList list = (IlvHashTreeList)childListCache.get(refNode);
            // Nothing is fired here: getChildren has not built a list for this parent since it was
            // last cleared, so no listener holds sorted indices for it.
            if(list == null) {
                // refNode is not cached so we don't know anything about it
            } else {
                int index = list.indexOf(node);
                assert(index >= 0);
                // A left neighbour that is now greater means node must move left; the comparator
                // branch and the Comparable branch mirror the ordering Arrays.sort used in
                // getChildren.
                if(index > 0
                   && ((comparator != null)
                       ? (comparator.compare(list.get(index - 1), node) > 0)
                       : (((Comparable)(list.get(index - 1))).compareTo(node) > 0)
                       )) {
                    // Element index - 1 is already known to be greater, so the search covers only
                    // 0 .. index - 2. For example, with children 1,3,5,7 and the 7 at index 3
                    // changed to 2, the range 0..1 gives insertion point 1.
                    int newIndex = list.limitedBinarySearch(node, comparator, 0, index - 2);
                    if(newIndex < 0) {
                        // A negative result encodes the insertion point as -1 - point, the same
                        // convention as Arrays.binarySearch.
                        newIndex = -1 - newIndex;
                    }
                    assert(newIndex < index);
                    // The new node should be located at index newIndex.
                    startBatch();
                    try {
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                              refNode, p, new Object[] { node }, 
                                                              NO_OBJECTS,
                                                              index));
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                              refNode, p, new Object[] { node },
                                                              NO_OBJECTS,
                                                              index));
                        // The removal OBJECTS_CHANGED carries node as an old object at its former
                        // index, and the insertion event below carries it as a new object at its
                        // new index.
                        list.remove(index);
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                              refNode, p, new Object[] { node },
                                                              NO_OBJECTS,
                                                              index));
                        list.add(newIndex, node);
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                              refNode, p, NO_OBJECTS,
                                                              new Object[] { node },
                                                              newIndex));
                    } finally {
                        endBatch();
                    }
                } else if(index < list.size() - 1 
                    && ((comparator != null)
                        ? (comparator.compare(list.get(index + 1), node) < 0)
                        : (((Comparable)(list.get(index + 1))).compareTo(node) < 0)
                        )) {
                    // A right neighbour that is now smaller means node must move right; element
                    // index + 1 is known to be smaller, so the search starts at index + 2.
                    // Example: with children 1,3,5,7 and the 1 at index 0 changed to 6, the range
                    // 2..3 gives insertion point 3.
                    int newIndex = list.limitedBinarySearch(node, comparator, index + 2, list.size() - 1);
                    if(newIndex < 0) {
                        newIndex = -1 - newIndex;
                    }
                    assert(newIndex > index + 1);
                    // The new node should be located at index newIndex - 1.
                    startBatch();
                    try {
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                              refNode, p, new Object[] { node }, 
                                                              NO_OBJECTS,
                                                              index));
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                              refNode, p, new Object[] { node },
                                                              NO_OBJECTS,
                                                              index));
                        list.remove(index);
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                              refNode, p, new Object[] { node },
                                                              NO_OBJECTS,
                                                              index));
                        // The insertion point was found before node was removed, and removal
                        // shifts every later element left by one, hence newIndex - 1; in the
                        // example, removal leaves 3,5,7 and insertion at 2 gives 3,5,6,7.
                        list.add(newIndex - 1, node);
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                              refNode, p, NO_OBJECTS,
                                                              new Object[] { node },
                                                              newIndex - 1));
                    } finally {
                        endBatch();
                    }
                } else {
                    // The value changed without breaking the order with either neighbour, so the
                    // node stays in place and only DATA_CHANGED is forwarded.
                    fireModelEvent(new TreeListModelEvent(this,
                                                          TreeListModelEvent.Type.DATA_CHANGED,
                                                          node, path, isRecursive, col));
                }
            }
        }
    }

    /**
     * Forwards BEFORE_DATA_CHANGE only when bit 1 of the mask is set; for a non-root node in a
     * cached list it fires only when node is currently in order with both neighbours, and for an
     * uncached parent it fires nothing.
     */
    void handleBeforeDataChange(Object node, TreePath path, 
                                boolean isRecursive, int col) {
        // 1: before data change events
        if((getSupportedEventsMask() & 1) != 0) {
            TreePath p = path.getParentPath();
            if(p == null) {
                fireModelEvent(new TreeListModelEvent(this,
                                                      TreeListModelEvent.Type.BEFORE_DATA_CHANGE,
                                                      node, path, isRecursive, col));
            } else {
                Object refNode = p.getLastPathComponent();
                IlvHashTreeList list = (IlvHashTreeList)childListCache.get(refNode);
                if(list == null) {
                    // refNode is not cached so we don't know anything about it
                } else {
                    int index = list.indexOf(node);
                    assert(index >= 0);
                    // Index 0 and the last index each have only one neighbour, which the index <=
                    // 0 and index >= size - 1 short circuits account for.
                    if(((index <= 0)
                        || ((comparator != null)
                            ? (comparator.compare(list.get(index - 1), node) <= 0)
                            : (((Comparable)(list.get(index - 1))).compareTo(node) <= 0)
                            )
                        ) && ((index >= list.size() - 1)
                              || ((comparator != null)
                                  ? (comparator.compare(list.get(index + 1), node) >= 0)
                                  : (((Comparable)(list.get(index + 1))).compareTo(node) >= 0)
                                  )
                              )
                        ) {
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.BEFORE_DATA_CHANGE,
                                                              node, path, isRecursive, col));
                    }
                }
            }
        }
    }
    
    /**
     * Adds newly reported objects to the cached child list of parent at their sorted positions and
     * fires OBJECTS_CHANGED with them as new objects; an empty array does nothing.
     */
    private void insertObjects(Object parent, TreePath path, Object [] objects)
    {
        final int n = objects.length;
        if(n > 0) {
            // A null parent means the root itself is being set, which can only be one object; it
            // is forwarded at index 0 and nothing is cached for it.
            if(parent == null) {
                // root node
                if(n == 1) {
                    fireModelEvent(new TreeListModelEvent(this,
                                                          TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                          parent, path, NO_OBJECTS,
                                                          objects, 0));
                } else {
                    throw new IllegalArgumentException("invalid event: " 
                                                       + n + " objects with no parent");
                }
            } else {
                IlvHashTreeList list = (IlvHashTreeList)childListCache.get(parent);
                if(list == null) {
                    // parent is not cached so we don't know anything about it
                } else {
                    if(n == 1) {
                        Object obj = objects[0];
                        // A negative result is decoded as the insertion point, which the
                        // assertions below require to sit between a left neighbour that is not
                        // greater and a right one that is not smaller.
                        int index = list.binarySearch(obj, comparator);
                        if(index < 0) {
                            index = -1 - index;
                        }
                        assert(index == 0 
                               || ((comparator != null)
                                   ? (comparator.compare(list.get(index - 1), obj) <= 0)
                                   : (((Comparable)(list.get(index - 1))).compareTo(obj) <= 0)
                                   )
                               );
                        assert(index == list.size()
                               || ((comparator != null)
                                   ? (comparator.compare(list.get(index), obj) >= 0)
                                   : (((Comparable)(list.get(index))).compareTo(obj) >= 0)
                                   )
                               );
                        list.add(index, obj);
                        fireModelEvent(new TreeListModelEvent(this, 
                                                              TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                              parent, path, NO_OBJECTS, objects, index));
                    } else {
                        // First sort n objects.
                        Object [] sorted = new Object[n];
                        System.arraycopy(objects, 0, sorted, 0, n);
                        // Sorting the new objects first makes their insertion points
                        // non-decreasing, which the grouping loop below relies on; the copy leaves
                        // the passed array in its given order.
                        Arrays.sort(sorted, comparator);
                        // Save the binary search result inside indices.
                        int [] indices = new int[n];
                        for(int i = 0; i < n; i ++) {
                            // Every insertion point is computed against the list before any
                            // insertion, so later positions must be shifted by the number of
                            // objects already inserted.
                            indices[i] = list.binarySearch(sorted[i], comparator);
                            if(indices[i] < 0) {
                                indices[i] = -1 - indices[i];
                            }
                        }
                        // A decreasing pair would mean comparator and list order disagree, and the
                        // grouping below could not place the objects.
                        for(int i = 1; i < n; i ++) {
                            if(indices[i - 1] > indices[i]) {
                                throw new InternalError("insertion indices of sorted list is no longer sorted!");
                            }
                        }
                        startBatch();
                        try {
                            // Counts the objects inserted by earlier groups, which is the offset
                            // added to the precomputed insertion points.
                            int lastIndexRemoved = 0;
                            int i = 0;
                            while(i < n) {
                                // Forward j past the indices equal to indices[i].
                                int j;
                                // Objects that share one insertion point form a group, inserted
                                // contiguously and reported with a single event.
                                for(j = i + 1; j < n; j ++) {
                                    if(!(indices[j] == indices[j - 1])) {
                                        break;
                                    }
                                }
                                // i .. j - 1 insertion at indices[i]
                                Object [] arr = new Object[j - i];
                                System.arraycopy(sorted, i, arr, 0, j - i);
                                for(int k = i; k < j; k ++) {
                                    // Example: children 10,20,30 and new objects 25,5,26 sort to
                                    // 5,25,26 with insertion points 0,2,2. Group one inserts 5 at
                                    // 0, giving 5,10,20,30; group two inserts 25 and 26 at 2 + 1 =
                                    // 3 and 4, giving 5,10,20,25,26,30, with events at 0 and 3.
                                    list.add(indices[i] + lastIndexRemoved + (k - i), sorted[k]);
                                }
                                fireModelEvent(new TreeListModelEvent(this,
                                                                      TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                                      parent, path, NO_OBJECTS, 
                                                                      arr, indices[i] + lastIndexRemoved));
                                lastIndexRemoved += (j - i);
                                i = j;
                            }
                        } finally {
                            endBatch();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes objects from the cached child list of parent. For each block it fires
     * BEFORE_OBJECTS_REMOVED and DURING_OBJECTS_REMOVED when the flags ask for them, then
     * OBJECTS_CHANGED with the objects as old objects; an empty array does nothing.
     */
    private void removeObjects(Object parent, TreePath path, Object [] objects,
                               boolean beforeEvent, boolean duringEvent)
    {
        final int n = objects.length;
        if(n > 0) {
            if(parent == null) {
                // root node
                if(n == 1) {
                    if(beforeEvent) {
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                              parent, path,
                                                              objects, NO_OBJECTS, 0));
                    }
                    if(duringEvent) {
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                              parent, path,
                                                              objects, NO_OBJECTS, 0));
                    }
                    // Dropping the cached lists below the removed root means a new root starts
                    // with an empty cache.
                    clearSubtreeCache(objects[0]);
                    fireModelEvent(new TreeListModelEvent(this, 
                                                          TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                          parent, path, objects,
                                                          NO_OBJECTS, 0));
                } else {
                    throw new IllegalArgumentException("invalid event: " 
                                                       + n + " objects with no parent");
                }
            } else {
                IlvHashTreeList list = (IlvHashTreeList)childListCache.get(parent);
                if(list == null) {
                    // parent is not cached so we don't know anything about it
                } else {
                    // The cached lists of removed nodes and of all their cached descendants are
                    // discarded, so if these objects come back, their children are read and sorted
                    // anew from the wrapped model.
                    for(int i = 0; i < n; i++) {
                        clearSubtreeCache(objects[i]);
                    }
                    if(n == 1) {
                        // Objects are located by indexOf in the sorted list, because their
                        // positions in the wrapped model say nothing about their sorted positions.
                        int index = list.indexOf(objects[0]);
                        if(index < 0) {
                            throw new IllegalArgumentException("invalid event: object " 
                                                               + objects[0] + " not contained in model");
                        }
                        // The event carries the instance held in the sorted list, the one that
                        // indexOf matched.
                        Object [] arr = new Object[] { list.get(index) };
                        if(beforeEvent) {
                            fireModelEvent(new TreeListModelEvent(this,
                                                                  TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                                  parent, path, 
                                                                  arr, NO_OBJECTS, index));
                        }
                        if(duringEvent) {
                            fireModelEvent(new TreeListModelEvent(this,
                                                                  TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                                  parent, path, 
                                                                  arr, NO_OBJECTS, index));
                        }
                        list.remove(index);
                        fireModelEvent(new TreeListModelEvent(this, 
                                                              TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                              parent, path, arr, NO_OBJECTS, index));
                    } else {
                        int [] indices = new int[n];
                        for(int i = 0; i < n; i ++) {
                            // Every reported object must be in the cached list; this check runs
                            // before any event is fired or the list is changed.
                            indices[i] = list.indexOf(objects[i]);
                            if(indices[i] < 0) {
                                throw new IllegalArgumentException("invalid event: object " 
                                                                   + objects[i] + " not contained in model");
                            }
                        }
                        // First sort indices.
                        Arrays.sort(indices);
                        // Check for duplicate indices.
                        for(int i = 1; i < n; i ++) {
                            // Two equal indices mean an object was listed twice; removing it twice
                            // would take out an unrelated neighbour, so the event is rejected.
                            if(indices[i - 1] == indices[i]) {
                                throw new IllegalArgumentException("invalid event: duplicate objects");
                            }
                        }
                        startBatch();
                        try {
                            // Now, process the objects by block.
                            // A block is a continuous group of indices.
                            // The event will be processed by block.
                            int lastIndexRemoved = 0;
                            int i = 0;
                            while(i < n) {
                                // Forward j to the end of the block of consecutive indices.
                                int j;
                                for(j = i + 1; j < n; j ++) {
                                    // A block is a run of consecutive original indices, removed
                                    // together as one range that starts at indices[i] -
                                    // lastIndexRemoved.
                                    if(!(indices[j] == indices[j - 1] + 1)) {
                                        break;
                                    }
                                }
                                // i .. j - 1 range to consider
                                Object [] arr = new Object[j - i];
                                for(int k = i; k < j; k ++) {
                                    // Example: children a,b,c,d,e with removals at 1,2,4. Block
                                    // one takes b,c at 1, leaving a,d,e; block two takes index 4 -
                                    // 2 = 2, which is e, leaving a,d.
                                    arr[k - i] = list.get(indices[k] - lastIndexRemoved);
                                }
                                if(beforeEvent) {
                                    fireModelEvent(new TreeListModelEvent(this,
                                                                          TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                                          parent, path,
                                                                          arr, NO_OBJECTS, 
                                                                          indices[i] - lastIndexRemoved));
                                }
                                if(duringEvent) {
                                    fireModelEvent(new TreeListModelEvent(this,
                                                                          TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                                          parent, path,
                                                                          arr, NO_OBJECTS, 
                                                                          indices[i] - lastIndexRemoved));
                                }
                                for(int k = i; k < j; k++) {
                                    // Removing repeatedly at the block's start position takes out
                                    // the whole block, since each removal shifts the rest left
                                    // into that slot.
                                    list.remove(indices[i] - lastIndexRemoved);
                                }
                                fireModelEvent(new TreeListModelEvent(this,
                                                                      TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                                      parent, path,
                                                                      arr, NO_OBJECTS, 
                                                                      indices[i] - lastIndexRemoved));
                                lastIndexRemoved += (j - i);
                                i = j;
                            }
                        } finally {
                            endBatch();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Removes the cached child list of node and, recursing through its cached children, those of
     * every cached descendant; a node with no cached list ends the descent there.
     */
    private void clearSubtreeCache(Object node) {
        IlvHashTreeList list = (IlvHashTreeList)childListCache.get(node);
        if(list != null) {
            for(Iterator iter = list.iterator(); iter.hasNext(); ) {
                Object item = iter.next();
                clearSubtreeCache(item);
            }
            // The entry is removed after the recursion, because the iteration walks this very
            // list.
            childListCache.remove(node);
        }
    }

    /**
     * With neither bit 2 nor bit 4 set, no earlier removal notification acts, so the old objects
     * are removed here, without before or during events.
     */
    private void handleObjectsChanging(Object parent, TreePath path, Object [] oldObjects) {
        // 6: before and during objects removed events
        if((getSupportedEventsMask() & 6) == 0) {
            removeObjects(parent, path, oldObjects, false, false);
        }
    }

    /**
     * A change on the wrapped model is handled as removal of the old objects, unless an earlier
     * notification already did it, followed by insertion of the new ones at sorted positions.
     */
    void handleObjectsChanged(Object parent, TreePath path, Object [] oldObjects, Object [] newObjects) {
        handleObjectsChanging(parent, path, oldObjects);
        insertObjects(parent, path, newObjects);
    }
    
    /**
     * With bit 2 set, removal happens at the wrapped model's before-removal notification, and this
     * model fires both the before and the during events itself; the later during and changed
     * notifications then skip removal.
     */
    void handleBeforeObjectsRemoved(Object parent, TreePath path, Object [] oldObjects) {
        // 2: before objects removed events
        if((getSupportedEventsMask() & 2) != 0) {
            removeObjects(parent, path, oldObjects, true, true);
        }
    }

    /**
     * Only when bit 4 is set without bit 2 does the during notification do the removal, so exactly
     * one of the three handlers removes the objects for any mask.
     */
    void handleDuringObjectsRemoved(Object parent, TreePath path, Object [] oldObjects) {
        // 4: during objects removed events, 2: before objects removed events
        if((getSupportedEventsMask() & 4) != 0
            && (getSupportedEventsMask() & 2) == 0) {
            removeObjects(parent, path, oldObjects, false, true);
        }
    }

    /**
     * Column events need no reordering, since sorting reorders only nodes; they are fired again
     * with this model as source.
     */
    void handleColumnAdded(int index, IlvDataColumnInfo info) {
        fireModelEvent(new TreeListModelEvent(this, 
                                              TreeListModelEvent.Type.COLUMN_ADDED,
                                              index, info));
    }

    void handleColumnRemoved(int index, IlvDataColumnInfo info) {
        fireModelEvent(new TreeListModelEvent(this, 
                                              TreeListModelEvent.Type.COLUMN_REMOVED,
                                              index, info));
    }

    /**
     * Forwarded only when bit 8 of the mask is set.
     */
    void handleBeforeColumnRemoved(int index, IlvDataColumnInfo info) {
        // 8: before column removed events
        if((getSupportedEventsMask() & 8) != 0) {
            fireModelEvent(new TreeListModelEvent(this, 
                                                  TreeListModelEvent.Type.BEFORE_COLUMN_REMOVED,
                                                  index, info));
        }
    }

    /**
     * Fires a column property change again with this model as source. The five known types are
     * reused; any other type is cast to ColumnPropertyChangeType and copied by name and property
     * name, and a type of another class throws ClassCastException.
     */
    void handleColumnPropertyChanged(TreeListModelEvent.Type type, int index,
                                     Object oldValue, Object newValue) {
        TreeListModelEvent.Type t;
        if(type == TreeListModelEvent.Type.EMPTY_VALUE_CHANGED) {
            t = TreeListModelEvent.Type.EMPTY_VALUE_CHANGED;
        } else if(type == TreeListModelEvent.Type.ENUMERATED_CHANGED) {
            t = TreeListModelEvent.Type.ENUMERATED_CHANGED;
        } else if(type == TreeListModelEvent.Type.ENUM_VALUES_CHANGED) {
            t = TreeListModelEvent.Type.ENUM_VALUES_CHANGED;
        } else if(type == TreeListModelEvent.Type.MIN_VALUE_CHANGED) {
            t = TreeListModelEvent.Type.MIN_VALUE_CHANGED;
        } else if(type == TreeListModelEvent.Type.MAX_VALUE_CHANGED) {
            t = TreeListModelEvent.Type.MAX_VALUE_CHANGED;
        } else {
            t = new TreeListModelEvent.Type.ColumnPropertyChangeType(type.getName(), 
                                                                     ((TreeListModelEvent.Type.ColumnPropertyChangeType)type).getPropertyName());
        }
        fireModelEvent(new TreeListModelEvent(this, t, index, 
                                              oldValue, newValue));
    }

    /**
     * Each instance, clones included, needs its own cache and listener; the listener must exist
     * before it is added to the wrapped model.
     */
    private void initialize() {
        childListCache = new HashMap();
        initListener();
        this.model.addTreeListModelListener(listener);
    } 
    
    /**
     * Constructor.
     * @param model the original tree list model
     * @param comparator the comparator
     */
    public IlvSortedTreeListModel(IlvTreeListModel model, Comparator comparator) {
        // 15: all events
        this(model, comparator, 15);
    }
    
    /**
     * Constructs a sorted tree list model by specifying which events
     * it should support. The model will raise only the specified
     * events.
     * @param model the original tree list model
     * @param comparator the comparator
     * @param eventsMask the supported events that this model should raise
     */
    public IlvSortedTreeListModel(IlvTreeListModel model, Comparator comparator, int eventsMask) {
        // The mask is the intersection of the requested events and those the wrapped model
        // supports, limited to the four low bits; for example, a request of 15 over a model
        // supporting 5 gives 5.
        supportedEventsMask = ((model != null) ? (model.getSupportedEventsMask() & eventsMask) : 0)
            & 0xf;
        // These fields must be set before initialize, which registers the listener on model.
        this.model = model;
        this.comparator = comparator;
        initialize();
    }
    
    /**
     * Disposes this tree list model. After this method has been called,
     * it cannot be used anymore.
     */
    public void dispose() {
        // After dispose the cache is null, so any further getChildren or handler call fails; a
        // second dispose does nothing, because model is then null.
        if(model != null) {
            childListCache = null;
            model.removeTreeListModelListener(listener);
            model = null;
            comparator = null;
            listener = null;
        }
    }

    /**
     * Disconnects this tree list model from its original model by removing the only
     * listener it registered on the original one. 
     * To be called only if this model is no longer necessary in order to avoid memory leaks. 
     * After this method is called, this model will no longer receive any 
     * notifications from its original model.
     */
    public void disconnect() {
        // Unlike dispose, this keeps the fields and the cache, so the model still answers queries
        // but no longer tracks changes, and its cached lists can fall out of step with the wrapped
        // model.
        model.removeTreeListModelListener(listener);
    }

    /**
     * Clones this object.
     * @return a clone of this object
     */
    public Object clone() {
        // super.clone copies the fields shallowly; initialize then gives the copy its own empty
        // cache and its own listener on the same wrapped model, so the copy shares no sorted lists
        // with this one.
        IlvSortedTreeListModel copy = (IlvSortedTreeListModel)super.clone();
        copy.model = model;
        copy.comparator = comparator;
        copy.initialize();
        return copy;
    }
}
