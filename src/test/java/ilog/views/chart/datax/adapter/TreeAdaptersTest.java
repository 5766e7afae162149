/*
 * Checks the structure adapters on tree lists: a sorted view, conversions between tree lists and
 * tree sets, and a filtered tree set. tree() inserts the root's children in unsorted order, so
 * every sorted view has to reorder them. Recording listeners capture the event names that follow
 * each change to the source. ThresholdFilter decides which nodes the filtered set keeps. It
 * notifies the adapter through the single listener that the adapter registered.
 */
package ilog.views.chart.datax.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.datax.DataxTestSupport;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;
import ilog.views.util.filter.IlvFilter;
import ilog.views.util.filter.event.FilterEvent;
import ilog.views.util.filter.event.FilterListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class TreeAdaptersTest {

    /** root -> n7, n3, n1, n5, and n3 -> n30. */
    private static IlvDefaultTreeListModel tree() {
        IlvDefaultTreeListModel tree = DataxTestSupport.tree();
        // The insertion order 7, 3, 1, 5 differs from value order, which is 1, 3, 5, 7.
        int[] values = { 7, 3, 1, 5 };
        for (int i = 0; i < values.length; i++) {
            DataxTestSupport.child(tree, "root", "n" + values[i], Integer.valueOf(values[i]));
        }
        DataxTestSupport.child(tree, "n3", "n30", Integer.valueOf(30));
        return tree;
    }

    @Test
    void sortedTreeListMovesChangedChildren() {
        IlvDefaultTreeListModel tree = tree();
        // Children are ordered by their column-0 value.
        IlvSortedTreeListModel sorted = new IlvSortedTreeListModel(tree, DataxTestSupport.byValue(tree));
        assertEquals(Arrays.asList("n1", "n3", "n5", "n7"), sorted.getChildren("root"));
        List log = new ArrayList();
        sorted.addTreeListModelListener((TreeListModelListener) DataxTestSupport.recorder(
            TreeListModelListener.class, log));
        // n7 drops to 2 and moves between n1 (1) and n3 (3). Its change is recorded at the old
        // index 3 before the one at the new index 1.
        tree.setValueAt(Integer.valueOf(2), "n7", 0);
        assertEquals(Arrays.asList("n1", "n7", "n3", "n5"), sorted.getChildren("root"));
        assertTrue(log.indexOf("objectsChanged@3") >= 0
                   && log.indexOf("objectsChanged@3") < log.indexOf("objectsChanged@1"), log.toString());
        // n4 (4) is placed between n3 (3) and n5 (5), not appended.
        DataxTestSupport.child(tree, "root", "n4", Integer.valueOf(4));
        assertEquals(Arrays.asList("n1", "n7", "n3", "n4", "n5"), sorted.getChildren("root"));
        // Sorting reorders siblings only; the path of n30 is unchanged.
        assertEquals(Arrays.asList("root", "n3", "n30"), Arrays.asList(sorted.getPath("n30").getPath()));
    }

    @Test
    void treeSetAsTreeListAndBack() {
        IlvDefaultTreeListModel tree = tree();
        IlvTreeListToTreeSetModel set = new IlvTreeListToTreeSetModel(tree);
        List setLog = new ArrayList();
        set.addTreeSetModelListener((TreeSetModelListener) DataxTestSupport.recorder(
            TreeSetModelListener.class, setLog));
        // The list rebuilt from the set is sorted by value, so its order does not depend on the
        // set's order.
        IlvTreeSetToTreeListModel list = new IlvTreeSetToTreeListModel(set, DataxTestSupport.byValue(set));
        assertEquals(Arrays.asList("n1", "n3", "n5", "n7"), list.getChildren("root"));
        assertEquals(Arrays.asList("n30"), list.getChildren("n3"));

        List log = new ArrayList();
        list.addTreeListModelListener((TreeListModelListener) DataxTestSupport.recorder(
            TreeListModelListener.class, log));
        // In value order n4 lands at index 2, giving objectsChanged@2. n1 was at index 0, giving
        // objectsChanged@0.
        DataxTestSupport.child(tree, "root", "n4", Integer.valueOf(4));
        tree.removeChild("root", "n1");
        assertEquals(Arrays.asList("n3", "n4", "n5", "n7"), list.getChildren("root"));
        assertTrue(log.contains("objectsChanged@2") && log.contains("objectsChanged@0"), log.toString());
        assertTrue(setLog.contains("objectsAdded") && setLog.contains("objectsRemoved"), setLog.toString());

        // Round trip: the list seen as a set again has the children of the original tree.
        IlvTreeListToTreeSetModel back = new IlvTreeListToTreeSetModel(list);
        // The comparison uses sets because the sorted list and the source order their children
        // differently.
        assertEquals(new HashSet(tree.getChildren("root")), new HashSet(back.getChildren("root")));
    }

    /** Accepts nodes whose value exceeds a threshold. */
    private static class ThresholdFilter implements IlvFilter {
        final IlvDefaultTreeListModel tree;
        int threshold;
        FilterListener listener;

        ThresholdFilter(IlvDefaultTreeListModel tree, int threshold) {
            this.tree = tree;
            this.threshold = threshold;
        }

        public boolean evaluate(Object object) {
            Object value = tree.getValueAt(object, 0);
            // A node without a value, such as the root here, is accepted. Any other value must be
            // an Integer strictly above the threshold.
            return value == null || ((Integer) value).intValue() > threshold;
        }

        public void addFilterListener(FilterListener l) {
            // Holds one listener: a new registration replaces the old one, and removal clears the
            // slot whichever listener is passed.
            listener = l;
        }

        public void removeFilterListener(FilterListener l) {
            listener = null;
        }
    }

    @Test
    void filteredTreeSetHidesRejectedSubtrees() {
        IlvDefaultTreeListModel tree = tree();
        // With threshold 4, n3 is rejected, and its child n30 is hidden with it even though 30
        // passes.
        ThresholdFilter filter = new ThresholdFilter(tree, 4);
        IlvFilteredTreeSetModel filtered = new IlvFilteredTreeSetModel(new IlvTreeListToTreeSetModel(tree),
                                                                       filter);
        assertEquals("root", filtered.getRoot());
        assertEquals(new HashSet(Arrays.asList("n5", "n7")), new HashSet(filtered.getChildren("root")));

        List log = new ArrayList();
        filtered.addTreeSetModelListener((TreeSetModelListener) DataxTestSupport.recorder(
            TreeSetModelListener.class, log));
        DataxTestSupport.child(tree, "root", "n9", Integer.valueOf(9));
        DataxTestSupport.child(tree, "root", "n2", Integer.valueOf(2));
        // n2 is rejected: its batch sends nothing.
        assertEquals(Arrays.asList("eventSeriesBegin", "objectsAdded", "eventSeriesEnd"), log);
        log.clear();

        // Lowering the threshold to 2 admits n3 (3), and n30 returns with it. n1 (1) and n2 (2)
        // stay out because the test is strictly greater. All additions come as one batch.
        filter.threshold = 2;
        filter.listener.filterChanged(new FilterEvent(filter));
        assertEquals(new HashSet(Arrays.asList("n3", "n5", "n7", "n9")), new HashSet(filtered.getChildren("root")));
        assertEquals(Arrays.asList("n30"), new ArrayList(filtered.getChildren("n3")));
        assertEquals(Arrays.asList("eventSeriesBegin", "objectsAdded", "eventSeriesEnd"), log);
        assertEquals(Arrays.asList("root", "n3", "n30"), Arrays.asList(filtered.getPath("n30").getPath()));
    }

    @Test
    void filteredTreeSetWithoutModelDisconnects() {
        // The constructor takes a null model; disconnect then has nothing to stop.
        new IlvFilteredTreeSetModel(null, new ThresholdFilter(tree(), 4)).disconnect();
    }
}
