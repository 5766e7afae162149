package ilog.views.chart.datax.operator.event;

import java.util.EventListener;

/**
 * The listener interface for the changes of an operator value.
 */
public interface OperatorListener extends EventListener {
    /**
     * Called when the operator value has changed.
     * @param event The event, with the old and new values.
     */
    void operatorValueChanged(OperatorEvent event);
}
