package ilog.views.chart.datax.tree.list.internal;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.TreePath;

public abstract class IlvRowIndexCache implements Cloneable {

    // replicate some of the TreeListModel data
    IlvTreeListModel _model;
    private int _depth;

    // that's the root's counter, which is the top-level counter
    private Counter _rootCounter;

    // map to store the path of each object in the tree
    private HashMap _pathsByNode;

    // modification counter
    private int _modCount = 0;

    // counter tree structure to keep lengths up to date
    static class Counter {

        Object node;
        int count;
        ArrayList children;
    }

    public IlvRowIndexCache(IlvTreeListModel model, int depth,
                            boolean savePaths) {
        _model = model;
        _depth = depth;

        _pathsByNode = savePaths ? new HashMap() : null;
    }

    public void initialize() {
        if (_model.getRoot() != null) {
            noteBranchInserted(new TreePath(_model.getRoot()));
        }
    }

    public void dispose() {
        if (_rootCounter != null) {
            collectNodes(_rootCounter, null);
            _rootCounter = null;
        }
    }

    /**
     * Returns the number of rows in this vector, equal to the size of the top-level counter
     */
    public int getRowCount() {
        return _rootCounter == null ? 0 : _rootCounter.count;
    }

    /**
     * Retrieves the i-th node by walking down the counter tree.
     *
     * @param i the row index to get the node for
     * @return the node for this row index
     */
    public Object getTreeNodeAt(int i) {
        if (i < 0) {
            return null;
        }
        Object parent = _model.getRoot();
        if (parent == null) {
            return null;
        }
        if (i == 0) {
            return parent;
        }
        Counter counter = _rootCounter;
        if (i >= counter.count) {
            return null;
        }
        for (int level = 0; level < _depth; level++) {
            // remove parent
            --i;
            List siblings = _model.getChildren(parent);
            int len = siblings.size();
            ArrayList subCounters = counter.children;
            int len2 = subCounters != null ? subCounters.size() : 0;
            if (len2 != len) {
                throw new InternalError(
                                        "VectorConverter inconsistent with _model");
            }
            int j;
            for (j = 0; j < len2; j++) {
                Counter c2 = (Counter) subCounters.get(j);
                int n = c2.count;
                if (i < n) {
                    parent = siblings.get(j);
                    counter = c2;
                    break;
                }
                i -= n;
            }
            if (i == 0) {
                break;
            }
            if (j == len2) {
                throw new InternalError(
                                        "VectorConverter counters inconsistent");
            }
        }
        if (i != 0) {
            throw new InternalError("VectorConverter inconsistent with _depth");
        }
        return parent;
    }

    /**
     * Retrieves the TreePath leading to the i-th node by walking down the counter tree.
     *
     * @param i    the index to retrieve the TreePath for
     * @return the TreePath for this row index
     */
    public TreePath getTreePathAt(int i) {
        if (i < 0) {
            return null;
        }
        Object parent = _model.getRoot();
        if (parent == null) {
            return null;
        }
        if (i == 0) {
            return new TreePath(parent);
        }
        Counter counter = _rootCounter;
        if (i >= counter.count) {
            return null;
        }
        TreePath p = new TreePath(parent);
        for (int level = 0; level < _depth; level++) {
            // remove parent
            --i;
            List siblings = _model.getChildren(parent);
            int len = siblings.size();
            ArrayList subCounters = counter.children;
            int len2 = subCounters != null ? subCounters.size() : 0;
            if (len2 != len) {
                throw new InternalError(
                                        "VectorConverter inconsistent with _model");
            }
            int j;
            for (j = 0; j < len2; j++) {
                Counter c2 = (Counter) subCounters.get(j);
                int n = c2.count;
                if (i < n) {
                    parent = siblings.get(j);
                    p = p.pathByAddingChild(parent);
                    counter = c2;
                    break;
                }
                i -= n;
            }
            if (i == 0) {
                break;
            }
            if (j == len2) {
                throw new InternalError(
                                        "VectorConverter counters inconsistent");
            }
        }
        if (i != 0) {
            throw new InternalError("VectorConverter inconsistent with _depth");
        }
        return p;
    }

    public TreePath getTreePathOf(Object object) {
        return (TreePath) _pathsByNode.get(object);
    }

    public int getRowIndex(Object object) {
        TreePath treePath = getTreePathOf(object);
        if (treePath == null) {
            throw new IllegalArgumentException("not contained in model: "
                                               + object);
        }
        return getRowIndexForPath(treePath);
    }

    public int getRowIndexForPath(TreePath path) {
        if (path.getPathCount() - 1 > _depth) {
            throw new IllegalArgumentException("path longer than _depth+1");
        }
        Object[] po = path.getPath();
        if (po[0] != _model.getRoot()) {
            throw new IllegalArgumentException(
                                                "invalid path: start is != root");

        }
        int row = 0;
        Counter c1 = _rootCounter;
        for (int i = 1; i < po.length; ++i, row++) {
            Object n1 = po[i - 1];
            List l = _model.getChildren(n1);
            int child = l.indexOf(po[i]);
            if (child < 0) {
                throw new IllegalArgumentException(
                                                    "invalid path: wrong child");
            }
            for (int k = 0; k < child; ++k) {
                Counter c2 = (Counter) c1.children.get(k);
                row += c2.count;
            }
            c1 = (Counter) c1.children.get(child);
        }
        return row;
    }

    Counter findCounter(TreePath path) {
        if (path.getPathCount() - 1 > _depth) {
            throw new IllegalArgumentException("path longer than _depth+1");
        }
        Object[] po = path.getPath();
        if (po[0] != _model.getRoot()) {
            throw new IllegalArgumentException(
                                                "invalid path: start is != root");

        }
        Counter c1 = _rootCounter;
        for (int i = 1; i < po.length; ++i) {
            Object n1 = po[i - 1];
            List l = _model.getChildren(n1);
            int child = l.indexOf(po[i]);
            if (child < 0) {
                throw new IllegalArgumentException(
                                                    "invalid path: wrong child");
            }
            c1 = (Counter) c1.children.get(child);
        }
        return c1;
    }

    public int getBranchSize(Object object) {
        TreePath treePath = getTreePathOf(object);
        if (treePath == null) {
            throw new IllegalArgumentException("not contained in model: "
                                               + object);
        }
        return findCounter(treePath).count;
    }

    public int getBranchSizeForPath(TreePath path) {
        return findCounter(path).count;
    }

    public int[] getRowIntervalForPath(TreePath path) {
        if (path.getPathCount() - 1 > _depth) {
            throw new IllegalArgumentException("path longer than _depth+1");
        }
        Object[] po = path.getPath();
        if (po[0] != _model.getRoot()) {
            throw new IllegalArgumentException(
                                                "invalid path: start is != root");

        }
        int row = 0;
        Counter c1 = _rootCounter;
        for (int i = 1; i < po.length; ++i, row++) {
            Object n1 = po[i - 1];
            List l = _model.getChildren(n1);
            int child = l.indexOf(po[i]);
            if (child < 0) {
                throw new IllegalArgumentException(
                                                    "invalid path: wrong child");
            }
            for (int k = 0; k < child; ++k) {
                Counter c2 = (Counter) c1.children.get(k);
                row += c2.count;
            }
            c1 = (Counter) c1.children.get(child);
        }
        return new int[] { row, row + c1.count - 1 };
    }

    public int getModCount() {
        return _modCount;
    }

    /**
     * Called after a change of the whole root.
     */
    protected abstract void afterRootShifted();

    /**
     * Called after a change of some nodes in one branch only.
     */
    protected abstract void afterBranchPartShifted(int firstrow, int lastrow);

    /**
     * Called after an insertion of a whole branch.
     *
     * @param firstrow the index of the first row to be inserted
     * @param objects  the list of the nodes to insert. The length of this
     *                 List must correspond to the count field of the branch
     */
    protected abstract void afterBranchPartInserted(int firstrow, List objects);

    /**
     * Called after a deletion of a whole branch.
     *
     * @param firstrow the index of the first row to be deleted
     * @param objects  the list of the nodes to delete. The length of this
     *                 List must correspond to the count field of the branch
     */
    protected abstract void afterBranchPartDeleted(int firstrow, List objects);

    /**
     * to be called by TreeModelListener's treeNodesChanged(). Computes the row interval
     * (bounds included) covering the children of the given node from childIndex up to the
     * last child, and reports it through afterBranchPartShifted()
     */
    public void noteBranchPartShifted(TreePath parentPath, int childIndex) {
        int row;
        if (parentPath == null) {
            if (_rootCounter != null) {
                ++_modCount;
                afterRootShifted();
            }
        } else {
            if (parentPath.getPathCount() - 1 >= _depth) {
                return;
            }
            Object[] po = parentPath.getPath();
            if (po[0] != _model.getRoot()) {
                throw new IllegalArgumentException(
                                                    "invalid path: start is != root");

            }
            row = 0;
            Counter c1 = _rootCounter;
            for (int i = 1; i < po.length; ++i, row++) {
                Object n1 = po[i - 1];
                List l = _model.getChildren(n1);
                int child = l.indexOf(po[i]);
                if (child < 0) {
                    throw new IllegalArgumentException(
                                                        "invalid path: wrong child");
                }
                for (int k = 0; k < child; ++k) {
                    Counter c2 = (Counter) c1.children.get(k);
                    row += c2.count;
                }
                c1 = (Counter) c1.children.get(child);
            }
            // first row to be changed
            row++;
            for (int k = 0; k < childIndex; ++k) {
                Counter c2 = (Counter) c1.children.get(k);
                row += c2.count;
            }
            // first row of the range
            int min = row;

            // and go on until the last child
            int nbChildren = c1.children.size();
            for (int k = childIndex; k < nbChildren; ++k) {
                Counter c2 = (Counter) c1.children.get(k);
                row += c2.count;
            }
            // last row affected
            int max = row - 1;
            ++_modCount;
            afterBranchPartShifted(min, max);
        }
    }

    /**
     * to be called by TreeModelListener's treeNodesInserted() Neither the structure nor the
     * children counters have been updated yet
     */
    public void noteBranchInserted(TreePath path) {
        int n1 = path.getPathCount();
        if (n1 - 1 > _depth) {
            return; // ignore deep processing insert
        }
        Object[] po = path.getPath();
        if (po[0] != _model.getRoot()) {
            throw new IllegalArgumentException(
                                                "path start is != root");

        }
        int row = 0;
        Counter counter = null;
        ArrayList objects = new ArrayList();
        if (n1 == 1) {
            if (_rootCounter != null) {
                throw new InternalError("a root is already present");
            }
            counter = buildCounter(po[0], path, _depth, objects);
            _rootCounter = counter;
        } else {
            Counter c1 = _rootCounter;
            for (int i = 1; i < n1 - 1; ++i, row++) {
                Object n2 = po[i - 1];
                List l = _model.getChildren(n2);
                int child = l.indexOf(po[i]);
                if (child < 0) {
                    throw new IllegalArgumentException(
                                                        "invalid path: wrong child");
                }
                for (int k = 0; k < child; ++k) {
                    Counter c2 = (Counter) c1.children.get(k);
                    row += c2.count;
                }
                c1 = (Counter) c1.children.get(child);
            }
            // one more because of the root, not included in i
            ++row;
            // now c1 is the correct parent
            Object n2 = po[n1 - 2];
            List l = _model.getChildren(n2);
            int child = l.indexOf(po[n1 - 1]);
            if (child < 0) {
                throw new IllegalArgumentException(
                                                    "invalid path: wrong child");
            }
            for (int k = 0; k < child; ++k) {
                Counter c2 = (Counter) c1.children.get(k);
                row += c2.count;
            }
            // check how many levels below we can go
            counter = buildCounter(po[n1 - 1], path, _depth - n1 + 1, objects);
            if (c1.children == null) {
                c1.children = new ArrayList();
            }
            c1.children.add(child, counter);
            // update the counters
            int n = counter.count;
            c1 = _rootCounter;
            c1.count += n;
            for (int i = 1; i < n1 - 1; ++i) {
                Object n5 = po[i - 1];
                l = _model.getChildren(n5);
                child = l.indexOf(po[i]);
                if (child < 0) {
                    throw new IllegalArgumentException(
                                                        "invalid path: wrong child");
                }
                c1 = (Counter) c1.children.get(child);
                c1.count += n;
            }
        }
        if (objects.size() != counter.count) {
            throw new InternalError(
                                    "wrong number of objects in noteBranchInserted");
        }
        ++_modCount;
        afterBranchPartInserted(row, objects);
    }

    private Counter buildCounter(Object node, TreePath path, int depth,
                                 // output parameter
                                 ArrayList objects) {
        objects.add(node);

        if (_pathsByNode != null) {
            _pathsByNode.put(node, path);
        }

        Counter c = new Counter();
        c.node = node;
        c.count = 1;
        if (depth > 0) {
            List l = _model.getChildren(node);
            int n = l.size();
            if (n > 0) {
                c.children = new ArrayList();
                for (int i = 0; i < n; ++i) {
                    Object o = l.get(i);
                    Counter c2 = buildCounter(o, path.pathByAddingChild(o),
                                              depth - 1, objects);
                    c.children.add(c2);
                    c.count += c2.count;
                }
            }
        }
        return c;
    }

    /**
     * to be called by TreeModelListener's treeNodesDeleted() children have not been deleted yet the
     * counters contain the existing children counters: counters for deleted children are counted
     */
    public void noteBranchDeleted(TreePath path, int child) {
        int n1 = path.getPathCount();
        if (n1 - 1 > _depth) {
            return;
        }
        Object[] po = path.getPath();
        int row = 0;
        int n = 0; // will be set to the count of node to be deleted
        Counter c1;
        ArrayList objects = new ArrayList();
        if (n1 == 1) {
            // it's a root deletion
            c1 = _rootCounter;
            n = c1.count;
            collectNodes(c1, objects);
            _rootCounter = null;
        } else {
            // need to find the correct counter
            c1 = _rootCounter;
            for (int i = 1; i < n1 - 1; ++i, row++) {
                Object n2 = po[i - 1];
                List l = _model.getChildren(n2);
                int n5 = l.indexOf(po[i]);
                if (n5 < 0) {
                    throw new IllegalArgumentException(
                                                        "invalid path: wrong child");
                }
                for (int k = 0; k < n5; ++k) {
                    Counter c2 = (Counter) c1.children.get(k);
                    row += c2.count;
                }
                c1 = (Counter) c1.children.get(n5);
            }
            // taking root into account
            ++row;
            // now c1 is the correct parent
            Object n2 = po[n1 - 1];
            if (child >= c1.children.size()) {
                throw new IllegalArgumentException(
                                                    "invalid path or internal error");
            }
            for (int k = 0; k < child; ++k) {
                Counter c2 = (Counter) c1.children.get(k);
                row += c2.count;
            }
            Counter c = (Counter) c1.children.get(child);
            n = c.count;
            collectNodes(c, objects);
            c1.children.remove(child);
            if (c1.children.size() == 0) {
                // not strictly necessary, would work anyway
                c1.children = null;
            }
            // unwind along the path, decreasing the counts
            c1 = _rootCounter;
            c1.count -= n;
            for (int i = 1; i < n1 - 1; ++i) {
                Object n5 = po[i - 1];
                List l = _model.getChildren(n5);
                child = l.indexOf(po[i]);
                if (child < 0) {
                    throw new IllegalArgumentException(
                                                        "invalid path: wrong child");
                }
                c1 = (Counter) c1.children.get(child);
                c1.count -= n;
            }
        }
        if (objects.size() != n) {
            throw new InternalError(
                                    "wrong number of objects in noteBranchDeleted");
        }
        ++_modCount;
        afterBranchPartDeleted(row, objects);
    }

    private void collectNodes(Counter c, ArrayList result) {
        Object o = c.node;
        if (result != null) {
            result.add(o);
        }
        if (_pathsByNode != null) {
            _pathsByNode.remove(o);
        }
        if (c.children != null) {
            int n = c.children.size();
            for (int i = 0; i < n; ++i) {
                Counter c2 = (Counter) c.children.get(i);
                collectNodes(c2, result);
            }
        }
    }

    private static Counter copyCounter(Counter c) {
        if (c == null) {
            return null;
        }
        Counter c2 = new Counter();
        c2.node = c.node;
        c2.count = c.count;
        if (c.children != null) {
            ArrayList v = new ArrayList();
            for (int i = 0; i < c.children.size(); ++i) {
                v.add(copyCounter((Counter) c.children.get(i)));
            }
            c2.children = v;
        }
        return c2;
    }

    @Override
    public Object clone() {
        IlvRowIndexCache o;
        try {
            o = (IlvRowIndexCache) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }

        o._model = _model; // from TreeListModel
        o._depth = _depth; // from TreeListModel
        o._rootCounter = copyCounter(_rootCounter);
        o._pathsByNode = _pathsByNode != null ? (HashMap) _pathsByNode.clone()
                                             : null;
        o._modCount = 0;
        return o;
    }
}
