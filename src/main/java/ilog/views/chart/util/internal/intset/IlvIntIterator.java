package ilog.views.chart.util.internal.intset;

/**
 * An iterator over the elements of an {@link IlvIntSet}, in ascending order.
 */
public interface IlvIntIterator {

    /**
     * Returns <code>true</code> if the iteration has more elements.
     */
    boolean hasNext();

    /**
     * Returns the next element.
     * @throws java.util.NoSuchElementException if there is no more element.
     */
    int next();

    /**
     * Removes from the set the element last returned by <code>next</code>.
     * @throws IllegalStateException if <code>next</code> has not been called, or
     * <code>remove</code> has been called since.
     */
    void remove();

}
