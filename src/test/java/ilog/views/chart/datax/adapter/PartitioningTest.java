/*
 * Checks adapters that group a flat list or a flat set into a tree by partitioners. The shared
 * ColumnPartitioner classifies each object by one column and gives a cluster only when the history
 * is empty, so clusters print as column values. The tests follow how adds, removals and a fired
 * classification change reshape the clusters. They also check which tree events the list adapter
 * sends.
 */
package ilog.views.chart.datax.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ilog.views.chart.datax.DataxTestSupport;
import ilog.views.chart.datax.adapter.partition.IlvPartitioner;
import ilog.views.chart.datax.flat.list.IlvDefaultFlatListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.Test;

class PartitioningTest {

    /**
     * Three objects: a (1, EU), b (2, US), c (3, EU).
     */
    private static IlvDefaultFlatListModel regions() {
        IlvDefaultFlatListModel list = DataxTestSupport.flatList();
        list.addObjects(new Object[] { "a", "b", "c" },
                        new Object[][] { { Integer.valueOf(1), "EU" }, { Integer.valueOf(2), "US" },
                                         { Integer.valueOf(3), "EU" } });
        return list;
    }

    /**
     * Converts nodes to their toString text, so clusters can be compared with plain strings.
     */
    private static List names(Collection nodes) {
        List result = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            result.add(it.next().toString());
        }
        return result;
    }

    @Test
    void flatListGroupedIntoTreeByPartitioners() {
        IlvDefaultFlatListModel list = regions();
        DataxTestSupport.ColumnPartitioner byRegion = new DataxTestSupport.ColumnPartitioner(list, 1);
        DataxTestSupport.ColumnPartitioner byValue = new DataxTestSupport.ColumnPartitioner(list, 0);
        // Leaves first (distance -1); values are clustered below regions.
        IlvFlatListToTreeListModel tree = new IlvFlatListToTreeListModel(list,
            new IlvPartitioner[] { byRegion }, null, -1);
        Object root = tree.getRoot();
        assertEquals("(root)", root.toString());
        List clusters = tree.getChildren(root);
        assertEquals(Arrays.asList("EU", "US"), names(clusters));
        Object eu = clusters.get(0);
        assertEquals(Arrays.asList("a", "c"), tree.getChildren(eu));
        // A leaf's path runs from the root through its cluster to the leaf itself.
        assertEquals(Arrays.asList(root, eu, "c"), Arrays.asList(tree.getPath("c").getPath()));
        // Clusters carry no column values, while leaves read theirs from the list.
        assertNull(tree.getValueAt(eu, 0));
        assertEquals("EU", tree.getValueAt("a", 1));

        List log = new ArrayList();
        tree.addTreeListModelListener((TreeListModelListener) DataxTestSupport.recorder(
            TreeListModelListener.class, log));
        // d is expected to become EU's third child, which matches objectsChanged@2 at the head of
        // the log.
        list.addObject("d", new Object[] { Integer.valueOf(4), "EU" });
        list.removeObject("b");
        assertEquals(Arrays.asList("a", "c", "d"), tree.getChildren(eu));
        assertEquals(Arrays.asList("EU"), names(tree.getChildren(root)));
        // b leaves US at 0, then the empty US cluster leaves the root at 1.
        assertEquals(Arrays.asList("objectsChanged@2",
                                   "beforeObjectsRemoved@0", "duringObjectsRemoved@0", "objectsChanged@0",
                                   "beforeObjectsRemoved@1", "duringObjectsRemoved@1", "objectsChanged@1"),
                     log);

        // Two levels: region, then value.
        IlvFlatListToTreeListModel twoLevels = new IlvFlatListToTreeListModel(list,
            new IlvPartitioner[] { byRegion, byValue }, null, 1);
        // With two partitioners, EU's children are value clusters, one each for 1, 3 and 4.
        Object eu2 = twoLevels.getChildren(twoLevels.getRoot()).get(0);
        assertEquals(Arrays.asList("1", "3", "4"), names(twoLevels.getChildren(eu2)));

        // A change of classification rebuilds the tree.
        list.setValueAt("US", "c", 1);
        log.clear();
        byRegion.fireChanged();
        root = tree.getRoot();
        assertEquals(Arrays.asList("EU", "US"), names(tree.getChildren(root)));
        // US now holds only c, since b was removed earlier.
        assertEquals(Arrays.asList("c"), tree.getChildren(tree.getChildren(root).get(1)));
        // The rebuild is wrapped in one event series.
        assertEquals("eventSeriesBegin", log.get(0));
        assertEquals("eventSeriesEnd", log.get(log.size() - 1));
    }

    @Test
    void flatSetGroupedIntoTreeSet() {
        IlvDefaultFlatListModel list = regions();
        // The set adapter does not fix child order here, so clusters and members are compared as
        // sets.
        IlvFlatSetToTreeSetModel tree = new IlvFlatSetToTreeSetModel(new IlvFlatListToFlatSetModel(list),
            new DataxTestSupport.ColumnPartitioner(list, 1));
        Object root = tree.getRoot();
        assertEquals(new HashSet(Arrays.asList("EU", "US")), new HashSet(names(tree.getChildren(root))));
        // Finds the US cluster by its text, because the order of children is not relied on.
        Object us = null;
        for (Iterator it = tree.getChildren(root).iterator(); it.hasNext();) {
            Object cluster = it.next();
            if (cluster.toString().equals("US")) {
                us = cluster;
            }
        }
        assertEquals(Arrays.asList("b"), names(tree.getChildren(us)));
        list.addObject("e", new Object[] { Integer.valueOf(5), "US" });
        assertEquals(new HashSet(Arrays.asList("b", "e")), new HashSet(tree.getChildren(us)));
        list.removeObject("b");
        list.removeObject("e");
        // Removing both US members drops the US cluster, leaving only EU.
        assertEquals(Arrays.asList("EU"), names(tree.getChildren(root)));
    }
}
