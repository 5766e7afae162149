package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.tree.TreePath;

/**
 * A tree list model that stores its tree and its values. Nodes are added and
 * removed with the methods of this class, which notify the listeners; the
 * values of each column are kept in a map from node to value.
 */
public class IlvDefaultTreeListModel extends IlvBasicTreeListModel {
    private static final Object[] NO_OBJECTS = new Object[0];

    private Object root;
    // Node -> IlvTreeNodeLinks.
    private HashMap links = new HashMap();
    // One HashMap node -> value per column.
    private ArrayList values = new ArrayList();

    /**
     * Creates an empty model with no columns.
     */
    public IlvDefaultTreeListModel() {
    }

    /**
     * Creates an empty model with columns.
     * @param columns The columns.
     */
    public IlvDefaultTreeListModel(IlvDataColumnInfo[] columns) {
        setColumns(Arrays.asList(columns));
    }

    private IlvTreeNodeLinks linksOf(Object node) {
        IlvTreeNodeLinks l = (IlvTreeNodeLinks) links.get(node);
        if (l == null) {
            throw new IllegalArgumentException("object not contained in model: " + node);
        }
        return l;
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public List getChildren(Object parent) {
        return linksOf(parent).getChildren();
    }

    @Override
    public TreePath getPath(Object object) {
        return linksOf(object).getPath();
    }

    @Override
    public Object getParent(Object object) {
        return linksOf(object).getParent();
    }

    /**
     * Returns the value of an object in a column, <code>null</code> if none
     * was set.
     */
    @Override
    public Object getValueAt(Object object, int column) {
        return ((Map) values.get(column)).get(object);
    }

    @Override
    protected boolean setValueAtInternal(Object value, Object object, int column, boolean doIt) {
        if (isColumnComputed(column) || !links.containsKey(object)) {
            return false;
        }
        if (doIt) {
            ((Map) values.get(column)).put(object, value);
        }
        return true;
    }

    /**
     * Returns <code>false</code>: all the values are stored.
     */
    @Override
    protected boolean isColumnComputed(int column) {
        return false;
    }

    @Override
    protected void addColumnStorage(int index, int count) {
        for (int i = 0; i < count; i++) {
            values.add(index + i, new HashMap());
        }
    }

    @Override
    protected void removeColumnStorage(int index, int count) {
        values.subList(index, index + count).clear();
    }

    /**
     * Returns the mask of the optional event kinds sent by this model: all of
     * them.
     */
    @Override
    public int getSupportedEventsMask() {
        return 15;
    }

    private void link(Object node, Object parent, TreePath path) {
        if (links.containsKey(node)) {
            throw new IllegalArgumentException("object already in model: " + node);
        }
        IlvTreeNodeLinks l = new IlvTreeNodeLinks();
        l.setParentAndPath(parent, path);
        links.put(node, l);
    }

    private void forget(Object node) {
        IlvTreeNodeLinks l = (IlvTreeNodeLinks) links.remove(node);
        for (Iterator it = l.getChildren().iterator(); it.hasNext();) {
            forget(it.next());
        }
        for (int c = 0; c < values.size(); c++) {
            ((Map) values.get(c)).remove(node);
        }
    }

    /**
     * Replaces the whole tree by a single root.
     * @param newRoot The new root, or <code>null</code> for an empty tree.
     */
    public void setRoot(Object newRoot) {
        startBatch();
        try {
            Object[] old = root != null ? new Object[] { root } : NO_OBJECTS;
            if (root != null) {
                fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                      null, null, old, NO_OBJECTS, 0));
                fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                      null, null, old, NO_OBJECTS, 0));
                forget(root);
            }
            root = newRoot;
            if (newRoot != null) {
                link(newRoot, null, new TreePath(newRoot));
            }
            fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                  null, null, old,
                                                  newRoot != null ? new Object[] { newRoot } : NO_OBJECTS,
                                                  0));
        } finally {
            endBatch();
        }
    }

    /**
     * Replaces the children of a node.
     * @param parent A node of the tree.
     * @param children The new children.
     */
    public void setChildren(Object parent, List children) {
        startBatch();
        try {
            removeAllChildren(parent);
            insertChildren(children.toArray(), parent, 0);
        } finally {
            endBatch();
        }
    }

    /**
     * Appends a child to a node.
     * @param parent A node of the tree.
     * @param child The new child.
     */
    public void addChild(Object parent, Object child) {
        insertChild(parent, child, getChildren(parent).size());
    }

    /**
     * Appends a child to a node, with its values.
     * @param parent A node of the tree.
     * @param childValues The values of the child, one per column.
     * @param child The new child.
     */
    public void addChild(Object parent, Object[] childValues, Object child) {
        insertChild(parent, childValues, child, getChildren(parent).size());
    }

    /**
     * Inserts a child in a node.
     * @param parent A node of the tree.
     * @param child The new child.
     * @param index The position of the child.
     */
    public void insertChild(Object parent, Object child, int index) {
        insertChildren(new Object[] { child }, parent, index);
    }

    /**
     * Inserts a child in a node, with its values.
     * @param parent A node of the tree.
     * @param childValues The values of the child, one per column.
     * @param child The new child.
     * @param index The position of the child.
     */
    public void insertChild(Object parent, Object[] childValues, Object child, int index) {
        insertChildren(new Object[] { child }, parent, index, new Object[][] { childValues });
    }

    /**
     * Inserts children in a node.
     * @param children The new children.
     * @param parent A node of the tree.
     * @param index The position of the first child.
     */
    public void insertChildren(Object[] children, Object parent, int index) {
        insertChildren(children, parent, index, null);
    }

    private void insertChildren(Object[] children, Object parent, int index, Object[][] childValues) {
        if (children.length == 0) {
            return;
        }
        IlvTreeNodeLinks parentLinks = linksOf(parent);
        TreePath parentPath = parentLinks.getPath();
        if (index < 0 || index > parentLinks.getChildrenCount()) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }
        for (int i = 0; i < children.length; i++) {
            link(children[i], parent, parentPath.pathByAddingChild(children[i]));
            if (childValues != null) {
                for (int c = 0; c < childValues[i].length && c < values.size(); c++) {
                    ((Map) values.get(c)).put(children[i], childValues[i][c]);
                }
            }
        }
        parentLinks.insertChildren(children, index);
        fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.OBJECTS_CHANGED,
                                              parent, parentPath, NO_OBJECTS, children.clone(), index));
    }

    /**
     * Removes a child of a node, with its subtree.
     * @param parent A node of the tree.
     * @param child The child to remove.
     */
    public void removeChild(Object parent, Object child) {
        int index = getChildren(parent).indexOf(child);
        if (index < 0) {
            throw new IllegalArgumentException(child + " is not a child of " + parent);
        }
        removeChildren(new Object[] { child }, parent, index);
    }

    /**
     * Removes consecutive children of a node, with their subtrees.
     * @param children The children to remove, in order.
     * @param parent A node of the tree.
     * @param index The position of the first child to remove.
     */
    public void removeChildren(Object[] children, Object parent, int index) {
        if (children.length == 0) {
            return;
        }
        IlvTreeNodeLinks parentLinks = linksOf(parent);
        TreePath parentPath = parentLinks.getPath();
        Object[] removed = children.clone();
        parentLinks.checkChildren(removed, index);
        startBatch();
        try {
            fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                  parent, parentPath, removed, NO_OBJECTS, index));
            fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                  parent, parentPath, removed, NO_OBJECTS, index));
            parentLinks.removeChildren(removed, index);
            for (int i = 0; i < removed.length; i++) {
                forget(removed[i]);
            }
            fireModelEvent(new TreeListModelEvent(this, TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                  parent, parentPath, removed, NO_OBJECTS, index));
        } finally {
            endBatch();
        }
    }

    /**
     * Removes all the children of a node.
     * @param parent A node of the tree.
     */
    public void removeAllChildren(Object parent) {
        removeChildren(getChildren(parent).toArray(), parent, 0);
    }

    /**
     * Releases the tree and the values of this model.
     */
    @Override
    public void dispose() {
        root = null;
        links.clear();
        for (int c = 0; c < values.size(); c++) {
            ((Map) values.get(c)).clear();
        }
        super.dispose();
    }

    /**
     * Clones this model. The clone has its own copy of the tree and values.
     */
    @Override
    public Object clone() {
        IlvDefaultTreeListModel clone = (IlvDefaultTreeListModel) super.clone();
        clone.links = new HashMap();
        for (Iterator it = links.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            IlvTreeNodeLinks l = (IlvTreeNodeLinks) e.getValue();
            IlvTreeNodeLinks copy = new IlvTreeNodeLinks();
            copy.setParentAndPath(l.getParent(), l.getPath());
            copy.addChildren(l.getChildren().toArray());
            clone.links.put(e.getKey(), copy);
        }
        clone.values = new ArrayList();
        for (int c = 0; c < values.size(); c++) {
            clone.values.add(new HashMap((Map) values.get(c)));
        }
        return clone;
    }
}
