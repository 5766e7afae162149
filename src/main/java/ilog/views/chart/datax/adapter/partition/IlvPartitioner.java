package ilog.views.chart.datax.adapter.partition;

import ilog.views.chart.datax.adapter.partition.event.PartitionerListener;

/**
 * A partitioner sorts objects into clusters. It first computes the
 * classifier of an object, that is what it reads of the object (such as the
 * value of a column), and then gives the cluster of a classifier. A
 * partitioner may make nested clusters: it is asked again for the cluster
 * below the clusters it already gave, until it answers <code>null</code>.
 * When its classification changes, it notifies its listeners.
 */
public interface IlvPartitioner {
    /**
     * Returns the classifier of an object.
     * @param object The object to classify.
     */
    Object getClassifier(Object object);

    /**
     * Returns the id of the cluster into which objects with a given
     * classifier go, below the clusters this partitioner already gave them.
     * @param classifier The classifier of the object.
     * @param history The ids this partitioner already gave, outermost first;
     * empty at the first level.
     * @return The id, or <code>null</code> when this partitioner does not
     * divide such objects further.
     */
    IlvClusterId getClusterId(Object classifier, IlvClusterId[] history);

    /**
     * Adds a listener notified when the classification changes.
     * @param listener The listener.
     */
    void addPartitionerListener(PartitionerListener listener);

    /**
     * Removes a listener.
     * @param listener The listener.
     */
    void removePartitionerListener(PartitionerListener listener);
}
