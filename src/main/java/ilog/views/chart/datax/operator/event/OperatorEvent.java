package ilog.views.chart.datax.operator.event;

import ilog.views.chart.datax.operator.IlvOperator;
import java.util.EventObject;

/**
 * The event sent when the value of an operator changes.
 */
public class OperatorEvent extends EventObject {
    private final Object oldValue;
    private final Object newValue;

    /**
     * Creates an operator event.
     * @param operator The operator.
     * @param oldValue The previous value.
     * @param newValue The new value.
     */
    public OperatorEvent(IlvOperator operator, Object oldValue, Object newValue) {
        super(operator);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Returns the previous value of the operator.
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * Returns the new value of the operator.
     */
    public Object getNewValue() {
        return newValue;
    }
}
