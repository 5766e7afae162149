/*
 * Presents the objects of a flat set model as a tree in which inner nodes group objects that a
 * partitioning algorithm classifies alike, and keeps that tree in step with the source. Every
 * node, whether the root, a cluster node or a user object, is mapped in one shared table to its
 * link record holding parent, children and path, and all navigation reads that table. A listener
 * on the flat set places new objects by walking them down from the root, removes objects by
 * climbing back up and pruning emptied clusters, and forwards data and column events as tree
 * events. A listener on the partitioning algorithm rebuilds the whole tree whenever the
 * classification changes. Column data always comes from the flat set, while this model's cluster
 * nodes carry no values.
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
import ilog.views.chart.datax.flat.set.IlvFlatSetModel;
import ilog.views.chart.datax.flat.set.event.FlatSetModelEvent;
import ilog.views.chart.datax.flat.set.event.FlatSetModelListener;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import ilog.views.chart.datax.tree.set.IlvAbstractTreeSetModel;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;
import ilog.views.util.event.IlvEventType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.tree.TreePath;

/**
 * A tree set model that uses an IlvFlatSetModel as its data source.
 * <BR>
 * This data model receives its data from an IlvFlatSetModel and classifies
 * the objects before presenting them in a tree.
 * Objects that are classified in the same group are identified by a group
 * node.
 * <BR>
 * This class delegates the getValueAt() and getDoubleAt() calls to the
 * underlying flat set model for the user objects.
 * For the group objects, null is returned for getValueAt() and NaN
 * for getDoubleAt().
 */
public class IlvFlatSetToTreeSetModel extends IlvAbstractTreeSetModel
{

    /**
     * Top node of the tree, with no cluster id and distance level 0; reset makes a new one on
     * every build.
     */
    private class RootNode extends ClusterNode
    {
        RootNode ()
        {
            super(null, 0);
        }
        /**
         * Overridden because the inherited toString would call toString on the null cluster id.
         */
        public String toString ()
        {
            return "(root)";
        }
    }

    /**
     * Group node owned by the enclosing model, which lets the value accessors and addObjects tell
     * this model's own clusters apart from cluster nodes of another model that arrive as user
     * objects.
     */
    private class ClusterNode
        implements IlvClusterNode
    {
        /**
         * Returning the enclosing instance is what the identity tests against this in the
         * accessors and in addObjects rely on.
         */
        public IlvObjectModelWithColumns getPartitionedModel ()
        {
            return IlvFlatSetToTreeSetModel.this;
        }

        public IlvClusterId getId ()
        {
            return clusterId;
        }

        ClusterNode (final IlvClusterId id, final int distanceLevel)
        {
            clusterId = id;
            distLevel = distanceLevel;
        }

        public String toString ()
        {
            return clusterId.toString();
        }

        private IlvClusterId clusterId;
        /**
         * Distance level from the classification; addObjects reuses a sibling only when both its
         * id and this level match, so equal ids at different levels give separate nodes.
         */
        private int distLevel;
    }

    public Object getRoot ()
    {
        return rootNode;
    }

    /**
     * Leaves placed by addObjects have a link record too, so they answer from their own record; a
     * node with no record throws IllegalArgumentException rather than returning an empty
     * collection.
     */
    public Collection getChildren (final Object parent)
    {
        IlvTreeNodeLinks l = (IlvTreeNodeLinks)nodeLinks2.get(parent);
        if (null == l)
        {
            throw new IllegalArgumentException(
                "object not provided by this model: " + parent);
        }
        return l.getChildren();
    }

    /**
     * The stored path was built by extending the parent's path when the node was placed, so it
     * always begins at the root of the build that placed it.
     */
    public TreePath getPath (final Object object)
    {
        IlvTreeNodeLinks l = (IlvTreeNodeLinks)nodeLinks2.get(object);
        if (null == l)
        {
            throw new IllegalArgumentException(
                "object not contained in model: " + object);
        }
        return l.getPath();
    }

    public int getColumnCount ()
    {
        return flatSetModel.getColumnCount();
    }

    public IlvDataColumnInfo getColumn (final int columnIndex)
    {
        return flatSetModel.getColumn(columnIndex);
    }

    /**
     * Only cluster nodes whose partitioned model is this instance yield null; anything else,
     * including cluster nodes belonging to another model, is passed to the flat set unchanged.
     */
    public Object getValueAt (final Object object, final int columnIndex)
    {
        return (object instanceof IlvClusterNode)
            && (((IlvClusterNode)object).getPartitionedModel() == this)
            ? null
            : flatSetModel.getValueAt(object, columnIndex);
    }

    /**
     * Same test as getValueAt; this model's cluster nodes give NaN, so numeric consumers can skip
     * them.
     */
    public double getDoubleAt (final Object object, final int columnIndex)
    {
        return (object instanceof IlvClusterNode)
            && (((IlvClusterNode)object).getPartitionedModel() == this)
            ? Double.NaN
            : flatSetModel.getDoubleAt(object, columnIndex);
    }

    /**
     * Writes to this model's cluster nodes are silently dropped; other objects are written through
     * to the flat set, and no tree event is fired here, so the tree learns of the change only from
     * the flat set's own events.
     */
    public void setValueAt (
        Object value, Object object, int columnIndex)
    {
        if (!((object instanceof IlvClusterNode)
            && (((IlvClusterNode)object).getPartitionedModel() == this)))
        {
            flatSetModel.setValueAt(value, object, columnIndex);
        }
    }

    /**
     * Same filter as setValueAt, for numeric values.
     */
    public void setDoubleAt (double value, Object object, int columnIndex)
    {
        if (!((object instanceof IlvClusterNode)
            && (((IlvClusterNode)object).getPartitionedModel() == this)))
        {
            flatSetModel.setDoubleAt(value, object, columnIndex);
        }
    }

    public int getSupportedEventsMask ()
    {
        return supportedEventsMask;
    }

    /**
     * Returns null for the root, whose record reset stored with a null parent; unknown objects
     * throw IllegalArgumentException.
     */
    public Object getParent (final Object child)
    {
        IlvTreeNodeLinks l = (IlvTreeNodeLinks)nodeLinks2.get(child);
        if (null == l)
        {
            throw new IllegalArgumentException(
                "object not contained in model: " + child);
        }
        return l.getParent();
    }

    /**
     * The listener turns each flat set event into the matching tree event or structural update;
     * series begin and end are ignored, so the flat set's batching is not passed on.
     */
    private void createLinkingListener ()
    {
        flatSetListener = new FlatSetModelListener()
        {
            public void eventSeriesBegin ()
            {
            }

            public void eventSeriesEnd ()
            {
            }

            public void dataChanged (final FlatSetModelEvent e)
            {
                fireDataChanged(e.getObject(), e.getColumn());
            }

            public void beforeDataChange (final FlatSetModelEvent e)
            {
                fireBeforeDataChange(e.getObject(), e.getColumn());
            }

            // New objects are classified and inserted at once, with one OBJECTS_ADDED event per
            // node created.
            public void objectsAdded (final FlatSetModelEvent e)
            {
                addObjects(e.getObjects());
            }

            // Only one of this handler and beforeObjectsRemoved actually removes nodes, chosen by
            // the events mask in handleObjectsRemoved and handleBeforeObjectsRemoved.
            public void objectsRemoved (final FlatSetModelEvent e)
            {
                handleObjectsRemoved(e.getObjects());
            }

            public void beforeObjectsRemoved (final FlatSetModelEvent e)
            {
                handleBeforeObjectsRemoved(e.getObjects());
            }

            public void columnAdded (final FlatSetModelEvent e)
            {
                fireColumnAdded(e.getColumn(), e.getColumnInfo());
            }

            public void columnRemoved (final FlatSetModelEvent e)
            {
                fireColumnRemoved(e.getColumn(), e.getColumnInfo());
            }

            public void beforeColumnRemoved (final FlatSetModelEvent e)
            {
                fireBeforeColumnRemoved(e.getColumn(), e.getColumnInfo());
            }

            public void columnPropertyChanged (final FlatSetModelEvent e)
            {
                fireColumnPropertyChanged(
                    e.getType(), e.getColumn(),
                    e.getColumnInfo(), e.getOldValue(), e.getNewValue());
            }
        };
    }

    /**
     * getPath throws IllegalArgumentException if the changed object has not been placed in the
     * tree.
     */
    private void fireDataChanged (
            final Object object, final int column)
    {
        fireModelEvent(
            new TreeSetModelEvent(
                this, TreeSetModelEvent.Type.DATA_CHANGED,
                object, getPath(object), false, column));
    }

    /**
     * Bit 1 is cleared by computeEventsMask when the flat set lacks it or the caller's mask omits
     * it, and then nothing is fired.
     */
    private void fireBeforeDataChange (
        final Object object, final int column)
    {
        // Bit 1: before-data-change events.
        if ((getSupportedEventsMask() & 1) != 0)
        {
            fireModelEvent(
                new TreeSetModelEvent(
                    this, TreeSetModelEvent.Type.BEFORE_DATA_CHANGE,
                    object, getPath(object), false, column));
        }
    }

    /**
     * Places each object by repeated classification: doClassify reads the parent's links and the
     * object and fills cr; a null id means the object belongs directly under parent, otherwise it
     * descends into the child cluster with that id and level, created on demand. One
     * ClassifyResult is shared by all passes, so its fields are read only right after each
     * doClassify call. Example: if doClassify gives id A at the root and null under A, the first
     * pass creates or reuses cluster A and the second stores the object under A with path (root,
     * A, object).
     */
    private void addObjects (final Object[] objects)
    {
        if (objects.length > 0)
        {
            IlvPartitioningUtil.ClassifyResult cr =
                new IlvPartitioningUtil.ClassifyResult();
            for (int i = 0; i < objects.length; i++)
            {
                Object object = objects[i];
                Object parent = rootNode;
                // Walk down from the root, creating cluster nodes as needed,
                // until the object is placed as an ungrouped leaf.
                do
                {
                    IlvTreeNodeLinks l =
                        (IlvTreeNodeLinks)nodeLinks2.get(parent);
                    partitioningAlgorithm.doClassify(
                        l, object, cr);
                    // Leaf placement: the object itself becomes a node, its record gets the
                    // parent's path extended by the object, and it is registered in nodeLinks2
                    // before the event goes out, so listeners can already query its path and
                    // parent.
                    if (null == cr._id)
                    {
                        Object child = object;
                        IlvTreeNodeLinks p =
                            partitioningAlgorithm.createTreeNodeData();
                        p.setParentAndPath(
                            parent,
                            l.getPath().pathByAddingChild(object));
                        partitioningAlgorithm.fillUngroupedNodeData(p);
                        nodeLinks2.put(object, p);
                        l.addChildren(new Object[]{ child });
                        fireModelEvent(
                            new TreeSetModelEvent(
                                this,
                                TreeSetModelEvent.Type.OBJECTS_ADDED,
                                parent, l.getPath(), new Object[]{ child }));
                        // Termination
                        break;
                    }
                    // Linear search of the parent's current children for this model's cluster with
                    // the same level and an equal id; equals on the id decides sameness, so ids
                    // need a consistent equals.
                    int distLevel = cr._distLevel;
                    Object child = null;
                    for (Iterator sit = l.getChildren().iterator();
                         sit.hasNext();)
                    {
                        Object other = sit.next();
                        if ((other instanceof ClusterNode)
                            && (((ClusterNode)other).getPartitionedModel() == this)
                            && (((ClusterNode)other).distLevel == distLevel)
                            && ((ClusterNode)other).getId().equals(cr._id))
                        {
                            child = other;
                            break;
                        }
                    }
                    // No match: a new cluster node is built, its link data filled from the
                    // classification history, partitioner, classifier and id, then registered and
                    // announced before the walk descends into it.
                    if (null == child)
                    {
                        child = new ClusterNode(cr._id, distLevel);
                        IlvTreeNodeLinks p =
                            partitioningAlgorithm.createTreeNodeData();
                        p.setParentAndPath(
                            parent,
                            l.getPath().pathByAddingChild(child));
                        partitioningAlgorithm.fillSubclusterNodeData(
                            p, child, cr._history, distLevel,
                            cr._distPartitioner,
                            cr._classifier, cr._id);
                        nodeLinks2.put(child, p);
                        l.addChildren(new Object[]{ child });
                        fireModelEvent(
                            new TreeSetModelEvent(
                                this,
                                TreeSetModelEvent.Type.OBJECTS_ADDED,
                                parent, l.getPath(), new Object[]{ child }));
                    }
                    // The loop leaves only through the break in the leaf branch, so ending depends
                    // on doClassify eventually returning a null id for this object.
                    parent = child;
                }
                while (true);
            }
        }
    }

    /**
     * For each object removes its node, then keeps removing ancestors that became empty, stopping
     * at the first parent that is the root or still has children. Each removal fires, in order, an
     * optional BEFORE_OBJECTS_REMOVED, then DURING_OBJECTS_REMOVED, then OBJECTS_REMOVED, each
     * naming the parent and the parent's path. Example: an object alone in cluster A under the
     * root is removed, A is then found empty and removed, and the climb stops because A's parent
     * is the root.
     */
    private void removeObjects (
        final Object[] objects, final boolean beforeEvent)
    {
        for (int i = 0; i < objects.length; i++)
        {
            Object child = objects[i];
            // Remove the object, then any cluster node left empty above it.
            do
            {
                // Path and parent are read before the record is dropped, since both lookups throw
                // once child is gone from nodeLinks2; getPath(child) is the child's own path, so
                // its getParentPath is the parent's path carried by the events.
                TreePath parentPath = getPath(child);
                Object parent = getParent(child);
                if (beforeEvent)
                {
                    fireModelEvent(
                        new TreeSetModelEvent(
                            this,
                            TreeSetModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                            parent,
                            parentPath.getParentPath(),
                            new Object[]{ child }));
                }
                // Fired while the child is still linked, so listeners can still navigate to it.
                fireModelEvent(
                    new TreeSetModelEvent(
                        this,
                        TreeSetModelEvent.Type.DURING_OBJECTS_REMOVED,
                        parent,
                        parentPath.getParentPath(),
                        new Object[]{ child }));
                IlvTreeNodeLinks l =
                    parent != null
                    ? (IlvTreeNodeLinks)nodeLinks2.get(parent)
                    : null;
                // Once the record is gone, getPath and getParent no longer know the child, which
                // is the state listeners see at OBJECTS_REMOVED.
                nodeLinks2.remove(child);
                if (parent != null)
                {
                    // The index is computed from the current children just before removal and
                    // passed alongside the child.
                    l.removeChildren(
                        new Object[]{ child },
                        l.getChildren().indexOf(child));
                }
                fireModelEvent(
                    new TreeSetModelEvent(
                        this,
                        TreeSetModelEvent.Type.OBJECTS_REMOVED,
                        parent,
                        parentPath.getParentPath(),
                        new Object[]{ child }));
                // A cluster emptied by this removal becomes the child of the next pass; the root
                // itself is never removed here, even when it ends up empty.
                if ((parent == rootNode) || (l.getChildrenCount() != 0))
                {
                    // Termination
                    child = null;
                }
                else
                {
                    child = parent;
                }
            }
            while (child != null);
        }
    }

    /**
     * Removal runs here, after the flat set has dropped the objects, only when bits 2 and 4 are
     * both cleared; otherwise handleBeforeObjectsRemoved has already removed them, so exactly one
     * handler acts per removal. With the default mask, bit 4 survives computeEventsMask, so
     * removal happens in the before handler.
     */
    private void handleObjectsRemoved (final Object[] objects)
    {
        // Bits 2 and 4: before/during objects removed events.
        if ((getSupportedEventsMask() & 6) == 0)
        {
            removeObjects(objects, false);
        }
    }

    /**
     * Removing in the before phase makes the tree's BEFORE and DURING events precede the flat
     * set's own removal; BEFORE_OBJECTS_REMOVED is sent here even when only bit 4 is set.
     */
    private void handleBeforeObjectsRemoved (final Object[] objects)
    {
        // Bits 2 and 4: before/during objects removed events.
        if ((getSupportedEventsMask() & 6) != 0)
        {
            removeObjects(objects, true);
        }
    }

    private void fireColumnAdded (
        final int column, final IlvDataColumnInfo columnInfo)
    {
        fireModelEvent(
            new TreeSetModelEvent(
                this,
                TreeSetModelEvent.Type.COLUMN_ADDED, column, columnInfo));
    }

    private void fireColumnRemoved (
        final int column, final IlvDataColumnInfo columnInfo)
    {
        fireModelEvent(
            new TreeSetModelEvent(
                this,
                TreeSetModelEvent.Type.COLUMN_REMOVED, column, columnInfo));
    }

    private void fireBeforeColumnRemoved (
        final int column, final IlvDataColumnInfo columnInfo)
    {
        // Bit 8: before-column-removed events.
        if ((getSupportedEventsMask() & 8) != 0)
        {
            fireModelEvent(
                new TreeSetModelEvent(
                    this,
                    TreeSetModelEvent.Type.BEFORE_COLUMN_REMOVED,
                    column, columnInfo));
        }
    }

    /**
     * Maps the five known column property changes to their tree counterparts by identity; any
     * other type is wrapped in a new tree type with the same name and property name, which
     * requires it to be a ColumnPropertyChangeType or the cast throws ClassCastException.
     */
    private void fireColumnPropertyChanged (
        final FlatSetModelEvent.Type type,
        final int column, final IlvDataColumnInfo columnInfo,
        final Object oldValue, final Object newValue)
    {
        TreeSetModelEvent.Type treeType;
        if (type == FlatSetModelEvent.Type.EMPTY_VALUE_CHANGED)
        {
            treeType = TreeSetModelEvent.Type.EMPTY_VALUE_CHANGED;
        }
        else if (type == FlatSetModelEvent.Type.ENUMERATED_CHANGED)
        {
            treeType = TreeSetModelEvent.Type.ENUMERATED_CHANGED;
        }
        else if (type == FlatSetModelEvent.Type.ENUM_VALUES_CHANGED)
        {
            treeType = TreeSetModelEvent.Type.ENUM_VALUES_CHANGED;
        }
        else if (type == FlatSetModelEvent.Type.MIN_VALUE_CHANGED)
        {
            treeType = TreeSetModelEvent.Type.MIN_VALUE_CHANGED;
        }
        else if (type == FlatSetModelEvent.Type.MAX_VALUE_CHANGED)
        {
            treeType = TreeSetModelEvent.Type.MAX_VALUE_CHANGED;
        }
        else
        {
            treeType =
                new TreeSetModelEvent.Type.ColumnPropertyChangeType(
                    ((IlvEventType)type).getName(),
                    ((FlatSetModelEvent.Type.ColumnPropertyChangeType)type)
                    .getPropertyName());
        }
        fireModelEvent(
            new TreeSetModelEvent(
                this, treeType, column, oldValue, newValue));
    }

    /**
     * Discards the current structure and builds afresh: a new map and root whose record has no
     * parent and a one-element path, then every object now in the flat set is classified through
     * addObjects, which fires its usual OBJECTS_ADDED events. partitioningAlgorithm and
     * flatSetModel must be set before this runs, as every constructor does.
     */
    private void reset ()
    {
        nodeLinks2 = new HashMap();
        rootNode = new RootNode();

        IlvTreeNodeLinks rn = partitioningAlgorithm.createTreeNodeData();
        rn.setParentAndPath(null, new TreePath(rootNode));
        partitioningAlgorithm.fillRootNodeData(rn);
        nodeLinks2.put(rootNode, rn);

        Collection objects = flatSetModel.getObjects();
        if (objects.size() > 0)
        {
            addObjects(objects.toArray());
        }
    }

    /**
     * Runs on a classification change: the whole tree is replaced inside one batch, announced as
     * removal of the old root with null parent and path, then reset, then addition of the new
     * root. rootNode is null between the DURING and OBJECTS_REMOVED events, so getRoot returns
     * null to listeners of the latter, and the per-node additions from reset land inside the same
     * batch.
     */
    private void rebuildTree()
    {
        this.startBatch();
        Object rn = rootNode;
        fireModelEvent(
            new TreeSetModelEvent(
                this, TreeSetModelEvent.Type.BEFORE_OBJECTS_REMOVED, null,
                null, new Object[] { rn }));
        fireModelEvent(
            new TreeSetModelEvent(
                this, TreeSetModelEvent.Type.DURING_OBJECTS_REMOVED, null,
                null, new Object[] { rn }));
        rootNode = null;
        fireModelEvent(
            new TreeSetModelEvent(
                this, TreeSetModelEvent.Type.OBJECTS_REMOVED, null,
                null, new Object[] { rn }));
        reset();
        fireModelEvent(
            new TreeSetModelEvent(
                this, TreeSetModelEvent.Type.OBJECTS_ADDED, null,
                null, new Object[] { rootNode }));
        this.endBatch();
    }

    private void createPartitionerListener()
    {
        partitionerListener = new PartitionerListener()
        {
            public void classificationChanged(PartitionerEvent e)
            {
                rebuildTree();
            }
        };
    }
    
    /**
     * Builds the effective mask: bits 1, 2 and 8 are kept only if the flat set supports them, bit
     * 4 is always offered, and the result is intersected with the caller's mask. Example: a flat
     * set mask of 3 with a requested 15 gives 1|2|4 = 7; requesting 9 from the same flat set gives
     * 7 & 9 = 1.
     */
    private int computeEventsMask(int flatSetEventsMask, int eventsMask)
    {
        int eventsBitField = 0;
        // copy the before-data-change bit.
        if ((flatSetEventsMask & 1) != 0)
        {
            eventsBitField = (eventsBitField | 1);
        }
        // copy the before-objects-removed bit.
        if ((flatSetEventsMask & 2) != 0)
        {
            eventsBitField = (eventsBitField | 2);
        }
        // the during-objects-removed bit is always set.
        eventsBitField = (eventsBitField | 4);
        // copy the before-column-removed bit.
        if ((flatSetEventsMask & 8) != 0)
        {
            eventsBitField = (eventsBitField | 8);
        }
        return eventsBitField & eventsMask;
    }
    
    /**
     * Constructor.
     * @param m The underlying flat set model.
     * @param partitioners The objects partitioners used to group the nodes.
     */
    public IlvFlatSetToTreeSetModel(final IlvFlatSetModel m,
                                    final IlvPartitioner[] partitioners)
    {
    	// 15 is 1|2|4|8, requesting every event the flat set supports plus the during-removal
    	// event.
    	this(m, partitioners, 15);
    }
    
    /**
     * Constructor.
     * @param m The underlying flat set model.
     * @param partitioners The objects partitioners used to group the nodes.
     * @param supportedEventsMask The supported events bit field.
     */
    public IlvFlatSetToTreeSetModel(final IlvFlatSetModel m,
        final IlvPartitioner[] partitioners,
        final int supportedEventsMask)
    {
        // Order matters: the algorithm must exist before reset classifies, and both listeners are
        // attached only after the initial tree is built, so the first build cannot trigger a
        // rebuild or be mixed with incoming flat set events.
        this.supportedEventsMask = computeEventsMask(m.getSupportedEventsMask(), supportedEventsMask);
        flatSetModel = m;
        // Create a copy of the partitioners array and build the partitioner.
        IlvPartitioner[] partitionersCopy = new IlvPartitioner[partitioners.length];
        // The algorithm receives this separate array, so later writes to the caller's array do not
        // reach it.
        System.arraycopy(partitioners, 0, partitionersCopy, 0, partitioners.length);
        partitioningAlgorithm = IlvPartitioningUtil.createPartitioningAlgorithm(partitionersCopy);
        reset();
        createLinkingListener();
        flatSetModel.addFlatSetModelListener(flatSetListener);
        createPartitionerListener();
        partitioningAlgorithm.addPartitionerListener(partitionerListener);
    }
    
    /**
     * Constructor.
     * @param m The underlying flat set model.
     * @param partitionerFactories The objects partitioner factories used to group the nodes.
     */
    public IlvFlatSetToTreeSetModel(final IlvFlatSetModel m,
                                    final IlvPartitionerFactory[] partitionerFactories)
    {
    	this(m, partitionerFactories, 15);
    }
    
    /**
     * Constructor.
     * @param m The underlying flat set model.
     * @param partitionerFactories The objects partitioner factories used to group the nodes.
     * @param supportedEventsMask The supported events bit field.
     */
    public IlvFlatSetToTreeSetModel(final IlvFlatSetModel m,
        final IlvPartitionerFactory[] partitionerFactories,
        final int supportedEventsMask)
    {
        this.supportedEventsMask = computeEventsMask(m.getSupportedEventsMask(), supportedEventsMask);
        flatSetModel = m;
        // Creates a partitioner for each factory.
        IlvPartitioner[] partitioners = new IlvPartitioner[partitionerFactories.length];
        // One partitioner per factory in array order, each built against m; a null entry throws
        // NullPointerException.
        for (int i = 0; i < partitionerFactories.length; i++)
            partitioners[i] = partitionerFactories[i].createPartitioner(m);
        partitioningAlgorithm = IlvPartitioningUtil.createPartitioningAlgorithm(partitioners);
        reset();
        createLinkingListener();
        flatSetModel.addFlatSetModelListener(flatSetListener);
        createPartitionerListener();
        partitioningAlgorithm.addPartitionerListener(partitionerListener);
    }
    
    /**
     * Constructor.
     * @param m The underlying flat set model.
     * @param partitioner The object partitioner used to group the nodes.
     */
    public IlvFlatSetToTreeSetModel(final IlvFlatSetModel m,
                                    final IlvPartitioner partitioner)
    {
    	this(m, partitioner, 15);
    }
    
    /**
     * Constructor.
     * @param m The underlying flat set model.
     * @param partitioner The object partitioner used to group the nodes.
     * @param supportedEventsMask The supported events bit field.
     */
    public IlvFlatSetToTreeSetModel(final IlvFlatSetModel m,
        final IlvPartitioner partitioner,
        final int supportedEventsMask)
    {
        this.supportedEventsMask = computeEventsMask(m.getSupportedEventsMask(), supportedEventsMask);
        flatSetModel = m;
        // Same construction sequence as the array constructors, with a single partitioner.
        partitioningAlgorithm = IlvPartitioningUtil.createPartitioningAlgorithm(partitioner);
        reset();
        createLinkingListener();
        flatSetModel.addFlatSetModelListener(flatSetListener);
        createPartitionerListener();
        partitioningAlgorithm.addPartitionerListener(partitionerListener);
    }

    /**
     * Constructor.
     * @param m The underlying flat set model.
     * @param partitionerFactory The object partitioner factory used to group the nodes.
     */
    public IlvFlatSetToTreeSetModel(final IlvFlatSetModel m,
                                    final IlvPartitionerFactory partitionerFactory)
    {
    	this(m, partitionerFactory, 15);
    }
    
    /**
     * Constructor.
     * @param m The underlying flat set model.
     * @param partitionerFactory The object partitioner factory used to group the nodes.
     * @param supportedEventsMask The supported events bit field.
     */
    public IlvFlatSetToTreeSetModel(final IlvFlatSetModel m,
        final IlvPartitionerFactory partitionerFactory,
        final int supportedEventsMask)
    {
        // The factory builds its partitioner against m before delegating; a null factory throws
        // NullPointerException here.
        this(m, partitionerFactory.createPartitioner(m), supportedEventsMask);
    }

    /**
     * Disposes the model.
     */
    public void dispose()
    {
        // The null check makes a second call do nothing: only the first detaches both listeners
        // and drops every reference, after which getRoot returns null.
        if (flatSetModel != null)
        {
            flatSetModel.removeFlatSetModelListener(flatSetListener);
            partitioningAlgorithm.removePartitionerListener(partitionerListener);
            flatSetModel = null;
            partitioningAlgorithm = null;
            nodeLinks2 = null;
            rootNode = null;
            flatSetListener = null;
            partitionerListener = null;
        }
    }
    
    /**
     * Disconnects the model from the underlying flat set model and
     * the partitioning algorithm, but keeps the classification.
     */
    public void disconnect()
    {
    	// Unlike dispose, the map, root and references stay, so the tree remains readable but no
    	// longer follows flat set or classification changes.
    	flatSetModel.removeFlatSetModelListener(flatSetListener);
        partitioningAlgorithm.removePartitionerListener(partitionerListener);
    }

    /**
     * Computed once in the constructor from the flat set's mask and the requested one; it stays
     * the same across rebuilds.
     */
    private final int supportedEventsMask;
    private IlvFlatSetModel flatSetModel;
    private IlvPartitioningUtil.PartitioningAlgorithm partitioningAlgorithm;
    /**
     * Maps every node in the tree (root, clusters and placed user objects) to its
     * IlvTreeNodeLinks; a missing key means the object is not in the tree, which the lookups
     * report with IllegalArgumentException.
     */
    private HashMap nodeLinks2;

    /**
     * Replaced by reset on each rebuild, so a root obtained earlier is no longer a key in the
     * current map.
     */
    private Object rootNode;
    private FlatSetModelListener flatSetListener;
    private PartitionerListener partitionerListener;
}
