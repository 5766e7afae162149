package ilog.views.chart.event;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * The event of a focus change of a treemap renderer, which is its source.
 */
public class TreemapFocusEvent extends EventObject {

    /** Type of the event: the focus was set. */
    public static final int FOCUS_CHANGED = 61;
    /** Type of the event: the focus was cleared, not being in the tree model. */
    public static final int FOCUS_CLEARED = 62;

    private final transient IlvChart chart;
    private final int type;
    private final TreePath oldFocus;
    private final TreePath newFocus;

    /**
     * Creates an event.
     * @param chart The chart of the renderer, or <code>null</code>.
     * @param renderer The renderer.
     * @param type <code>FOCUS_CHANGED</code> or <code>FOCUS_CLEARED</code>.
     * @param oldFocus The focus before the change.
     * @param newFocus The focus after the change.
     */
    public TreemapFocusEvent(IlvChart chart, IlvChartRenderer renderer, int type,
                             TreePath oldFocus, TreePath newFocus) {
        super(renderer);
        this.chart = chart;
        this.type = type;
        this.oldFocus = oldFocus;
        this.newFocus = newFocus;
    }

    public IlvChart getChart() {
        return chart;
    }

    public IlvChartRenderer getRenderer() {
        return (IlvChartRenderer) getSource();
    }

    public int getType() {
        return type;
    }

    public TreePath getOldFocus() {
        return oldFocus;
    }

    public TreePath getNewFocus() {
        return newFocus;
    }
}
