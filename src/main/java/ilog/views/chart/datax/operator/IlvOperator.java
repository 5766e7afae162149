package ilog.views.chart.datax.operator;

/**
 * An operator computes one value from the data of a model it is attached to,
 * such as the minimum of a column, and keeps it up to date as the model
 * changes.
 */
public interface IlvOperator {
    /**
     * Returns the current value of the operator.
     */
    Object getOperatorValue();

    /**
     * Detaches the operator from its model.
     */
    void detach();
}
