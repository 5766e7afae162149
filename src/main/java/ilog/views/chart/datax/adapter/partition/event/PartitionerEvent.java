package ilog.views.chart.datax.adapter.partition.event;

import ilog.views.chart.datax.adapter.partition.IlvPartitioner;
import java.util.EventObject;

/**
 * The event sent when the classification of a partitioner changes.
 */
public class PartitionerEvent extends EventObject {
    /**
     * Creates a partitioner event.
     * @param partitioner The partitioner whose classification changed.
     */
    public PartitionerEvent(IlvPartitioner partitioner) {
        super(partitioner);
    }

    /**
     * Returns the partitioner whose classification changed.
     */
    public IlvPartitioner getPartitioner() {
        return (IlvPartitioner) getSource();
    }
}
