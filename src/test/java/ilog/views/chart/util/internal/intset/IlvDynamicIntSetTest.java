package ilog.views.chart.util.internal.intset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class IlvDynamicIntSetTest extends IlvIntSetTestBase {

    @Override
    IlvIntSet create() {
        return new IlvDynamicIntSet();
    }

    /**
     * The copy constructor builds a balanced tree from another set's iterator; the copy must
     * keep working through later edits, which rebalance it.
     */
    @Test
    void copyOfOtherSetStaysUsable() {
        IlvIntSet src = new IlvSlowIntSet();
        for (int i = 0; i < 20; i++) {
            src.set(3 * i);
        }
        IlvDynamicIntSet d = new IlvDynamicIntSet(src);
        assertEquals(elements(src), elements(d));
        assertEquals(0, d.getFirstElement());
        assertEquals(57, d.getLastElement());
        d.remove(1, 30);
        d.set(1);
        d.set(2);
        d.insert(2, 1);
        assertEquals(List.of(0, 1, 3, 4, 7, 10, 13, 16, 19, 22, 25, 28), elements(d));
        assertEquals(5, d.getIndexOf(10));
    }

}
