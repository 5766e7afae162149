package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.tree.internal.IlvTreeIterators;
import java.util.Iterator;

/**
 * Static utilities for tree list models.
 */
public class IlvTreeListUtilities {
    /**
     * Returns an iterator over the objects of a tree list model, each parent
     * before its children, the children in their order.
     * @param model The model.
     */
    public static Iterator preOrderIterator(IlvTreeListModel model) {
        return IlvTreeIterators.preOrderIterator(model);
    }

    /**
     * Returns an iterator over the objects of a tree list model, the children
     * in their order before their parent.
     * @param model The model.
     */
    public static Iterator postOrderIterator(IlvTreeListModel model) {
        return IlvTreeIterators.postOrderIterator(model);
    }

    private IlvTreeListUtilities() {
    }
}
