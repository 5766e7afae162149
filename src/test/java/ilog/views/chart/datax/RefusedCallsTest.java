/*
 * Checks that tree and flat list calls which throw leave the model unchanged and send no events.
 * The cases are an out-of-range insert, removals naming an object that is not at the given index
 * or under the given parent, and a batch add that repeats an existing object and gives an empty
 * value row. One recording log serves both models and is cleared only after the accepted addChild,
 * so it must be empty at the end.
 */
package ilog.views.chart.datax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.datax.flat.list.IlvDefaultFlatListModel;
import ilog.views.chart.datax.flat.list.event.FlatListModelListener;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** A call the models refuse leaves them as they were, and tells nobody. */
class RefusedCallsTest {

    @Test
    void refusedCallsLeaveTheModelsAsTheyWere() {
        final IlvDefaultTreeListModel tree = DataxTestSupport.tree();
        DataxTestSupport.child(tree, "root", "a", Integer.valueOf(1));
        DataxTestSupport.child(tree, "root", "c", Integer.valueOf(3));
        List log = new ArrayList();
        tree.addTreeListModelListener((TreeListModelListener)DataxTestSupport.recorder(
            TreeListModelListener.class, log));
        assertThrows(IndexOutOfBoundsException.class, new Executable() {
                public void execute() {
                    // The root has two children, so index 99 is out of range.
                    tree.insertChild("root", "q", 99);
                }
            });
        // The same child is accepted by addChild and appended after c.
        tree.addChild("root", "q");
        assertEquals(Arrays.asList("a", "c", "q"), tree.getChildren("root"));
        log.clear();
        // c is not at 0; a is a leaf.
        assertThrows(IllegalArgumentException.class, new Executable() {
                public void execute() {
                    // Children are now a, c, q, so c sits at index 1, not 0.
                    tree.removeChildren(new Object[] {"c"}, "root", 0);
                }
            });
        assertThrows(IllegalArgumentException.class, new Executable() {
                public void execute() {
                    tree.removeChildren(new Object[] {"x"}, "a", 0);
                }
            });
        assertEquals(Arrays.asList("a", "c", "q"), tree.getChildren("root"));

        final IlvDefaultFlatListModel list = DataxTestSupport.flatList();
        list.addObject("fig", new Object[] {Integer.valueOf(1), "south"});
        list.addFlatListModelListener((FlatListModelListener)DataxTestSupport.recorder(
            FlatListModelListener.class, log));
        assertThrows(IllegalArgumentException.class, new Executable() {
                public void execute() {
                    // "fig" is already in the list and its row is empty. The whole batch is
                    // refused, kiwi included.
                    list.addObjects(new Object[] {"kiwi", "fig"},
                                    new Object[][] {{Integer.valueOf(2)}, {}});
                }
            });
        assertEquals(Arrays.asList("fig"), list.getObjects());
        // The log gets both models' callbacks since the clear, so an empty log means neither model
        // sent any.
        assertTrue(log.isEmpty(), log.toString());
    }
}
