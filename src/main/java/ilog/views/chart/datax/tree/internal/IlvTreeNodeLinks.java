package ilog.views.chart.datax.tree.internal;

import ilog.views.util.collections.IlvHashTreeList;
import java.util.Collections;
import java.util.List;
import javax.swing.tree.TreePath;

/**
 * The links of a node in a tree model: its parent, its path from the root
 * and its ordered children. Tree models keep one such record per node, in a
 * map from the node, and subclass it to add their own per-node data.
 */
public class IlvTreeNodeLinks {
    private Object parent;
    private TreePath path;
    // Created on the first child.
    private IlvHashTreeList children;

    /**
     * Creates links with no parent, no path and no children.
     */
    public IlvTreeNodeLinks() {
    }

    /**
     * Sets the parent and the path of the node.
     * @param parent The parent, <code>null</code> for the root.
     * @param path The path from the root to the node.
     */
    public void setParentAndPath(Object parent, TreePath path) {
        this.parent = parent;
        this.path = path;
    }

    /**
     * Sets the parent of the node.
     * @param parent The parent, <code>null</code> for the root.
     */
    public void setParent(Object parent) {
        this.parent = parent;
    }

    /**
     * Sets the path of the node.
     * @param path The path from the root to the node.
     */
    public void setPath(TreePath path) {
        this.path = path;
    }

    /**
     * Returns the parent of the node, <code>null</code> for the root.
     */
    public Object getParent() {
        return parent;
    }

    /**
     * Returns the path from the root to the node.
     */
    public TreePath getPath() {
        return path;
    }

    /**
     * Returns the children of the node, in order. The list is live; it must
     * be changed only through the methods of this class.
     */
    public List getChildren() {
        return children != null ? children : Collections.EMPTY_LIST;
    }

    /**
     * Returns the number of children of the node.
     */
    public int getChildrenCount() {
        return children != null ? children.size() : 0;
    }

    /**
     * Appends children.
     * @param objects The new children.
     */
    public void addChildren(Object[] objects) {
        insertChildren(objects, getChildrenCount());
    }

    /**
     * Inserts children at a position.
     * @param objects The new children.
     * @param index The position of the first new child.
     */
    public void insertChildren(Object[] objects, int index) {
        if (children == null) {
            children = new IlvHashTreeList(new Object[0]);
        }
        for (int i = 0; i < objects.length; i++) {
            children.add(index + i, objects[i]);
        }
    }

    /**
     * Removes consecutive children.
     * @param objects The children to remove, in order.
     * @param index The position of the first child to remove.
     */
    public void removeChildren(Object[] objects, int index) {
        checkChildren(objects, index);
        for (int i = 0; i < objects.length; i++) {
            children.remove(index);
        }
    }

    /**
     * Checks that children are the consecutive children from a position.
     * @param objects The children, in order.
     * @param index The position of the first child.
     * @throws IllegalArgumentException if a child is not at its position.
     */
    public void checkChildren(Object[] objects, int index) {
        for (int i = 0; i < objects.length; i++) {
            int k = index + i;
            Object child = k >= 0 && k < getChildrenCount() ? children.get(k) : null;
            if (child == null || (child != objects[i] && !child.equals(objects[i]))) {
                throw new IllegalArgumentException("child " + objects[i]
                                                   + " not at position " + k);
            }
        }
    }
}
