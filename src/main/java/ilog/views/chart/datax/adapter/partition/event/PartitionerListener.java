package ilog.views.chart.datax.adapter.partition.event;

import java.util.EventListener;

/**
 * The listener interface for the changes of the classification of a
 * partitioner.
 */
public interface PartitionerListener extends EventListener {
    /**
     * Called when objects may now fall in other clusters.
     * @param event The event.
     */
    void classificationChanged(PartitionerEvent event);
}
