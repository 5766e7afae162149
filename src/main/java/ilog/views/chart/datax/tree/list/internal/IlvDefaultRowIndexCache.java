/*
 * Keeps a row index cache in step with the structure of a tree list model. The constructor builds
 * the base cache, initializes it, then registers a listener on the model. Of that listener's
 * callbacks, only objectsChanged acts: it passes the event's parent path, old objects, new objects
 * and first index to handleObjectsChanged, which records each removed child as a deleted branch
 * and each added child as an inserted branch. dispose unregisters and clears the listener before
 * disposing the base class, while disconnect only unregisters it.
 */
package ilog.views.chart.datax.tree.list.internal;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;

import java.util.List;

import javax.swing.tree.TreePath;

/**
 * The default implementation of {@link
 * ilog.views.chart.datax.tree.list.internal.IlvRowIndexCache}.  It listens
 * to the <code>objectsChanged</code> events of the model and notes the
 * deleted and inserted branches in the cache.
 */
public class IlvDefaultRowIndexCache extends IlvRowIndexCache {
    /**
     * Kept so that dispose and disconnect can remove the same instance that was registered; it is
     * null after dispose.
     */
    private TreeListModelListener modelListener;

    /**
     * The shift, insert and delete hooks of the base class do nothing in this cache.
     */
    @Override
    protected void afterRootShifted() {
    }

    @Override
    protected void afterBranchPartShifted(int bits, int shift) {
    }

    @Override
    protected void afterBranchPartInserted(int bits, List nodes) {
    }

    @Override
    protected void afterBranchPartDeleted(int bits, List nodes) {
    }

    private void createModelListener() {
        modelListener = new TreeListModelListener() {
            public void eventSeriesBegin() {
            }

            public void eventSeriesEnd() {
            }

            public void dataChanged(TreeListModelEvent treeListModelEvent) {
            }

            public void beforeDataChange(TreeListModelEvent treeListModelEvent) {
            }

            // This is the only callback that updates the cache; all other model events are
            // ignored.
            public void objectsChanged(TreeListModelEvent treeListModelEvent) {
                handleObjectsChanged(treeListModelEvent.getParent(),
                                     treeListModelEvent.getParentPath(),
                                     treeListModelEvent.getOldObjects(),
                                     treeListModelEvent.getNewObjects(),
                                     treeListModelEvent.getFirstIndex());
            }

            public void beforeObjectsRemoved(TreeListModelEvent
                                                 treeListModelEvent) {
            }

            public void duringObjectsRemoved(TreeListModelEvent
                                                 treeListModelEvent) {
            }

            public void columnAdded(TreeListModelEvent treeListModelEvent) {
            }

            public void columnRemoved(TreeListModelEvent treeListModelEvent) {
            }

            public void beforeColumnRemoved(TreeListModelEvent
                                                treeListModelEvent) {
            }

            public void columnPropertyChanged(TreeListModelEvent
                                                  treeListModelEvent) {
            }

        };
    }

    void handleObjectsChanged(Object parent, TreePath parentPath,
                              Object[] oldObjects, Object[] newObjects,
                              int startIndex) {
        // Deletions are noted before insertions, so an event replacing [a] by [b] under path P
        // notes P/a deleted and then P/b inserted.
        if (oldObjects.length > 0) {
            int count = oldObjects.length;
            for (int i = 0; i < count; i++) {
                Object oldObject = oldObjects[i];
                // A null parent path means the changed objects are roots, so each branch path is a
                // one-element TreePath of the object itself.
                noteBranchDeleted(parentPath != null ?
                                  parentPath.pathByAddingChild(oldObject) :
                                  new TreePath(oldObject), startIndex + i - i);
            }
        }
        if (newObjects.length > 0) {
            int count = newObjects.length;
            for (int i = 0; i < count; i++) {
                Object newObject = newObjects[i];
                noteBranchInserted(parentPath != null ?
                                   parentPath.pathByAddingChild(newObject) :
                                   new TreePath(newObject));
            }
        }
    }

    /**
     * Constructs a default row index cache and registers it as a listener
     * of the model.
     * @param model The model
     * @param maxCacheAge Passed to the base class
     * @param useIntersection Passed to the base class
     */
    public IlvDefaultRowIndexCache(IlvTreeListModel model, int maxCacheAge,
                                   boolean useIntersection) {
        super(model, maxCacheAge, useIntersection);
        // The cache is initialized before the listener is registered, so any event delivered after
        // registration finds it ready.
        initialize();
        createModelListener();
        this._model.addTreeListModelListener(modelListener);
    }

    /**
     * Disposes this cache.
     * Removes the model listener and then disposes the base class.
     */
    @Override
    public void dispose() {
        // Because the field is nulled below, a second dispose skips the removal and only disposes
        // the base class again.
        if (modelListener != null) {
            this._model.removeTreeListModelListener(modelListener);
            modelListener = null;
        }
        super.dispose();
    }

    /**
     * Removes the model listener
     */
    public void disconnect() {
        // The field is left set, so a later dispose still tries to remove this listener.
        this._model.removeTreeListModelListener(modelListener);
    }

}
