package ilog.views.util.collections;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.RandomAccess;

/**
 * A list that finds the position of its elements quickly. Besides the
 * positional access of an array list, it keeps a hash index from each
 * element to its first position, so that {@link #indexOf indexOf} does not
 * scan the list. The index is rebuilt lazily after a change in the middle of
 * the list; additions and removals at the end keep it up to date.
 * <p>
 * For a list kept sorted, {@link #binarySearch binarySearch} and
 * {@link #limitedBinarySearch limitedBinarySearch} find an element or its
 * insertion point.
 */
public class IlvHashTreeList extends AbstractList implements RandomAccess, Cloneable {
    private ArrayList elements;
    // Maps each element to the Integer of its first position; null when it
    // must be rebuilt.
    private transient HashMap index;

    /**
     * Creates a list holding the given objects, in order.
     * @param objects The initial elements.
     */
    public IlvHashTreeList(Object[] objects) {
        elements = new ArrayList(Arrays.asList(objects));
    }

    /**
     * Creates a list holding the elements of another list, in order.
     * @param list The list to copy.
     */
    public IlvHashTreeList(IlvHashTreeList list) {
        elements = new ArrayList(list.elements);
    }

    @Override
    public Object get(int i) {
        return elements.get(i);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Object set(int i, Object object) {
        Object old = elements.set(i, object);
        index = null;
        return old;
    }

    @Override
    public void add(int i, Object object) {
        int size = elements.size();
        elements.add(i, object);
        modCount++;
        if (index != null) {
            if (i == size) {
                if (!index.containsKey(object)) {
                    index.put(object, Integer.valueOf(i));
                }
            } else {
                index = null;
            }
        }
    }

    @Override
    public Object remove(int i) {
        Object old = elements.remove(i);
        modCount++;
        if (index != null) {
            if (i == elements.size()) {
                Integer pos = (Integer) index.get(old);
                if (pos != null && pos.intValue() == i) {
                    index.remove(old);
                }
            } else {
                index = null;
            }
        }
        return old;
    }

    @Override
    public void clear() {
        elements.clear();
        modCount++;
        index = null;
    }

    @Override
    public int indexOf(Object object) {
        if (index == null) {
            HashMap map = new HashMap();
            for (int i = elements.size() - 1; i >= 0; i--) {
                map.put(elements.get(i), Integer.valueOf(i));
            }
            index = map;
        }
        Integer pos = (Integer) index.get(object);
        return pos != null ? pos.intValue() : -1;
    }

    @Override
    public boolean contains(Object object) {
        return indexOf(object) >= 0;
    }

    /**
     * Searches a sorted list for an object.
     * @param object The object to find.
     * @param comparator The order of the list, or <code>null</code> for the
     * natural order of the elements.
     * @return The position of an element equal to <code>object</code> for
     * the order, or <code>-(p)-1</code> where <code>p</code> is the position
     * at which <code>object</code> would be inserted.
     */
    public int binarySearch(Object object, Comparator comparator) {
        return limitedBinarySearch(object, comparator, 0, elements.size() - 1);
    }

    /**
     * Searches the part of a sorted list between two positions for an object.
     * @param object The object to find.
     * @param comparator The order of the list, or <code>null</code> for the
     * natural order of the elements.
     * @param from The first position searched.
     * @param to The last position searched (inclusive). When
     * <code>to &lt; from</code> the part is empty.
     * @return The position of an element equal to <code>object</code> for
     * the order, or <code>-(p)-1</code> where <code>p</code> is the position
     * in the whole list, between <code>from</code> and <code>to+1</code>, at
     * which <code>object</code> would be inserted.
     */
    @SuppressWarnings("unchecked")
    public int limitedBinarySearch(Object object, Comparator comparator, int from, int to) {
        int low = from;
        int high = to;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            Object midValue = elements.get(mid);
            int cmp = comparator != null
                ? comparator.compare(midValue, object)
                : ((Comparable) midValue).compareTo(object);
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }

    @Override
    public Object clone() {
        return new IlvHashTreeList(this);
    }
}
