/*
 * Checks that IlvHashTreeList's searches return a found index or minus the insertion point minus
 * one, and that indexOf follows positions through inserts and removals.
 */
package ilog.views.util.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IlvHashTreeListTest {

    @Test
    void searchCodesAndIndexAfterChanges() {
        IlvHashTreeList list = new IlvHashTreeList(new Object[] { 10, 20, 30, 40 });
        assertEquals(2, list.binarySearch(30, null));
        assertEquals(-1, list.binarySearch(5, null));
        // 25 falls between 20 and 30, so its insertion point is 2 and the result is -(2)-1 = -3.
        assertEquals(-3, list.binarySearch(25, null));
        // Inclusive range; the insertion point is absolute; an empty range gives -(from)-1.
        assertEquals(-4, list.limitedBinarySearch(35, null, 2, 3));
        assertEquals(-3, list.limitedBinarySearch(5, null, 2, 3));
        assertEquals(-5, list.limitedBinarySearch(50, null, 2, 3));
        assertEquals(-3, list.limitedBinarySearch(99, null, 2, 1));

        assertEquals(3, list.indexOf(40));
        // The list goes from [10, 20, 30, 40] to [10, 15, 20, 30, 40], then [15, 20, 30, 40], then
        // [15, 20, 30, 40, 50], so 40 ends at index 3 again.
        list.add(1, 15);
        list.remove(0);
        list.add(list.size(), 50);
        assertEquals(0, list.indexOf(15));
        assertEquals(3, list.indexOf(40));
        assertEquals(4, list.indexOf(50));
        assertEquals(-1, list.indexOf(10));
        assertEquals(list, new IlvHashTreeList(list));
    }
}
