package ilog.views.util.filter.event;

import java.util.EventListener;

/**
 * The listener interface for changes of a filter.
 */
public interface FilterListener extends EventListener {
    /**
     * Called when the criterion of the filter has changed: objects may now
     * be accepted or rejected differently.
     * @param event The event.
     */
    void filterChanged(FilterEvent event);
}
