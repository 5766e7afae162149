/*
 * Checks that min and max operators follow their data as it changes. First they track a column of
 * a flat list, then a column of one subtree of a tree list. listenTo records each value change the
 * operator reports as "old->new", so each test compares both the current value and the sequence of
 * notifications.
 */
package ilog.views.chart.datax.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ilog.views.chart.datax.DataxTestSupport;
import ilog.views.chart.datax.flat.list.IlvDefaultFlatListModel;
import ilog.views.chart.datax.operator.event.OperatorEvent;
import ilog.views.chart.datax.operator.event.OperatorListener;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class MinMaxOperatorTest {

    private static List listenTo(IlvAbstractOperator op) {
        final List events = new ArrayList();
        op.addOperatorListener(new OperatorListener() {
            public void operatorValueChanged(OperatorEvent event) {
                events.add(event.getOldValue() + "->" + event.getNewValue());
            }
        });
        return events;
    }

    @Test
    void minAndMaxFollowAFlatList() {
        final IlvDefaultFlatListModel list = DataxTestSupport.flatList();
        list.addObjects(new Object[] { "a", "b", "c" },
                        new Object[][] { { Integer.valueOf(3) }, { null }, { Integer.valueOf(7) } });
        final IlvMaxOperator max = new IlvMaxOperator();
        max.attach(list, list.getColumn(0), null);
        IlvMinOperator min = new IlvMinOperator();
        min.attach(list, list.getColumn(0), null);
        // The listener is added after attach, so the first computation is not recorded.
        List maxEvents = listenTo(max);
        assertEquals(7, max.getOperatorValue());
        assertEquals(3, min.getOperatorValue());

        list.addObject("d", new Object[] { Integer.valueOf(9) });
        assertEquals(9, max.getOperatorValue());
        list.removeObject("d");
        assertEquals(7, max.getOperatorValue());
        // Setting c to 1 makes min 1 and drops max from 7 to a's 3, recorded as 7->3.
        list.setValueAt(Integer.valueOf(1), "c", 0);
        assertEquals(1, min.getOperatorValue());
        assertEquals(Arrays.asList("7->9", "9->7", "7->3"), maxEvents);

        // Attaching an operator that is already attached fails.
        assertThrows(IllegalStateException.class, new Executable() {
            public void execute() {
                max.attach(list, list.getColumn(0), null);
            }
        });
    }

    @Test
    void maxOfATreeSubtreeFiresOnAdditions() {
        IlvDefaultTreeListModel tree = DataxTestSupport.tree();
        DataxTestSupport.child(tree, "root", "A", Integer.valueOf(5));
        DataxTestSupport.child(tree, "A", "A1", Integer.valueOf(2));
        DataxTestSupport.child(tree, "root", "B", Integer.valueOf(50));
        IlvMaxOperator max = new IlvMaxOperator();
        // Only A and its descendants count: A is 5 and A1 is 2, while B's 50 is outside.
        max.attach(tree, tree.getPath("A"), tree.getColumn(0), null);
        List events = listenTo(max);
        assertEquals(5, max.getOperatorValue());

        DataxTestSupport.child(tree, "A1", "A11", Integer.valueOf(8));
        // B1's 99 lies outside the subtree and changes nothing. A11's 8 is the new max.
        DataxTestSupport.child(tree, "B", "B1", Integer.valueOf(99));
        assertEquals(8, max.getOperatorValue());
        assertEquals(Arrays.asList("5->8"), events);

        // Removing A11 brings the max back to A's 5.
        tree.removeChild("A1", "A11");
        assertEquals(5, max.getOperatorValue());
        max.detach();
    }
}
