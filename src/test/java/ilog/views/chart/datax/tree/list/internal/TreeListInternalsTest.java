/*
 * Checks two internals of tree lists. IlvHalfBufferedTreeListModel loads a node's children only
 * when they are asked for, and passes on only the events of nodes it has loaded.
 * IlvDefaultRowIndexCache maps the tree's nodes to rows in depth-first order and keeps that
 * mapping up to date as nodes are removed or added.
 */
package ilog.views.chart.datax.tree.list.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.chart.datax.DataxTestSupport;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

class TreeListInternalsTest {

    /** root{A{B}, C} */
    private static IlvDefaultTreeListModel tree() {
        IlvDefaultTreeListModel tree = DataxTestSupport.tree();
        DataxTestSupport.child(tree, "root", "A", Integer.valueOf(1));
        DataxTestSupport.child(tree, "A", "B", Integer.valueOf(2));
        DataxTestSupport.child(tree, "root", "C", Integer.valueOf(3));
        return tree;
    }

    @Test
    void halfBufferedTreeListPassesEventsOfLoadedNodesOnly() {
        IlvDefaultTreeListModel tree = tree();
        IlvHalfBufferedTreeListModel buffered = new IlvHalfBufferedTreeListModel(tree, 4);
        // The second constructor argument comes back unchanged as the supported-events mask.
        assertEquals(4, buffered.getSupportedEventsMask());
        // Reading the root's children loads them; A's children stay unloaded.
        assertEquals(Arrays.asList("A", "C"), buffered.getChildren(buffered.getRoot()));
        List log = new ArrayList();
        buffered.addTreeListModelListener((TreeListModelListener) DataxTestSupport.recorder(
            TreeListModelListener.class, log));

        DataxTestSupport.child(tree, "A", "B2", Integer.valueOf(4));   // A not loaded yet
        assertEquals(Arrays.asList(), log);
        // The root is loaded, so C's removal at index 1 is passed on as one batch.
        tree.removeChild("root", "C");
        assertEquals(Arrays.asList("eventSeriesBegin", "duringObjectsRemoved@1", "objectsChanged@1",
                                   "eventSeriesEnd"), log);
        assertEquals(Arrays.asList("A"), buffered.getChildren("root"));
        // A is loaded on demand and already includes B2, though no event about B2 was passed on.
        assertEquals(Arrays.asList("B", "B2"), buffered.getChildren("A"));
        assertEquals(Arrays.asList("root", "A", "B2"), Arrays.asList(buffered.getPath("B2").getPath()));
    }

    @Test
    void rowIndexCacheFollowsTheTree() {
        IlvDefaultTreeListModel tree = tree();
        IlvDefaultRowIndexCache cache = new IlvDefaultRowIndexCache(tree, 2, true);
        assertEquals(4, cache.getRowCount());
        // Depth-first rows: root 0, A 1, B 2, C 3.
        String[] rows = { "root", "A", "B", "C" };
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], cache.getTreeNodeAt(i));
            assertEquals(i, cache.getRowIndex(rows[i]));
        }
        assertEquals(new TreePath(new Object[] { "root", "A", "B" }), cache.getTreePathAt(2));
        // A spans rows 1 to 2, itself and B, so its branch size is 2.
        assertArrayEquals(new int[] { 1, 2 }, cache.getRowIntervalForPath(tree.getPath("A")));
        assertEquals(2, cache.getBranchSize("A"));

        // Removing A drops A and B, leaving root and C.
        tree.removeChild("root", "A");
        assertEquals(2, cache.getRowCount());
        assertEquals("C", cache.getTreeNodeAt(1));
        // D is C's child, so it takes row 2 right after C.
        DataxTestSupport.child(tree, "C", "D", Integer.valueOf(5));
        assertEquals(2, cache.getRowIndexForPath(tree.getPath("D")));
        cache.dispose();
    }
}
