/*
 * Presents the objects of a flat list model as a tree whose inner nodes are cluster nodes built by
 * partitioners and whose leaves are the flat model's own objects. Every node, including the root,
 * has an entry in a map that holds its parent, its path and its ordered children. Listeners on the
 * flat model add, remove or re-emit changes into that tree and send them on as tree-list events. A
 * change of classification from the partitioners drops the whole tree and builds it again. Column
 * data is read from and written to the flat model, and cluster nodes have no values.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.adapter.internal.IlvPartitioningUtil;
import ilog.views.chart.datax.adapter.partition.IlvClusterId;
import ilog.views.chart.datax.adapter.partition.IlvPartitioner;
import ilog.views.chart.datax.adapter.partition.IlvPartitionerFactory;
import ilog.views.chart.datax.adapter.partition.event.PartitionerEvent;
import ilog.views.chart.datax.adapter.partition.event.PartitionerListener;
import ilog.views.chart.datax.adapter.sort.IlvClusterIdComparator;
import ilog.views.chart.datax.flat.list.IlvFlatListModel;
import ilog.views.chart.datax.flat.list.event.FlatListModelEvent;
import ilog.views.chart.datax.flat.list.event.FlatListModelListener;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import ilog.views.chart.datax.tree.list.IlvAbstractTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.util.collections.IlvHashTreeList;
import ilog.views.util.event.IlvEventType;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Partitioner-based hierarchical view onto a {@link ilog.views.chart.datax.flat.list.IlvFlatListModel}.
 * Objects are classified based on the computed classifiers, and a tree is built
 * with internal nodes representing the classification levels, and leaf nodes
 * referencing the original objects.
 *
 */
public class IlvFlatListToTreeListModel extends IlvAbstractTreeListModel {

    /**
     * Set once in the constructor by maskEvents; it combines what the source model supports with
     * what the caller asked for, and it decides which optional events are sent and when removals
     * are done.
     */
    private final int eventMask;

    /**
     * The source of all objects and column data; it is set to null by dispose.
     */
    private IlvFlatListModel flatModel;
    /**
     * Classifies each object level by level, makes the per-node link records and has the
     * partitioner listener attached to it.
     */
    private IlvPartitioningUtil.PartitioningAlgorithm partitioningAlgorithm;
    /**
     * Orders cluster nodes among their siblings when a new cluster node is inserted by binary
     * search.
     */
    private Comparator clusterComparator;
    private Comparator objectComparator; // compare objects to objects and objects to ClusterNodes
    private HashMap nodeLinks; // map nodes to children and paths
    /**
     * A private RootNode whose parent is null and whose path holds only itself; it is replaced by
     * resetModel and set to null by dispose.
     */
    private Object root; // the root object of the tree

    /**
     * A shared zero-length array used for the removed or added side of events that report only one
     * of the two.
     */
    private static final Object[] emptyObjects = new Object[0];

    /**
     * Returns the root element of the tree managed by the partitioning model.
     */
    @Override
    public Object getRoot() {
        // The root is a RootNode of this model, not an object of the flat model, so getValueAt
        // gives null for it.
        return root;
    }

    /**
     * Returns the children of a node.
     */
    @Override
    public List getChildren(Object parent) {
        // The map holds the root, every cluster node and every leaf object, so any node returned
        // by this model can be looked up here.
        IlvTreeNodeLinks nd = (IlvTreeNodeLinks) nodeLinks.get(parent);
        if (nd == null) {
            throw new IllegalArgumentException("object not provided by this model: "+parent);
        }
        return nd.getChildren();
    }

    /**
     * The path runs from the root through the cluster nodes down to the node; it is built when the
     * node is inserted.
     */
    @Override
    public TreePath getPath(Object object) {
        IlvTreeNodeLinks nd = (IlvTreeNodeLinks) nodeLinks.get(object);
        if (nd == null) {
            throw new IllegalArgumentException("object not contained in model: "+object);
        }
        return nd.getPath();
    }

    @Override
    public int getColumnCount() {
        // The tree has exactly the columns of the flat model, with the same indices.
        return flatModel.getColumnCount();
    }

    @Override
    public IlvDataColumnInfo getColumn(int column) {
        return flatModel.getColumn(column);
    }

    @Override
    public Object getValueAt(Object object, int column) {
        // Cluster nodes of this model, the root included, carry no data, so they read as null;
        // every other object is passed to the flat model.
        if (object instanceof IlvClusterNode && ((IlvClusterNode)object).getPartitionedModel() == this)
            return null;
        return flatModel.getValueAt(object, column);
    }

    @Override
    public double getDoubleAt(Object object, int column) {
        // Cluster nodes read as NaN, which matches the null that getValueAt gives for them.
        if (object instanceof IlvClusterNode && ((IlvClusterNode)object).getPartitionedModel() == this)
            return Double.NaN;
        return flatModel.getDoubleAt(object, column);
    }

    @Override
    public void setValueAt(Object value, Object object, int column) {
        // Writes to this model's cluster nodes are dropped without any error; writes to leaf
        // objects go to the flat model, whose change event then comes back through the listener.
        if (!(object instanceof IlvClusterNode && ((IlvClusterNode)object).getPartitionedModel() == this))
            flatModel.setValueAt(value, object, column);
    }

    @Override
    public void setDoubleAt(double value, Object object, int column) {
        if (!(object instanceof IlvClusterNode && ((IlvClusterNode)object).getPartitionedModel() == this))
            flatModel.setDoubleAt(value, object, column);
    }

    /**
     * Find whether this list model supports certain events.
     * Notifying of a certain kind of event may be more or less
     * difficult for this class, and as such the class can
     * activate or deactivate notifications for certain kinds of events.
     * This method returns a bit mask indicating which kinds of
     * events are supported.
     * @return A bit mask indicating which kinds of events are supported.
     * @see ilog.views.chart.datax.tree.list.event.TreeListModelEvent.Type
     */
    @Override
    public int getSupportedEventsMask() {
        // The value is fixed at construction: bits 1, 2 and 8 are kept only if the source model
        // supports them, bit 4 is always kept, and all are then limited by the requested mask.
        return eventMask;
    }
    
    /**
     * Returns the parent of a node.
     */
    @Override
    public Object getParent(Object node) {
        // Gives null for the root, whose links are set with a null parent in buildTree.
        IlvTreeNodeLinks nd = (IlvTreeNodeLinks) nodeLinks.get(node);
        if (nd == null) {
            throw new IllegalArgumentException("object not contained in model: "+node);
        }
        return nd.getParent();
    }

    // Flat model listeners

    private FlatListModelListener flatListListener;
    private PartitionerListener partitionerListener;

    /**
     * Translates each flat-model event into tree work; series begin and end are ignored, data and
     * column events are sent on as they are, and object additions and removals reshape the tree.
     */
    private void initFlatListListener() {
        flatListListener =
            new FlatListModelListener() {
                public void eventSeriesBegin() {
                }
                public void eventSeriesEnd() {
                }
                public void dataChanged(FlatListModelEvent event) {
                    // getPath throws IllegalArgumentException if the changed object has no node in
                    // the tree.
                    fireDataChanged(event.getObject(), event.getColumn());
                }
                public void beforeDataChange(FlatListModelEvent event) {
                    fireBeforeDataChange(event.getObject(), event.getColumn());
                }
                public void objectsAdded(FlatListModelEvent event) {
                    // The objects are already in the flat model when this event comes, which the
                    // object comparator needs, since it looks them up by index there.
                    insertObjects(event.getObjects(), event.getFirstIndex());
                }
                public void objectsRemoved(FlatListModelEvent event) {
                    // Only one of this handler and the before handler does the removal, chosen by
                    // bits 2 and 4 of the event mask.
                    handleObjectsRemoved(event.getObjects(),
                                         event.getFirstIndex());
                }
                public void beforeObjectsRemoved(FlatListModelEvent event) {
                    handleBeforeObjectsRemoved(event.getObjects(),
                                               event.getFirstIndex());
                }
                public void columnAdded(FlatListModelEvent event) {
                    fireColumnAdded(event.getColumn(), event.getColumnInfo());
                }
                public void columnRemoved(FlatListModelEvent event) {
                    fireColumnRemoved(event.getColumn(), event.getColumnInfo());
                }
                public void beforeColumnRemoved(FlatListModelEvent event) {
                    fireBeforeColumnRemoved(event.getColumn(),
                                            event.getColumnInfo());
                }
                public void columnPropertyChanged(FlatListModelEvent event) {
                    fireColumnPropertyChanged(event.getType(),
                                              event.getColumn(),
                                              event.getColumnInfo(),
                                              event.getOldValue(),
                                              event.getNewValue());
                }
            };
    }

    /**
     * Sends the flat model's change on for the same object, with its full tree path and the same
     * column.
     */
    private void fireDataChanged(Object modifiedObject, int col) {
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.DATA_CHANGED,
                                              modifiedObject,
                                              getPath(modifiedObject),
                                              false,
                                              col));
    }

    private void fireBeforeDataChange(Object modifiedObject, int col) {
        // Bit 1 of the mask controls BEFORE_DATA_CHANGE; if the source model does not support it
        // or the caller did not ask for it, the event is not sent.
        if ((getSupportedEventsMask() & 1) != 0)
            fireModelEvent(new TreeListModelEvent(this,
                                                  TreeListModelEvent.Type.BEFORE_DATA_CHANGE,
                                                  modifiedObject,
                                                  getPath(modifiedObject),
                                                  false,
                                                  col));
    }

    /**
     * Each object walks down from the root: at each level the algorithm classifies it against the
     * current node, and a null cluster id means the object becomes a leaf there; otherwise it goes
     * down into the matching cluster node, which is created if missing. One OBJECTS_CHANGED event
     * is sent for each node added, cluster nodes included. The firstIndex argument is not read.
     */
    private void insertObjects(Object[] objects, int firstIndex) {
        if (objects.length > 0) {
            // One result holder is reused for every classify call; each call overwrites the id,
            // distance level, history, partitioner and classifier fields read below.
            IlvPartitioningUtil.ClassifyResult res = new IlvPartitioningUtil.ClassifyResult();

            for (int i = 0; i < objects.length; ++i) {
                Object obj = objects[i];
                Object parent = root;
                while (true) {
                    // The parent's links are read before classifying because doClassify is given
                    // them, which lets it work out the level at which to classify.
                    IlvTreeNodeLinks parentData = (IlvTreeNodeLinks) nodeLinks.get(parent);
                    partitioningAlgorithm.doClassify(parentData,
                                                     obj,
                                                     res);
                    IlvClusterId bucket = res._id;
                    if (bucket == null) { // no subnodes above this level
                        // The leaf's path is the parent's path plus the object itself, so getPath
                        // can later give the whole chain without walking up.
                        IlvTreeNodeLinks objData = partitioningAlgorithm.createTreeNodeData();
                        objData.setParentAndPath(parent,
                                                 parentData.getPath().pathByAddingChild(obj));
                        partitioningAlgorithm.fillUngroupedNodeData(objData);
                        nodeLinks.put(obj, objData);
                        List siblings = parentData.getChildren();
                        int insertIndex;
                        if (siblings instanceof IlvHashTreeList) {
                            // The children list is kept sorted by the object comparator, so a
                            // binary search gives the insertion point; IlvHashTreeList has its own
                            // binarySearch, and other lists use Collections.binarySearch.
                            insertIndex = ((IlvHashTreeList) siblings).binarySearch(obj, objectComparator);
                        } else {
                            insertIndex = Collections.binarySearch(siblings, obj, objectComparator);
                        }
                        // A negative result encodes the insertion point as -(point)-1, so -3 gives
                        // index 2; a match, that is an equal sibling, inserts just after it, so
                        // index 2 gives 3, and equal items keep their arrival order.
                        if (insertIndex < 0)
                            insertIndex = -1 - insertIndex;
                        else
                            ++insertIndex;
                        parentData.insertChildren(new Object[] {obj},
                                                  insertIndex);
                        // The event reports the parent and its path, an empty removed array, the
                        // new child as added, and its index among the siblings.
                        fireModelEvent(new TreeListModelEvent(this,
                                                              TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                              parent,
                                                              parentData.getPath(),
                                                              emptyObjects,
                                                              new Object[] {obj},
                                                              insertIndex));
                        // The object has been placed as a leaf, so the walk ends and the next
                        // object starts again from the root.
                        break;
                    } else {
                        int distLevel = res._distLevel;
                        ClusterNode subnode = null;
                        // The existing cluster node is found by a linear scan: it must belong to
                        // this model and match both the distance level and the cluster id, so
                        // equal ids at different levels stay apart.
                        for (Object oldSub : parentData.getChildren()) {
                            if (oldSub instanceof ClusterNode
                                && ((ClusterNode) oldSub).getPartitionedModel() == this
                                && ((ClusterNode) oldSub).distanceLevel == distLevel
                                && ((ClusterNode) oldSub).getId().equals(bucket)) {
                                subnode = (ClusterNode) oldSub;
                                break;
                            }
                        }
                        if (subnode == null) {
                            // A new cluster node is made only when no sibling matches; the
                            // algorithm fills its links from the classify history, level,
                            // partitioner, classifier and id.
                            subnode = new ClusterNode(bucket, distLevel);
                            IlvTreeNodeLinks subnodeData = partitioningAlgorithm.createTreeNodeData();
                            subnodeData.setParentAndPath(parent,
                                                         parentData.getPath().pathByAddingChild(subnode));
                            partitioningAlgorithm.fillSubclusterNodeData(subnodeData,
                                                                         subnode,
                                                                         res._history,
                                                                         distLevel,
                                                                         res._distPartitioner,
                                                                         res._classifier,
                                                                         bucket);
                            nodeLinks.put(subnode, subnodeData);
                            List siblings = parentData.getChildren();
                            int insertIndex;
                            if (siblings instanceof IlvHashTreeList) {
                                // Cluster nodes are placed with the cluster comparator, not the
                                // object comparator, and they share the same sorted children list
                                // as the leaves.
                                insertIndex = ((IlvHashTreeList) siblings).binarySearch(
                                        subnode,
                                        clusterComparator);
                            } else {
                                insertIndex = Collections.binarySearch(siblings,
                                                                       subnode,
                                                                       clusterComparator);
                            }
                            // The insertion point is decoded as for leaves: -1 gives 0, and a
                            // match at index k gives k+1.
                            if (insertIndex < 0)
                                insertIndex = -1 - insertIndex;
                            else
                                ++insertIndex;
                            parentData.insertChildren(new Object[] {subnode},
                                                      insertIndex);
                            fireModelEvent(new TreeListModelEvent(this,
                                                                  TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                                  parent,
                                                                  parentData.getPath(),
                                                                  emptyObjects,
                                                                  new Object[] {subnode},
                                                                  insertIndex));
                        }
                        // The walk goes on one level deeper, and the object is classified again
                        // against the cluster node it was routed into.
                        parent = subnode;
                    }
                }
            }
        }
    }

    /**
     * Removes each object's node and then, going upward, every cluster node left with no children,
     * stopping at the root or at the first ancestor that still has children. For each removed node
     * it sends BEFORE_OBJECTS_REMOVED when before is true, then DURING_OBJECTS_REMOVED, and then,
     * once the node is unlinked, OBJECTS_CHANGED. The firstIndex argument is not read.
     */
    private void removeObjects(Object[] objects, int firstIndex, boolean before) {
        for (int i = 0; i < objects.length; ++i) {
            Object obj = objects[i];
            Object parent;
            // remove the object, then any cluster nodes left empty above it
            while (true) {
                // The path and parent are read while the node is still in the map; after the
                // remove below they would throw IllegalArgumentException.
                TreePath path = getPath(obj);
                parent = getParent(obj);
                IlvTreeNodeLinks data = (parent != null) ? (IlvTreeNodeLinks) nodeLinks.get(parent) : null;
                // The index is the node's position among its siblings, not its flat-list index,
                // and the events report it.
                int index = (parent != null) ? data.getChildren().indexOf(obj) : 0;
                if (before) {
                    fireModelEvent(new TreeListModelEvent(this,
                                                          TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                          parent,
                                                          path.getParentPath(),
                                                          new Object[] {obj},
                                                          emptyObjects,
                                                          index));
                }
                fireModelEvent(new TreeListModelEvent(this,
                                                      TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                      parent,
                                                      path.getParentPath(),
                                                      new Object[] {obj},
                                                      emptyObjects,
                                                      index));
                // The map entry is dropped before the node is unlinked from its parent, and both
                // are done before OBJECTS_CHANGED, so listeners that receive it see the node gone.
                nodeLinks.remove(obj);
                if (parent != null) {
                    data.removeChildren(new Object[] {obj}, index);
                }
                fireModelEvent(new TreeListModelEvent(this,
                                                      TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                      parent,
                                                      path.getParentPath(),
                                                      new Object[] {obj},
                                                      emptyObjects,
                                                      index));
                // Example: removing the last leaf under cluster B, which sits under cluster A
                // under the root, removes the leaf, then B, and then A if A is now empty, and it
                // stops at the root.
                if (parent == root || data.getChildrenCount() != 0)
                    break;
                obj = parent;
            }
        }
    }

    private void handleObjectsRemoved(Object[] objects, int firstIndex) {
        // When neither bit 2 nor bit 4 is set, the tree is changed only after the flat model has
        // removed the objects, and no before events are sent.
        if ((getSupportedEventsMask() & 6) == 0)
            removeObjects(objects, firstIndex, false);
    }

    private void handleBeforeObjectsRemoved(Object[] objects, int firstIndex) {
        // When bit 2 or bit 4 is set, the tree is changed while the flat model still holds the
        // objects, so before, during and changed events all come ahead of the flat removal. Bit 4
        // is always supported, so with the default mask of 15 this path is taken.
        if ((getSupportedEventsMask() & 6) != 0)
            removeObjects(objects, firstIndex, true);
    }

    private void fireColumnAdded(int column, IlvDataColumnInfo column_info) {
        // The tree has the same columns as the flat model, so the index and column info pass
        // through as they are.
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.COLUMN_ADDED,
                                              column,
                                              column_info));
    }

    private void fireColumnRemoved(int column, IlvDataColumnInfo column_info) {
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.COLUMN_REMOVED,
                                              column,
                                              column_info));
    }

    private void fireBeforeColumnRemoved(int column, IlvDataColumnInfo column_info) {
        // Bit 8 controls BEFORE_COLUMN_REMOVED; without it only COLUMN_REMOVED is sent.
        if ((getSupportedEventsMask() & 8) != 0)
            fireModelEvent(new TreeListModelEvent(this,
                                                  TreeListModelEvent.Type.BEFORE_COLUMN_REMOVED,
                                                  column,
                                                  column_info));
    }

    private void fireColumnPropertyChanged(FlatListModelEvent.Type type, int index, IlvDataColumnInfo colinfo, Object oldValue, Object newValue) {
        // MAP THE ENTIRE FAMILY OF SPECIFIC FLAT LIST MODEL TYPES
        // FOR COLUMNS PROPERTY CHANGES ONTO THE TREELIST TYPES
        TreeListModelEvent.Type specificType;
        // The five known property types map one to one onto their tree-list types.
        if (type == FlatListModelEvent.Type.EMPTY_VALUE_CHANGED) {
            specificType = TreeListModelEvent.Type.EMPTY_VALUE_CHANGED;
        } else if (type == FlatListModelEvent.Type.ENUMERATED_CHANGED) {
            specificType = TreeListModelEvent.Type.ENUMERATED_CHANGED;
        } else if (type == FlatListModelEvent.Type.ENUM_VALUES_CHANGED) {
            specificType = TreeListModelEvent.Type.ENUM_VALUES_CHANGED;
        } else if (type == FlatListModelEvent.Type.MIN_VALUE_CHANGED) {
            specificType = TreeListModelEvent.Type.MIN_VALUE_CHANGED;
        } else if (type == FlatListModelEvent.Type.MAX_VALUE_CHANGED) {
            specificType = TreeListModelEvent.Type.MAX_VALUE_CHANGED;
        } else {
            // Any other type is rebuilt as a tree-list ColumnPropertyChangeType with the same name
            // and property name; the cast means such a type has to be a flat-list
            // ColumnPropertyChangeType.
            specificType = new TreeListModelEvent.Type.ColumnPropertyChangeType(
                    ((IlvEventType) type).getName(),
                    ((FlatListModelEvent.Type.ColumnPropertyChangeType) type).getPropertyName());
        }
        fireModelEvent(new TreeListModelEvent(this,
                                              specificType,
                                              index,
                                              oldValue,
                                              newValue));
    }

    // Partitioning stuff

    private void buildTree() {
        // A new map and a new root are made, so nodes from any earlier tree are no longer known to
        // getPath, getParent or getChildren.
        nodeLinks = new HashMap();
        root = new RootNode();
        IlvTreeNodeLinks rootData = partitioningAlgorithm.createTreeNodeData();
        // The root has a null parent and a one-element path, which is what makes getParent give
        // null and stops the upward loop in removeObjects.
        rootData.setParentAndPath(null, new TreePath(root));
        partitioningAlgorithm.fillRootNodeData(rootData);
        nodeLinks.put(root, rootData);
        List firstObjects = flatModel.getObjects();
        // All current objects go in at once through the same classify walk used for later
        // additions, so the tree shape matches what adding them one at a time would give.
        if (firstObjects.size() > 0)
            insertObjects(firstObjects.toArray(), 0);
    }

    private void resetModel() {
        // The remove and rebuild events are sent inside one batch, between startBatch and
        // endBatch.
        startBatch();
        Object oldroot = root;
        // The old root is reported as removed with a null parent and path, since it has no parent,
        // and the same removal sequence as removeObjects is used.
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                              null,
                                              null,
                                              new Object[] {oldroot},
                                              emptyObjects,
                                              0));
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                              null,
                                              null,
                                              new Object[] {oldroot},
                                              emptyObjects,
                                              0));
        // The root is cleared before OBJECTS_CHANGED so that listeners see an empty model at that
        // point.
        root = null;
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.OBJECTS_CHANGED,
                                              null,
                                              null,
                                              new Object[] {oldroot},
                                              emptyObjects,
                                              0));
        // buildTree reclassifies every object with the partitioners' current classification; its
        // insert events go out inside the same batch, before the new root is reported.
        buildTree();
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.OBJECTS_CHANGED,
                                              null,
                                              null,
                                              emptyObjects,
                                              new Object[] {root},
                                              0));
        endBatch();
    }

    private void initPartitionerListener() {
        partitionerListener = new PartitionerListener() {
                public void classificationChanged(PartitionerEvent e) {
                    // Any change of classification rebuilds the whole tree instead of moving
                    // single nodes.
                    resetModel();
                }
            };
    }

    private int maskEvents(int supportedEventMask, int requestedMask) {
        // bits 1, 2 and 8 follow the source model; bit 4 is always supported
        final int supported = (
                ((supportedEventMask & 1) != 0 ? 1 : 0) |
                ((supportedEventMask & 2) != 0 ? 2 : 0) |
                4 |
                ((supportedEventMask & 8) != 0 ? 8 : 0)
            );
        // Example: a source mask of 3 with the default request of 15 gives 1|2|4 = 7; a source
        // mask of 0 gives 4, so only the always-supported bit stays.
        return supported & requestedMask;
    }

    /**
     * The dist value sets where cluster nodes fall among plain objects: a cluster node against a
     * plain object compares as -dist. With dist 1 cluster nodes sort first, with -1 they sort
     * last, and with 0 they count as equal to plain objects.
     */
    private void initComparators(final Comparator comp, final int dist) {
        clusterComparator = new IlvClusterIdComparator(this, comp, dist);
        objectComparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                // Only cluster nodes made by this model count as clusters; nodes of other models
                // are ordered like plain objects and must be in the flat model.
                boolean o1Clust = (o1 instanceof IlvClusterNode && ((IlvClusterNode) o1).getPartitionedModel() == IlvFlatListToTreeListModel.this);
                boolean o2Clust = (o2 instanceof IlvClusterNode && ((IlvClusterNode) o2).getPartitionedModel() == IlvFlatListToTreeListModel.this);
                if (o1Clust) {
                    if (o2Clust) {
                        IlvClusterId id1 = ((IlvClusterNode) o1).getId();
                        IlvClusterId id2 = ((IlvClusterNode) o2).getId();
                        // With no comparator given, the cluster ids must be Comparable, or the
                        // cast fails with ClassCastException.
                        if (comp != null)
                            return comp.compare(id1, id2);
                        else
                            return ((Comparable) id1).compareTo((id2));
                    } else
                        return -dist;
                } else if (o2Clust) {
                    return dist;
                } else {
                    // plain objects keep the order of the flat list model
                    List objects = flatModel.getObjects();
                    // Plain objects are ordered by their index in the flat model, so leaves keep
                    // the source list's order; each indexOf is a linear search, and an object
                    // missing from the flat model throws InternalError.
                    int index1 = objects.indexOf(o1);
                    if (index1 < 0)
                        throw new InternalError("Comparator: object not contained in model: " + o1);
                    int index2 = objects.indexOf(o2);
                    if (index2 < 0)
                        throw new InternalError("Comparator: object not contained in model: " + o2);
                    if (index1 < index2)
                        return -1;
                    else if (index1 > index2)
                        return 1;
                    else
                        return 0;
                }
            }
        };
    }

    /**
     * The root is a cluster node with a null id and level 0, so getValueAt treats it as a cluster
     * node and gives null for it.
     */
    private class RootNode extends ClusterNode {

        RootNode() {
            super(null, 0);
        }

        public String toString() {
            // This override is needed because the inherited toString calls toString on the id,
            // which is null for the root.
            return "(root)";
        }
    }

    /**
     * An inner class, so each node is tied to the model that made it; getPartitionedModel lets
     * code tell this model's cluster nodes apart from data objects.
     */
    private class ClusterNode implements IlvClusterNode {

        public IlvObjectModelWithColumns getPartitionedModel() {
            return IlvFlatListToTreeListModel.this;
        }

        public IlvClusterId getId() {
            return clusterId;
        }

        /**
         * The distance level is stored so insertObjects can match an existing sibling by level as
         * well as by id.
         */
        ClusterNode(IlvClusterId clusterId, int distanceLevel) {
            this.clusterId = clusterId;
            this.distanceLevel = distanceLevel;
        }

        public String toString() {
            return clusterId.toString();
        }

        private IlvClusterId clusterId;
        private int distanceLevel;
    }

    /**
     * Constructor.
     * @param model the flat list data source model
     * @param partitioners the partitioners used to build the hierarchy
     * @param clusterIdComparator the comparator used to sort hierarchy levels
     * @param distanceColumn the ordering of cluster nodes relative to ungrouped
     * objects, also passed to the cluster id comparator
     */
    public IlvFlatListToTreeListModel(IlvFlatListModel model,
                                      IlvPartitioner [] partitioners,
                                      Comparator clusterIdComparator,
                                      int distanceColumn) {
        // The default mask 15 asks for all four optional bits 1, 2, 4 and 8; maskEvents then keeps
        // only those the source model supports, plus bit 4.
        this(model,
             partitioners,
             clusterIdComparator,
             distanceColumn,
             15);
    }
    
    /**
     * Constructor.
     * @param model the flat list data source model
     * @param partitioners the partitioners used to build the hierarchy
     * @param clusterIdComparator the comparator used to sort hierarchy levels
     * @param distanceColumn the ordering of cluster nodes relative to ungrouped
     * objects, also passed to the cluster id comparator
     * @param requestedNotificationsMask a bit mask indicating which kind of
     * events is to be notified by this list
     * @see ilog.views.chart.datax.tree.list.event.TreeListModelEvent.Type
     */
    public IlvFlatListToTreeListModel(IlvFlatListModel model,
                                      IlvPartitioner [] partitioners,
                                      Comparator clusterIdComparator,
                                      int distanceColumn,
                                      int requestedNotificationsMask) {
        // The mask is set first because buildTree already sends events; the comparators must exist
        // before buildTree, since insertion uses them.
        this.eventMask = maskEvents(model.getSupportedEventsMask(),
                                    requestedNotificationsMask);
        flatModel = model;
        IlvPartitioner [] myParts = new IlvPartitioner[partitioners.length];
        // The partitioners are copied into a new array, so later changes to the caller's array do
        // not change the algorithm's list.
        System.arraycopy(partitioners, 0, myParts, 0, partitioners.length);
        partitioningAlgorithm = IlvPartitioningUtil.createPartitioningAlgorithm(myParts);
        initComparators(clusterIdComparator, distanceColumn);
        buildTree();
        initFlatListListener();
        // The listeners are attached only after the first tree is built, so the initial insertion
        // is not triggered a second time by events.
        flatModel.addFlatListModelListener(flatListListener);
        initPartitionerListener();
        partitioningAlgorithm.addPartitionerListener(partitionerListener);
    }
    
    /**
     * Constructor.
     * @param model the flat list data source model
     * @param partitionerFactories the partitioner factories (will be converted
     * into partitioners by calling {@link IlvPartitionerFactory#createPartitioner createPartitioner}).
     * @param clusterIdComparator the comparator used to sort hierarchy levels
     * @param distanceColumn the ordering of cluster nodes relative to ungrouped
     * objects, also passed to the cluster id comparator
     */
    public IlvFlatListToTreeListModel(IlvFlatListModel model,
                                      IlvPartitionerFactory [] partitionerFactories,
                                      Comparator clusterIdComparator,
                                      int distanceColumn) {
        this(model,
             partitionerFactories,
             clusterIdComparator,
             distanceColumn,
             15);
    }

    /**
     * Constructor.
     * @param model the flat list data source model
     * @param partitionerFactories the partitioner factories (will be converted
     * into partitioners by calling {@link IlvPartitionerFactory#createPartitioner createPartitioner}).
     * @param clusterIdComparator the comparator used to sort hierarchy levels
     * @param distanceColumn the ordering of cluster nodes relative to ungrouped
     * objects, also passed to the cluster id comparator
     * @param requestedNotificationsMask a bit mask indicating which kind of
     * events is to be notified by this list
     * @see ilog.views.chart.datax.tree.list.event.TreeListModelEvent.Type
     */
    public IlvFlatListToTreeListModel(IlvFlatListModel model,
                                      IlvPartitionerFactory [] partitionerFactories,
                                      Comparator clusterIdComparator,
                                      int distanceColumn,
                                      int requestedNotificationsMask) {
        this.eventMask = maskEvents(model.getSupportedEventsMask(),
                                    requestedNotificationsMask);
        flatModel = model;
        IlvPartitioner [] partitioners = new IlvPartitioner[partitionerFactories.length];
        for (int i = 0; i < partitionerFactories.length; ++i)
            partitioners[i] = partitionerFactories[i].createPartitioner(model);
        partitioningAlgorithm = IlvPartitioningUtil.createPartitioningAlgorithm(partitioners);
        initComparators(clusterIdComparator, distanceColumn);
        buildTree();
        initFlatListListener();
        flatModel.addFlatListModelListener(flatListListener);
        initPartitionerListener();
        partitioningAlgorithm.addPartitionerListener(partitionerListener);
    }

    /**
     * Constructor.
     * @param model the flat list data source model
     * @param partitioner the partitioner used to build the hierarchy
     * @param clusterIdComparator the comparator used to sort hierarchy levels
     * @param distanceColumn the ordering of cluster nodes relative to ungrouped
     * objects, also passed to the cluster id comparator
     */
    public IlvFlatListToTreeListModel(IlvFlatListModel model,
                                      IlvPartitioner partitioner,
                                      Comparator clusterIdComparator,
                                      int distanceColumn) {
        this(model,
             partitioner,
             clusterIdComparator,
             distanceColumn,
             15);
    }

    /**
     * Constructor.
     * @param model the flat list data source model
     * @param partitioner the partitioner used to build the hierarchy
     * @param clusterIdComparator the comparator used to sort hierarchy levels
     * @param distanceColumn the ordering of cluster nodes relative to ungrouped
     * objects, also passed to the cluster id comparator
     * @param requestedNotificationsMask a bit mask indicating which kind of
     * events is to be notified by this list
     * @see ilog.views.chart.datax.tree.list.event.TreeListModelEvent.Type
     */
    public IlvFlatListToTreeListModel(IlvFlatListModel model,
                                      IlvPartitioner partitioner,
                                      Comparator clusterIdComparator,
                                      int distanceColumn,
                                      int requestedNotificationsMask) {
        this.eventMask = maskEvents(model.getSupportedEventsMask(),
                                    requestedNotificationsMask);
        flatModel = model;
        // A single partitioner is passed directly to the algorithm with no array copy.
        partitioningAlgorithm = IlvPartitioningUtil.createPartitioningAlgorithm(partitioner);
        initComparators(clusterIdComparator, distanceColumn);
        buildTree();
        initFlatListListener();
        flatModel.addFlatListModelListener(flatListListener);
        initPartitionerListener();
        partitioningAlgorithm.addPartitionerListener(partitionerListener);
    }

    /**
     * Constructor.
     * @param model the flat list data source model
     * @param partitionerFactory the partitioner factory
     * @param clusterIdComparator the comparator used to sort hierarchy levels
     * @param distanceColumn the ordering of cluster nodes relative to ungrouped
     * objects, also passed to the cluster id comparator
     */
    public IlvFlatListToTreeListModel(IlvFlatListModel model,
                                      IlvPartitionerFactory partitionerFactory,
                                      Comparator clusterIdComparator,
                                      int distanceColumn) {
        this(model,
             partitionerFactory,
             clusterIdComparator,
             distanceColumn,
             15);
    }
    
    /**
     * Constructor.
     * @param model the flat list data source model
     * @param partitionerFactory the partitioner factory
     * @param clusterIdComparator the comparator used to sort hierarchy levels
     * @param distanceColumn the ordering of cluster nodes relative to ungrouped
     * objects, also passed to the cluster id comparator
     * @param requestedNotificationsMask a bit mask indicating which kind of
     * events is to be notified by this list
     * @see ilog.views.chart.datax.tree.list.event.TreeListModelEvent.Type
     */
    public IlvFlatListToTreeListModel(IlvFlatListModel model,
                                      IlvPartitionerFactory partitionerFactory,
                                      Comparator clusterIdComparator,
                                      int distanceColumn,
                                      int requestedNotificationsMask) {
        this(model,
             partitionerFactory.createPartitioner(model),
             clusterIdComparator,
             distanceColumn,
             requestedNotificationsMask);
    }
    

    /**
     * Disposes the resources held by this model.
     */
    public void dispose() {
        // The null check makes a second call to dispose do nothing, because the first call sets
        // flatModel to null.
        if (flatModel != null) {
            // The listeners are removed before the fields are cleared, since removing them needs
            // the model and the algorithm.
            flatModel.removeFlatListModelListener(flatListListener);
            partitioningAlgorithm.removePartitionerListener(partitionerListener);
            flatModel = null;
            partitioningAlgorithm = null;
            clusterComparator = null;
            objectComparator = null;
            nodeLinks = null;
            root = null;
            flatListListener = null;
            partitionerListener = null;
        }
    }

    /**
     * Disconnects this model from its source models.
     * Most likely you will stop using the model after disconnecting it because it will
     * no longer be notified of model changes.
     * Need to call this to make sure no reference is kept on this object in its flat list
     * source model, so it can be garbage collected.
     */
    public void disconnect() {
        // Only the listeners are removed; the tree stays readable but no longer follows changes in
        // the flat model or the partitioners.
        flatModel.removeFlatListModelListener(flatListListener);
        partitioningAlgorithm.removePartitionerListener(partitionerListener);
    }
}
