package ilog.views.chart.datax.tree;

import ilog.views.chart.datax.IlvObjectModelWithColumns;
import java.util.Collection;
import java.util.Iterator;
import javax.swing.tree.TreePath;

/**
 * A tree of objects, each with a value in each column. This is the common
 * part of tree list models and tree set models.
 */
public interface IlvTreeModelWithColumns extends IlvObjectModelWithColumns {
    /**
     * Returns the root of the tree, or <code>null</code> if the tree is empty.
     */
    Object getRoot();

    /**
     * Returns the children of an object of the tree; empty if it has none.
     * @param parent An object of the tree.
     */
    Collection getChildren(Object parent);

    /**
     * Returns the path from the root to an object of the tree.
     * @param object An object of the tree.
     * @throws IllegalArgumentException if the object is not in the tree.
     */
    TreePath getPath(Object object);

    /**
     * Returns an iterator over the objects of the tree, each parent before
     * its children.
     */
    Iterator preOrderIterator();

    /**
     * Returns an iterator over the objects of the tree, the children before
     * their parent.
     */
    Iterator postOrderIterator();
}
