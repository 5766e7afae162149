/*
 * Keeps (key, index) pairs in an ArrayList sorted by key, then by index, so sorted positions are
 * list indices. add finds its slot by binary search and inserts there, remove deletes by position,
 * and inverse scans the whole list to find an unsorted index.
 */
package ilog.views.chart.util.internal.sorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A somewhat slow doubles sorter.
 *
 */
public class IlvSlowDoubleSorter
        implements IlvDoubleSorter {

    private static Comparator<Entry> comparator = new Comparator<Entry>() {
        public int compare(Entry e1, Entry e2) {
            if (e1.key < e2.key) {
                return -1;
            }
            if (e1.key > e2.key) {
                return 1;
            }
            // Ties on key are broken by index, so only a pair equal in both parts compares as
            // zero.
            return e1.index - e2.index;
        }
    };

    private ArrayList<Entry> entries = new ArrayList<Entry>();

    public int size() {
        return entries.size();
    }

    public double getX(int index) {
        return entries.get(index).key;
    }

    public int getIndex(int index) {
        return entries.get(index).index;
    }

    /**
     * Linear search over sorted positions for the pair with this unsorted index.
     */
    public int inverse(int index) {
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            if (entries.get(i).index == index) {
                return i;
            }
        }
        throw new IllegalArgumentException("index " + index + " not contained in unsorted list");
    }
    public int add(double key, int index) {
        Entry entry = new Entry();
        entry.key = key;
        entry.index = index;
        int iInsert = Collections.binarySearch(entries, entry, comparator);
        if (iInsert >= 0) {
            throw new IllegalArgumentException("duplicate add()");
        }
        // A negative result encodes the insertion point; e.g. -3 gives position 2, which is also
        // the value returned.
        iInsert = -iInsert - 1;
        entries.add(iInsert, entry);
        return iInsert;
    }

    public void remove(int index) {
        entries.remove(index);
    }

    static class Entry {

        double key;
        int index;

    }

}
