package ilog.views.chart.util.internal.intset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class IlvCountedBitSetTest extends IlvIntSetTestBase {

    @Override
    IlvIntSet create() {
        return new IlvCountedBitSet();
    }

    /**
     * A removed range near the end of the bit storage must not clear bits below it.
     */
    @Test
    void removeKeepsBitsBelowRange() {
        IlvCountedBitSet s = new IlvCountedBitSet();
        s.set(62);
        s.remove(63, 5);
        assertTrue(s.get(62));
        assertEquals(1, s.getBitCount());
        // A clone of an empty set has no storage left; removing from it changes nothing.
        IlvCountedBitSet empty = (IlvCountedBitSet) new IlvCountedBitSet().clone();
        empty.remove(0, 100);
        assertEquals(0, empty.getBitCount());
    }

    /**
     * The bulk BitSet operations keep the count.
     */
    @Test
    void bulkOperationsRecount() {
        IlvCountedBitSet a = (IlvCountedBitSet) of(new IlvCountedBitSet(), 1, 2, 3);
        IlvCountedBitSet b = (IlvCountedBitSet) of(new IlvCountedBitSet(), 3, 4);
        a.xor(b);
        assertEquals(List.of(1, 2, 4), elements(a));
        assertEquals(3, a.getBitCount());
        a.andNot(b);
        assertEquals(2, a.getBitCount());
        assertEquals(2, new IlvCountedBitSet(b).getBitCount());
    }

}
