package ilog.views.chart.event;

import java.util.EventListener;

/**
 * The listener of the focus changes of a treemap renderer.
 * @see ilog.views.chart.renderer.IlvTreemapChartRenderer#addTreemapFocusListener
 */
public interface TreemapFocusListener extends EventListener {

    /**
     * Called when the focus of the treemap has changed.
     */
    void focusChanged(TreemapFocusEvent event);
}
