/*
 * Checks adapters over a flat list: a sorted list view ordered by column 0, a set view of a list,
 * and a list view of that set ordered without a comparator. Each test registers the shared
 * recording listener and compares the callbacks, with their first indexes, that one source change
 * becomes on the adapter. Values are always read through the adapter and come from the source
 * list.
 */
package ilog.views.chart.datax.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.datax.DataxTestSupport;
import ilog.views.chart.datax.flat.list.IlvDefaultFlatListModel;
import ilog.views.chart.datax.flat.list.event.FlatListModelListener;
import ilog.views.chart.datax.flat.set.event.FlatSetModelListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class FlatAdaptersTest {

    /**
     * Builds one row per argument, each row holding only that Integer.
     */
    private static Object[][] values(int... v) {
        Object[][] result = new Object[v.length][];
        for (int i = 0; i < v.length; i++) {
            result[i] = new Object[] { Integer.valueOf(v[i]) };
        }
        return result;
    }

    @Test
    void sortedFlatListMovesChangedObjectsAndInsertsGroups() {
        IlvDefaultFlatListModel list = DataxTestSupport.flatList();
        list.addObjects(new Object[] { "x", "y", "z" }, values(30, 10, 20));
        // Sorting by column 0 turns values 30,10,20 into the order y (10), z (20), x (30).
        IlvSortedFlatListModel sorted = new IlvSortedFlatListModel(list, DataxTestSupport.byValue(list));
        assertEquals(Arrays.asList("y", "z", "x"), sorted.getObjects());

        List log = new ArrayList();
        sorted.addFlatListModelListener((FlatListModelListener) DataxTestSupport.recorder(
            FlatListModelListener.class, log));
        // y rises from 10 to 35, the largest value. It is removed at 0 and added at 2 inside one
        // event series, preceded by beforeDataChange.
        list.setValueAt(Integer.valueOf(35), "y", 0);
        assertEquals(Arrays.asList("z", "x", "y"), sorted.getObjects());
        assertEquals(Arrays.asList("beforeDataChange", "eventSeriesBegin", "beforeObjectsRemoved@0",
                                   "objectsRemoved@0", "objectsAdded@2", "eventSeriesEnd"), log);

        // The values 25, 5 and 27 merge into 5 (p), 20 (z), 25 (q), 27 (r), 30 (x), 35 (y).
        list.addObjects(new Object[] { "q", "p", "r" }, values(25, 5, 27));
        assertEquals(Arrays.asList("p", "z", "q", "r", "x", "y"), sorted.getObjects());
        assertEquals(30, sorted.getValueAt("x", 0));

        list.removeObject("z");
        assertEquals(Arrays.asList("p", "q", "r", "x", "y"), sorted.getObjects());
        // Releases the sorted view once the checks are done.
        sorted.dispose();
    }

    @Test
    void flatSetShownAsSortedList() {
        IlvDefaultFlatListModel list = DataxTestSupport.flatList();
        list.addObjects(new Object[] { Integer.valueOf(20), Integer.valueOf(10), Integer.valueOf(30) },
                        values(0, 0, 0));
        // With a null comparator the Integer objects come out ascending: 10, 20, 30.
        IlvFlatSetToFlatListModel sorted = new IlvFlatSetToFlatListModel(new IlvFlatListToFlatSetModel(list),
                                                                         null);
        assertEquals(Arrays.asList(10, 20, 30), sorted.getObjects());
        List log = new ArrayList();
        sorted.addFlatListModelListener((FlatListModelListener) DataxTestSupport.recorder(
            FlatListModelListener.class, log));
        list.addObjects(new Object[] { Integer.valueOf(25), Integer.valueOf(5), Integer.valueOf(27) },
                        values(0, 0, 0));
        assertEquals(Arrays.asList(5, 10, 20, 25, 27, 30), sorted.getObjects());
        // 5 lands at 0. Then 25 and 27 form one run at 3 and 4 in the final order
        // 5,10,20,25,27,30, hence two add events for three objects.
        assertEquals(Arrays.asList("eventSeriesBegin", "objectsAdded@0", "objectsAdded@3", "eventSeriesEnd"),
                     log);
    }

    @Test
    void flatListShownAsSet() {
        IlvDefaultFlatListModel list = DataxTestSupport.flatList();
        list.addObjects(new Object[] { "a", "b" }, values(1, 2));
        IlvFlatListToFlatSetModel set = new IlvFlatListToFlatSetModel(list);
        assertEquals(new HashSet(Arrays.asList("a", "b")), new HashSet(set.getObjects()));
        List log = new ArrayList();
        set.addFlatSetModelListener((FlatSetModelListener) DataxTestSupport.recorder(
            FlatSetModelListener.class, log));
        // The set view reports set callbacks without indexes; only the removal is wrapped in an
        // event series.
        list.addObject("c", new Object[] { Integer.valueOf(3) });
        list.setValueAt(Integer.valueOf(4), "c", 0);
        list.removeObject("a");
        assertEquals(Arrays.asList("objectsAdded", "beforeDataChange", "dataChanged", "eventSeriesBegin",
                                   "beforeObjectsRemoved", "objectsRemoved", "eventSeriesEnd"), log);
        // The value set through the list is read back through the set.
        assertEquals(4, set.getValueAt("c", 0));
        assertTrue(set.getObjects().contains("c") && !set.getObjects().contains("a"));
    }
}
