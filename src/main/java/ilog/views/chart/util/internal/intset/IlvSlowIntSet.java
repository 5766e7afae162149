/*
 * Stores a set of non-negative or arbitrary ints as a sorted array without duplicates, answering
 * membership, rank and position queries by binary search. Every lookup, set, clear, insert and
 * remove starts with the same search loop over the half-open range [low, high), which ends with
 * low at the insertion point when the value is absent. set and clear replace the array with a copy
 * one element longer or shorter. insert and remove shift the values at or above a position, as
 * when a run of indices is added to or deleted from the indexed sequence. The iterator reads the
 * live array through the outer instance.
 */
package ilog.views.chart.util.internal.intset;

import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * A somewhat slow integer set.
 *
 */
public class IlvSlowIntSet
        implements IlvIntSet {

    /**
     * Sorted ascending with no duplicates; changes in size always install a new array of the exact
     * length rather than growing in place, so each set or clear copies the whole array.
     */
    private int[] elements = new int[0];

    public boolean get(final int i) {
        int low = 0;
        int high = elements.length;

        while (low < high) {
            // Picks the lower middle of [low, high); e.g. low 0, high 4 gives mid 1. When i is
            // absent the loop ends with low as the index where i would be inserted.
            int mid = (low + high - 1) >> 1;
            if (elements[mid] == i) {
                return true;
            } else if (elements[mid] > i) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        return false;
    }

    public int getBitCount() {
        return elements.length;
    }

    /**
     * Returns one more than the largest element, as a bit set's length would; e.g. {2, 7} gives 8,
     * and an empty set gives 0.
     */
    public int length() {
        int length = elements.length;
        if (length > 0) {
            // elements is always sorted and has no duplicates
            return elements[length - 1] + 1;
        }
        return 0;
    }

    /**
     * The cursor i is the array index of the next element, and last is the value last returned by
     * next, or -1 when remove is not allowed.
     */
    public IlvIntIterator iterator() {
        return new IlvIntIterator() {
            public boolean hasNext() {
                return i < elements.length;
            }

            public int next() {
                try {
                    int t = elements[i];
                    i += 1;
                    return last = t;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Turns the array-bounds failure past the end into the exception the iterator
                    // contract expects.
                    throw new NoSuchElementException();
                }
            }

            public void remove() {
                if (last < 0) {
                    throw new IllegalStateException();
                }
                // clear installs a shorter array, and hasNext and next reread elements through the
                // outer instance, so the cursor works on the shrunken array.
                IlvSlowIntSet.this.clear(last);
                // The removed element was before the current position: step back.
                i -= 1;
                // Resetting last makes a second remove without a new next throw
                // IllegalStateException.
                last = -1;
            }

            private int i = 0;
            private int last = -1;
        };
    }

    /**
     * Here i is a position in sorted order, not a value; outside 0 to getBitCount() - 1 the array
     * access throws.
     */
    public int getElementAt(int i) {
        return elements[i];
    }

    public int getIndexOf(int i) {
        int low = 0;
        int high = elements.length;

        while (low < high) {
            int mid = (low + high - 1) >> 1;
            if (elements[mid] == i) {
                return mid;
            } else if (elements[mid] > i) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        return -1;
    }

    /**
     * Counts elements strictly less than i. When i is found, its index equals that count;
     * otherwise low ends at the insertion point. E.g. in {3, 5, 9}, i = 6 gives 2 and i = 5 gives
     * 1.
     */
    public int getBitCountBefore(int i) {
        int low = 0;
        int high = elements.length;

        while (low < high) {
            int mid = (low + high - 1) >> 1;
            if (elements[mid] == i) {
                return mid;
            } else if (elements[mid] > i) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        return low;
    }

    public void clear() {
        elements = new int[0];
    }

    public void set(final int i) {
        final int aLength = elements.length;
        int low = 0;
        int high = aLength;

        while (low < high) {
            int mid = (low + high - 1) >> 1;
            if (elements[mid] == i) {
                return;
            } else if (elements[mid] > i) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        // Did not find the element: we must add it.
        int[] o = new int[aLength + 1];
        // Copies the prefix below low, places i, then shifts the suffix one slot right; e.g. {3,
        // 9} with set(5) finds low 1 and builds {3, 5, 9}.
        if (low > 0) {
            System.arraycopy(elements, 0, o, 0, low);
        }
        o[low] = i;
        if (low < aLength) {
            System.arraycopy(elements, low, o, low + 1, aLength - low);
        }
        elements = o;
    }

    public void clear(final int i) {
        final int aLength = elements.length;
        int low = 0;
        int high = aLength;

        while (low < high) {
            int mid = (low + high - 1) >> 1;
            if (elements[mid] == i) {
                // Did find the element: remove it.
                int[] o = new int[aLength - 1];
                // Copies everything before mid, then everything after mid moved one slot left,
                // dropping the match.
                if (mid > 0) {
                    System.arraycopy(elements, 0, o, 0, mid);
                }
                if (mid < aLength - 1) {
                    System.arraycopy(elements, mid + 1, o, mid, aLength - mid - 1);
                }
                elements = o;
                return;
            } else if (elements[mid] > i) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
    }

    /**
     * Adds count to every element at or above iFirst, in place. The search leaves low at the first
     * such element, and the shift keeps the order because all later elements move by the same
     * amount. E.g. {2, 5, 8} with insert(5, 3) gives {2, 8, 11}.
     */
    public void insert(final int iFirst,
                       final int count) {
        if (count <= 0) {
            return;
        }
        final int aLength = elements.length;
        int low = 0;
        int high = aLength;

        while (low < high) {
            int mid = (low + high - 1) >> 1;
            if (elements[mid] == iFirst) {
                low = mid;
                break;
            } else if (elements[mid] > iFirst) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        for (int i = low; i < aLength; i++) {
            int v = elements[i];
            elements[i] = v + count;
        }
    }

    /**
     * Drops the elements in [iFirst, iFirst + count) and lowers the later ones by count. E.g. {2,
     * 5, 6, 9} with remove(5, 2): low 1, the scan stops at i 3, the array becomes {2, 9}, then 9
     * becomes 7, giving {2, 7}.
     */
    public void remove(final int iFirst,
                       final int count) {
        if (count <= 0) {
            return;
        }
        int aLength = elements.length;
        int low = 0;
        int high = aLength;

        while (low < high) {
            int mid = (low + high - 1) >> 1;
            if (elements[mid] == iFirst) {
                low = mid;
                break;
            } else if (elements[mid] > iFirst) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        int i = low;
        // Scans forward from low because the deleted range may hold many elements.
        while (i < aLength && elements[i] < iFirst + count) {
            i++;
        }

        if (i > low) {
            // Found elements between iFirst (included)
            // and iFirst + count (not included): remove them
            int[] o = new int[aLength - (i - low)];
            if (low > 0) {
                System.arraycopy(elements, 0, o, 0, low);
            }
            if (i < aLength) {
                System.arraycopy(elements, i, o, low, aLength - i);
            }
            elements = o;
            // aLength now tracks the shorter array, so the shift loop covers only the survivors.
            aLength -= i - low;
        }
        for (int j = low; j < aLength; j++) {
            int v = elements[j];
            elements[j] = v - count;
        }
    }

    @Override
    public Object clone() {
        try {
            // super.clone leaves both objects sharing one array, and insert and remove write into
            // it in place, so the clone gets its own copy.
            IlvSlowIntSet c = (IlvSlowIntSet) super.clone();
            int len = elements.length;
            c.elements = new int[len];
            if (len > 0) {
                System.arraycopy(elements, 0, c.elements, 0, len);
            }
            return c;
        } catch (CloneNotSupportedException e) {
            // this should never happen
            throw new InternalError();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares the sorted arrays element by element; an object of any other class is never
        // equal.
        if (o instanceof IlvSlowIntSet) {
            IlvSlowIntSet s = (IlvSlowIntSet) o;
            if (s == this) {
                return true;
            }
            int aLength = elements.length;
            if (s.elements.length != aLength) {
                return false;
            }
            for (int i = 0; i < aLength; i++) {
                if (s.elements[i] != elements[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // consistent with equals: computed from the elements held
        return Arrays.hashCode(elements);
    }

}
