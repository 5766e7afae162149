package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.tree.IlvTreeModelWithColumns;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import java.util.List;
import javax.swing.tree.TreePath;

/**
 * A tree list model: a tree whose children are ordered lists, each object
 * with a value in each column. Changes are notified to
 * {@link TreeListModelListener}s.
 */
public interface IlvTreeListModel extends IlvTreeModelWithColumns {
    /**
     * Returns the ordered children of an object of the tree; empty if it has
     * none. The list must not be modified by the caller.
     * @param parent An object of the tree.
     */
    @Override
    List getChildren(Object parent);

    /**
     * Returns the parent of an object of the tree, <code>null</code> for the
     * root. This implementation reads it from the path of the object.
     * @param object An object of the tree.
     */
    default Object getParent(Object object) {
        TreePath parentPath = getPath(object).getParentPath();
        return parentPath != null ? parentPath.getLastPathComponent() : null;
    }

    /**
     * Adds a listener notified of the changes of this model.
     * @param listener The listener.
     */
    void addTreeListModelListener(TreeListModelListener listener);

    /**
     * Removes a listener.
     * @param listener The listener.
     */
    void removeTreeListModelListener(TreeListModelListener listener);
}
