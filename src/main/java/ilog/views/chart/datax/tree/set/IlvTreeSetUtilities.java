package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.tree.internal.IlvTreeIterators;
import java.util.Iterator;

/**
 * Static utilities for tree set models.
 */
public class IlvTreeSetUtilities {
    /**
     * Returns an iterator over the objects of a tree set model, each parent
     * before its children, in the order of the children collections.
     * @param model The model.
     */
    public static Iterator preOrderIterator(IlvTreeSetModel model) {
        return IlvTreeIterators.preOrderIterator(model);
    }

    /**
     * Returns an iterator over the objects of a tree set model, the children
     * before their parent.
     * @param model The model.
     */
    public static Iterator postOrderIterator(IlvTreeSetModel model) {
        return IlvTreeIterators.postOrderIterator(model);
    }

    private IlvTreeSetUtilities() {
    }
}
