/*
 * Shared JUnit rules for every IlvIntSet implementation: each concrete subclass supplies a set
 * through create(), and the three tests here run on it. Sets are filled through of() and read back
 * through elements(), which walks the set's own iterator, so every check also exercises iteration.
 * The tests cover membership, ranks, range insert and remove shifts, cloning, iterator removal,
 * and a seeded random run compared step by step against a TreeSet reference.
 */
package ilog.views.chart.util.internal.intset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * Rules shared by every int set; each subclass runs them on one implementation.
 */
abstract class IlvIntSetTestBase {

    /**
     * Must return a new, empty set on each call; the random test starts each round with an empty
     * TreeSet and assumes the set matches it.
     */
    abstract IlvIntSet create();

    /**
     * Lists the elements in iterator order; the tests compare this against ascending lists, so
     * every implementation's iterator must yield elements from smallest to largest.
     */
    static List<Integer> elements(IlvIntSet s) {
        List<Integer> l = new ArrayList<Integer>();
        for (IlvIntIterator it = s.iterator(); it.hasNext();) {
            l.add(it.next());
        }
        return l;
    }

    /**
     * Sets each value and returns the same set, so a repeated value adds nothing: of(create(), 40,
     * 5, 2, 8, 5) holds four elements.
     */
    static IlvIntSet of(IlvIntSet s, int... values) {
        for (int v : values) {
            s.set(v);
        }
        return s;
    }

    /**
     * Passes only if remove() throws IllegalStateException; returning normally fails the test, and
     * any other exception propagates and fails it too.
     */
    static void assertRemoveRefused(IlvIntIterator it) {
        try {
            it.remove();
            fail("remove without next");
        } catch (IllegalStateException e) {
            // expected
        }
    }

    @Test
    void ranksAndRangeShifts() {
        IlvIntSet s = of(create(), 40, 5, 2, 8, 5);
        assertEquals(List.of(2, 5, 8, 40), elements(s));
        assertEquals(4, s.getBitCount());
        // length is one past the largest element: 40 + 1 = 41.
        assertEquals(41, s.length());
        // getIndexOf gives the rank of a present element (5 is second, rank 1) and -1 for an
        // absent one.
        assertEquals(1, s.getIndexOf(5));
        assertEquals(-1, s.getIndexOf(6));
        // Counts the elements below the argument: below 6 are 2 and 5, below 5 only 2.
        assertEquals(2, s.getBitCountBefore(6));
        assertEquals(1, s.getBitCountBefore(5));
        assertEquals(40, s.getElementAt(3));
        // Elements at or above the position move up; those below stay.
        s.insert(5, 3);
        assertEquals(List.of(2, 8, 11, 43), elements(s));
        // [8, 12) is dropped, what lies above moves down by 4.
        s.remove(8, 4);
        assertEquals(List.of(2, 39), elements(s));
        assertEquals(2, s.getBitCount());
        assertTrue(s.get(39));
        assertFalse(s.get(43));
        s.clear(2);
        assertEquals(List.of(39), elements(s));
        // The clone must be independent: inserting 1 at 0 shifts 39 to 40 and setting 3 adds an
        // element, while the original still holds only 39.
        IlvIntSet c = (IlvIntSet) s.clone();
        c.insert(0, 1);
        c.set(3);
        assertEquals(List.of(39), elements(s));
        assertEquals(List.of(3, 40), elements(c));
        // After clear() the length drops to 0, not to the old highest element plus one.
        s.clear();
        assertEquals(0, s.getBitCount());
        assertEquals(0, s.length());
    }

    @Test
    void iteratorRemove() {
        IlvIntSet s = of(create(), 1, 2, 3, 4, 7);
        IlvIntIterator it = s.iterator();
        // A fresh iterator has no current element, so remove must be refused before the first
        // next().
        assertRemoveRefused(it);
        List<Integer> seen = new ArrayList<Integer>();
        while (it.hasNext()) {
            int v = it.next();
            seen.add(v);
            // Removes the odd values 1, 3 and 7 during iteration; seen still lists all five, so a
            // removal must not make the iterator skip the element after it.
            if (v % 2 == 1) {
                it.remove();
            }
        }
        try {
            it.next();
            fail("next past the end");
        } catch (NoSuchElementException e) {
            // expected
        }
        assertEquals(List.of(1, 2, 3, 4, 7), seen);
        assertEquals(List.of(2, 4), elements(s));
        assertEquals(2, s.getBitCount());
        // Removing the first remaining element leaves only 4, and a second remove without a new
        // next() is refused.
        it = s.iterator();
        it.next();
        it.remove();
        assertRemoveRefused(it);
        assertEquals(List.of(4), elements(s));
    }

    /**
     * Random sets, clears, range shifts and iterator removals against a TreeSet.
     */
    @Test
    void randomOperationsMatchReference() {
        // The fixed seed 7 replays the same 30 rounds of 200 operations on every run.
        Random r = new Random(7);
        for (int round = 0; round < 30; round++) {
            IlvIntSet s = create();
            TreeSet<Integer> ref = new TreeSet<Integer>();
            for (int op = 0; op < 200; op++) {
                int v = r.nextInt(150);
                int n = 1 + r.nextInt(10);
                // Cases 0 and 1 both set, so a set is twice as likely as a clear, an insert or a
                // remove.
                switch (r.nextInt(5)) {
                case 0:
                case 1:
                    s.set(v);
                    ref.add(v);
                    break;
                case 2:
                    s.clear(v);
                    ref.remove(v);
                    break;
                case 3: {
                    // The reference applies the insert rule by hand: elements at or above v move
                    // up by n, those below stay.
                    s.insert(v, n);
                    TreeSet<Integer> t = new TreeSet<Integer>();
                    for (int e : ref) {
                        t.add(e >= v ? e + n : e);
                    }
                    ref = t;
                    break;
                }
                default: {
                    // The reference drops elements in [v, v + n) and moves those at or above v + n
                    // down by n.
                    s.remove(v, n);
                    TreeSet<Integer> t = new TreeSet<Integer>();
                    for (int e : ref) {
                        if (e < v) {
                            t.add(e);
                        } else if (e >= v + n) {
                            t.add(e - n);
                        }
                    }
                    ref = t;
                    break;
                }
                }
                // On operations 49, 99, 149 and 199 both iterators walk in step, must agree
                // element by element, and drop positions 0, 3, 6 and so on from each.
                if (op % 50 == 49) {
                    // Drop every third element through the iterator.
                    IlvIntIterator it = s.iterator();
                    Iterator<Integer> rit = ref.iterator();
                    for (int i = 0; it.hasNext(); i++) {
                        assertEquals(rit.next().intValue(), it.next());
                        if (i % 3 == 0) {
                            it.remove();
                            rit.remove();
                        }
                    }
                }
                // After every operation the full state is compared: contents, count, and length as
                // the last element plus one, or 0 when empty.
                assertEquals(new ArrayList<Integer>(ref), elements(s));
                assertEquals(ref.size(), s.getBitCount());
                assertEquals(ref.isEmpty() ? 0 : ref.last() + 1, s.length());
                int q = r.nextInt(200);
                // The count below q equals the size of the reference head set, and getIndexOf
                // returns that same rank only when q is present, else -1.
                assertEquals(ref.headSet(q).size(), s.getBitCountBefore(q));
                assertEquals(ref.contains(q) ? ref.headSet(q).size() : -1, s.getIndexOf(q));
                if (!ref.isEmpty()) {
                    // getElementAt(k) must give the k-th smallest element, checked at a random k.
                    int k = r.nextInt(ref.size());
                    assertEquals(new ArrayList<Integer>(ref).get(k).intValue(), s.getElementAt(k));
                }
            }
        }
    }

}
