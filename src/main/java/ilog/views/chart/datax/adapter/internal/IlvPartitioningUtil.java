package ilog.views.chart.datax.adapter.internal;

import ilog.views.chart.datax.adapter.partition.IlvClusterId;
import ilog.views.chart.datax.adapter.partition.IlvPartitioner;
import ilog.views.chart.datax.adapter.partition.event.PartitionerEvent;
import ilog.views.chart.datax.adapter.partition.event.PartitionerListener;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import javax.swing.event.EventListenerList;

/**
 * The classification of objects into nested clusters by a sequence of
 * partitioners, shared by the models that group a flat model into a tree.
 * <p>
 * The partitioners are applied in order. Below the root, the first
 * partitioner makes its clusters, possibly nested; below its innermost
 * clusters the second partitioner makes its own, and so on. An object that a
 * partitioner does not put in a cluster is handed to the next partitioner at
 * the same node; an object that no remaining partitioner puts in a cluster
 * becomes a leaf there.
 */
public class IlvPartitioningUtil {
    private static final IlvClusterId[] NO_IDS = new IlvClusterId[0];

    /**
     * The result of one classification step, filled by
     * {@link PartitioningAlgorithm#doClassify doClassify}.
     */
    public static class ClassifyResult {
        /** The id of the cluster the object goes into below the node, or
         * <code>null</code> if the object is a leaf of the node. */
        public IlvClusterId _id;
        /** The index of the partitioner that gave the id; cluster nodes with
         * equal ids but given by other partitioners are distinct. */
        public int _distLevel;
        /** The ids the partitioner gave down to and including
         * <code>_id</code>, outermost first. */
        public IlvClusterId[] _history;
        /** The partitioner that gave the id. */
        public IlvPartitioner _distPartitioner;
        /** The classifier of the object for that partitioner. */
        public Object _classifier;

        /**
         * Creates an empty result.
         */
        public ClassifyResult() {
        }
    }

    /**
     * The per-node data of a partitioned tree: besides the links, the
     * partitioner that classifies the objects below the node and the ids
     * it already gave on the way to the node.
     */
    static class NodeData extends IlvTreeNodeLinks {
        int partitionerIndex;
        IlvClusterId[] history = NO_IDS;
    }

    /**
     * Classifies objects with a fixed sequence of partitioners, and forwards
     * their classification changes.
     */
    public static class PartitioningAlgorithm {
        private final IlvPartitioner[] partitioners;
        private final EventListenerList listeners = new EventListenerList();
        private PartitionerListener partitionerListener;

        PartitioningAlgorithm(IlvPartitioner[] partitioners) {
            this.partitioners = partitioners;
        }

        /**
         * Creates the data of a node of the tree.
         */
        public IlvTreeNodeLinks createTreeNodeData() {
            return new NodeData();
        }

        /**
         * Prepares the data of the root: its children are classified by the
         * first partitioner.
         * @param links Data created by {@link #createTreeNodeData}.
         */
        public void fillRootNodeData(IlvTreeNodeLinks links) {
            NodeData data = (NodeData) links;
            data.partitionerIndex = 0;
            data.history = NO_IDS;
        }

        /**
         * Prepares the data of a leaf, an object that is classified no
         * further.
         * @param links Data created by {@link #createTreeNodeData}.
         */
        public void fillUngroupedNodeData(IlvTreeNodeLinks links) {
            NodeData data = (NodeData) links;
            data.partitionerIndex = partitioners.length;
            data.history = NO_IDS;
        }

        /**
         * Prepares the data of a new cluster node, from the result of the
         * classification that asked for it. Its children are classified by
         * the same partitioner, one level deeper.
         * @param links Data created by {@link #createTreeNodeData}.
         * @param clusterNode The cluster node.
         * @param history The ids the partitioner gave, down to this cluster.
         * @param level The index of the partitioner.
         * @param partitioner The partitioner.
         * @param classifier The classifier of the object that made the
         * cluster.
         * @param id The id of the cluster.
         */
        public void fillSubclusterNodeData(IlvTreeNodeLinks links, Object clusterNode,
                                           IlvClusterId[] history, int level,
                                           IlvPartitioner partitioner, Object classifier,
                                           IlvClusterId id) {
            NodeData data = (NodeData) links;
            data.partitionerIndex = level;
            data.history = history;
        }

        /**
         * Classifies an object below a node: finds the cluster it goes into
         * among the children of the node, or tells that it is a leaf there.
         * @param parentData The data of the node.
         * @param object The object.
         * @param result Receives the result; its <code>_id</code> is
         * <code>null</code> when the object is a leaf of the node.
         */
        public void doClassify(IlvTreeNodeLinks parentData, Object object, ClassifyResult result) {
            NodeData data = (NodeData) parentData;
            IlvClusterId[] history = data.history;
            for (int p = data.partitionerIndex; p < partitioners.length; p++) {
                IlvPartitioner partitioner = partitioners[p];
                Object classifier = partitioner.getClassifier(object);
                IlvClusterId id = partitioner.getClusterId(classifier, history);
                if (id != null) {
                    IlvClusterId[] newHistory = new IlvClusterId[history.length + 1];
                    System.arraycopy(history, 0, newHistory, 0, history.length);
                    newHistory[history.length] = id;
                    result._id = id;
                    result._distLevel = p;
                    result._history = newHistory;
                    result._distPartitioner = partitioner;
                    result._classifier = classifier;
                    return;
                }
                // The next partitioner starts at its first level.
                history = NO_IDS;
            }
            result._id = null;
            result._distLevel = partitioners.length;
            result._history = NO_IDS;
            result._distPartitioner = null;
            result._classifier = null;
        }

        /**
         * Adds a listener notified when the classification of one of the
         * partitioners changes.
         * @param listener The listener.
         */
        public synchronized void addPartitionerListener(PartitionerListener listener) {
            if (partitionerListener == null) {
                partitionerListener = new PartitionerListener() {
                    public void classificationChanged(PartitionerEvent event) {
                        fireClassificationChanged(event);
                    }
                };
                for (int i = 0; i < partitioners.length; i++) {
                    partitioners[i].addPartitionerListener(partitionerListener);
                }
            }
            listeners.add(PartitionerListener.class, listener);
        }

        /**
         * Removes a listener. Once no listener remains, the algorithm stops
         * listening to its partitioners.
         * @param listener The listener.
         */
        public synchronized void removePartitionerListener(PartitionerListener listener) {
            listeners.remove(PartitionerListener.class, listener);
            if (listeners.getListenerCount() == 0 && partitionerListener != null) {
                for (int i = 0; i < partitioners.length; i++) {
                    partitioners[i].removePartitionerListener(partitionerListener);
                }
                partitionerListener = null;
            }
        }

        void fireClassificationChanged(PartitionerEvent event) {
            Object[] ll = listeners.getListenerList();
            for (int i = 1; i < ll.length; i += 2) {
                ((PartitionerListener) ll[i]).classificationChanged(event);
            }
        }
    }

    /**
     * Creates the algorithm that classifies with a sequence of partitioners.
     * @param partitioners The partitioners, outermost first.
     */
    public static PartitioningAlgorithm createPartitioningAlgorithm(IlvPartitioner[] partitioners) {
        return new PartitioningAlgorithm(partitioners);
    }

    /**
     * Creates the algorithm that classifies with one partitioner.
     * @param partitioner The partitioner.
     */
    public static PartitioningAlgorithm createPartitioningAlgorithm(IlvPartitioner partitioner) {
        return new PartitioningAlgorithm(new IlvPartitioner[] { partitioner });
    }

    private IlvPartitioningUtil() {
    }
}
