package ilog.views.util.filter.event;

import ilog.views.util.filter.IlvFilter;
import java.util.EventObject;

/**
 * The event sent by a filter whose criterion has changed.
 */
public class FilterEvent extends EventObject {
    /**
     * Creates a filter event.
     * @param filter The filter that has changed.
     */
    public FilterEvent(IlvFilter filter) {
        super(filter);
    }

    /**
     * Returns the filter that has changed.
     */
    public IlvFilter getFilter() {
        return (IlvFilter) getSource();
    }
}
