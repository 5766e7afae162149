/*
 * Runs the shared sorter rules on IlvFastDoubleSorter and cross-checks it against
 * IlvSlowDoubleSorter with a seeded random mix of adds and removes, comparing returned positions,
 * the full pair listing, the sort order and inverse lookups after every step.
 */
package ilog.views.chart.util.internal.sorter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class IlvFastDoubleSorterTest extends IlvDoubleSorterTestBase {

    @Override
    IlvDoubleSorter create() {
        return new IlvFastDoubleSorter();
    }

    /**
     * Random adds and removes (with many equal keys) on both sorters: the tree, rebalanced and
     * relinked on every step, must give the same positions, pairs and inverse lookups as the
     * sorted list, and both must stay sorted.
     */
    @Test
    void agreesWithSlowSorter() {
        // Seed 3 fixes 20 rounds of 300 operations; indices are drawn from a pool of 60 and moved
        // between absent and present, so no index is added twice.
        Random r = new Random(3);
        for (int round = 0; round < 20; round++) {
            IlvDoubleSorter fast = new IlvFastDoubleSorter();
            IlvDoubleSorter slow = new IlvSlowDoubleSorter();
            List<Integer> present = new ArrayList<Integer>();
            List<Integer> absent = new ArrayList<Integer>();
            for (int i = 0; i < 60; i++) {
                absent.add(i);
            }
            for (int op = 0; op < 300; op++) {
                // Adds while indices remain, always when none is present and otherwise with chance
                // 3 in 5; else removes at a random position.
                if (!absent.isEmpty() && (present.isEmpty() || r.nextInt(5) < 3)) {
                    int index = absent.remove(r.nextInt(absent.size()));
                    // Keys are multiples of 0.5 from 0 to 9.5, only 20 values, so equal keys occur
                    // often and the index tiebreak is exercised.
                    double key = r.nextInt(20) / 2.0;
                    assertEquals(slow.add(key, index), fast.add(key, index));
                    present.add(Integer.valueOf(index));
                } else {
                    int pos = r.nextInt(fast.size());
                    int index = fast.getIndex(pos);
                    assertEquals(index, slow.getIndex(pos));
                    fast.remove(pos);
                    slow.remove(pos);
                    present.remove(Integer.valueOf(index));
                    absent.add(index);
                }
                assertEquals(pairs(slow), pairs(fast));
                // Strict order: a smaller key, or an equal key with a smaller index, must come
                // first; equal pairs cannot occur.
                for (int i = 1; i < fast.size(); i++) {
                    assertTrue(fast.getX(i - 1) < fast.getX(i)
                               || (fast.getX(i - 1) == fast.getX(i)
                                   && fast.getIndex(i - 1) < fast.getIndex(i)));
                }
                for (int index : present) {
                    int pos = fast.inverse(index);
                    assertEquals(slow.inverse(index), pos);
                    assertEquals(index, fast.getIndex(pos));
                }
            }
        }
    }

}
