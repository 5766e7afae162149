package ilog.views.chart.event;

import ilog.views.chart.data.IlvTreeTableDataSource;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.util.EventObject;

/**
 * The event of a change of the models of a tree-table data source.
 */
public class TreeTableDataSourceEvent extends EventObject {

    /** Bit of the change mask: the underlying model was replaced. */
    public static final int UNDERLYING_MODEL_CHANGED = 1;
    /** Bit of the change mask: the flat model was replaced. */
    public static final int FLAT_MODEL_CHANGED = 2;
    /** Bit of the change mask: the tree model was replaced. */
    public static final int TREE_MODEL_CHANGED = 4;

    private final int changeMask;
    private final transient IlvTreeListModel oldTreeModel;
    private final transient IlvTreeListModel newTreeModel;

    /**
     * Creates an event.
     * @param source The data source.
     * @param changeMask The bits of what changed.
     * @param oldTreeModel The tree model before the change.
     * @param newTreeModel The tree model after the change.
     */
    public TreeTableDataSourceEvent(IlvTreeTableDataSource source, int changeMask,
                                    IlvTreeListModel oldTreeModel, IlvTreeListModel newTreeModel) {
        super(source);
        this.changeMask = changeMask;
        this.oldTreeModel = oldTreeModel;
        this.newTreeModel = newTreeModel;
    }

    /** Returns the bits of what changed. */
    public int getChangeMask() {
        return changeMask;
    }

    public IlvTreeListModel getOldTreeModel() {
        return oldTreeModel;
    }

    public IlvTreeListModel getNewTreeModel() {
        return newTreeModel;
    }
}
