package ilog.views.chart.util.internal.intset;

/**
 * A set of non-negative integers, seen as the set bits of a bit set. Besides
 * membership, it answers rank queries (the position of an element in ascending
 * order) and can shift its elements when an index range is inserted into or
 * removed from the indexed sequence.
 */
public interface IlvIntSet extends Cloneable {

    /**
     * Returns <code>true</code> if the set contains the given element.
     */
    boolean get(int index);

    /**
     * Adds the given element to the set.
     */
    void set(int index);

    /**
     * Removes the given element from the set.
     */
    void clear(int index);

    /**
     * Removes all elements.
     */
    void clear();

    /**
     * Returns the number of elements.
     */
    int getBitCount();

    /**
     * Returns one more than the largest element, or 0 if the set is empty.
     */
    int length();

    /**
     * Returns an iterator over the elements, in ascending order.
     */
    IlvIntIterator iterator();

    /**
     * Returns the element at the given position in ascending order.
     */
    int getElementAt(int index);

    /**
     * Returns the position of the given element in ascending order, or -1 if
     * the set does not contain it.
     */
    int getIndexOf(int index);

    /**
     * Returns the number of elements smaller than the given value.
     */
    int getBitCountBefore(int index);

    /**
     * Inserts an index range: every element at or above <code>index</code> is
     * increased by <code>count</code>.
     */
    void insert(int index, int count);

    /**
     * Removes an index range: the elements in <code>[index, index+count)</code>
     * are dropped and the elements above are decreased by <code>count</code>.
     */
    void remove(int index, int count);

    /**
     * Returns a copy of this set.
     */
    Object clone();

}
