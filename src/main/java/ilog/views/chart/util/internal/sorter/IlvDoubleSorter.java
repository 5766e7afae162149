package ilog.views.chart.util.internal.sorter;

/**
 * A sorter of doubles. It keeps (key, index) pairs sorted by key, then by index, where the index
 * is the position of the key in an unsorted list. Sorted positions run from 0 to
 * <code>size() - 1</code>.
 */
public interface IlvDoubleSorter {

    /**
     * Returns the number of pairs.
     */
    int size();

    /**
     * Returns the key at the given sorted position.
     */
    double getX(int index);

    /**
     * Returns the unsorted index of the pair at the given sorted position.
     */
    int getIndex(int index);

    /**
     * Returns the sorted position of the pair with the given unsorted index.
     * @throws IllegalArgumentException if no pair has this index.
     */
    int inverse(int index);

    /**
     * Adds a pair and returns its sorted position.
     * @throws IllegalArgumentException if the same pair is present already.
     */
    int add(double key, int index);

    /**
     * Removes the pair at the given sorted position.
     */
    void remove(int index);

}
