package ilog.views.chart.datax.adapter.sort;

import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.adapter.IlvClusterNode;
import java.util.Comparator;

/**
 * Orders the cluster nodes of a partitioned model among their siblings:
 * cluster nodes by their ids, and cluster nodes against plain objects by a
 * fixed distance. Plain objects compare as equal to each other.
 */
public class IlvClusterIdComparator implements Comparator {
    private final IlvObjectModelWithColumns owner;
    private final Comparator idComparator;
    private final int distance;

    /**
     * Creates a comparator.
     * @param owner The model whose cluster nodes are ordered; cluster nodes
     * of other models count as plain objects.
     * @param idComparator The order of the cluster ids, or <code>null</code>
     * for their natural order.
     * @param distance The place of cluster nodes against plain objects: a
     * cluster node compares to a plain object as <code>-distance</code>, so
     * 1 puts cluster nodes first, -1 last, and 0 level with plain objects.
     */
    public IlvClusterIdComparator(IlvObjectModelWithColumns owner, Comparator idComparator,
                                  int distance) {
        this.owner = owner;
        this.idComparator = idComparator;
        this.distance = distance;
    }

    private boolean isCluster(Object o) {
        return o instanceof IlvClusterNode && ((IlvClusterNode) o).getPartitionedModel() == owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        boolean c1 = isCluster(o1);
        boolean c2 = isCluster(o2);
        if (c1 && c2) {
            Object id1 = ((IlvClusterNode) o1).getId();
            Object id2 = ((IlvClusterNode) o2).getId();
            return idComparator != null
                ? idComparator.compare(id1, id2)
                : ((Comparable) id1).compareTo(id2);
        } else if (c1) {
            return -distance;
        } else if (c2) {
            return distance;
        }
        return 0;
    }
}
