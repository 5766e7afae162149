/*
 * Shared rules for IlvDoubleSorter implementations: a subclass supplies an empty sorter, and the
 * test adds (key, index) pairs, checks their sorted positions and inverse lookups, rejects a
 * duplicate pair, removes one position and re-adds its index.
 */
package ilog.views.chart.util.internal.sorter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.Test;

/**
 * Rules shared by both sorters; each subclass runs them on one implementation.
 */
abstract class IlvDoubleSorterTestBase {

    abstract IlvDoubleSorter create();

    /**
     * Renders each position as key:index in sorted order, so one string comparison checks both the
     * keys and the indices.
     */
    static String pairs(IlvDoubleSorter s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.size(); i++) {
            b.append(s.getX(i)).append(':').append(s.getIndex(i)).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    void addRemoveAndInverseKeepSortedOrder() {
        IlvDoubleSorter s = create();
        // add returns the position the pair lands at: 5 goes to 0, then 1 goes before it at 0,
        // then 3 between them at 1.
        assertEquals(0, s.add(5, 0));
        assertEquals(0, s.add(1, 1));
        assertEquals(1, s.add(3, 2));
        // Equal keys sort by unsorted index.
        assertEquals(2, s.add(3, 4));
        assertEquals(1, s.add(1, 3));
        assertEquals("1.0:1 1.0:3 3.0:2 3.0:4 5.0:0", pairs(s));
        // inverse maps an unsorted index to its sorted position: index 0 holds key 5, the last of
        // five.
        assertEquals(4, s.inverse(0));
        assertEquals(3, s.inverse(4));
        try {
            s.add(3, 2);
            fail("duplicate pair added");
        } catch (IllegalArgumentException e) {
            // expected
        }
        s.remove(2);
        assertEquals("1.0:1 1.0:3 3.0:4 5.0:0", pairs(s));
        assertEquals(2, s.inverse(4));
        try {
            s.inverse(2);
            fail("inverse of a removed index");
        } catch (IllegalArgumentException e) {
            // expected
        }
        // A removed index can be added again with another key.
        assertEquals(4, s.add(9, 2));
        assertEquals(5, s.size());
        assertEquals(9.0, s.getX(4));
    }

}
