package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.adapter.partition.IlvClusterId;

/**
 * An inner node of a tree built by partitioning a flat model: it groups the
 * objects that the partitioners put in one cluster.
 */
public interface IlvClusterNode {
    /**
     * Returns the model that created this node.
     */
    IlvObjectModelWithColumns getPartitionedModel();

    /**
     * Returns the id of the cluster that this node stands for.
     */
    IlvClusterId getId();
}
