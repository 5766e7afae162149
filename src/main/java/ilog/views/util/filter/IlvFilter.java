package ilog.views.util.filter;

import ilog.views.util.filter.event.FilterListener;

/**
 * A filter accepts or rejects objects. A filter whose criterion changes
 * notifies its listeners with a {@link ilog.views.util.filter.event.FilterEvent}.
 */
public interface IlvFilter {
    /**
     * Returns <code>true</code> if the object is accepted by this filter.
     * @param object The object to test.
     */
    boolean evaluate(Object object);

    /**
     * Adds a listener that is notified when the filter criterion changes.
     * @param listener The listener to add.
     */
    void addFilterListener(FilterListener listener);

    /**
     * Removes a filter listener.
     * @param listener The listener to remove.
     */
    void removeFilterListener(FilterListener listener);
}
