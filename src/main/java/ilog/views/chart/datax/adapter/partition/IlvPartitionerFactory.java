package ilog.views.chart.datax.adapter.partition;

import ilog.views.chart.datax.IlvObjectModelWithColumns;

/**
 * Creates partitioners for a given model, for example partitioners that read
 * a column of the model.
 */
public interface IlvPartitionerFactory {
    /**
     * Creates a partitioner for the objects of a model.
     * @param model The model whose objects are to be partitioned.
     */
    IlvPartitioner createPartitioner(IlvObjectModelWithColumns model);
}
