package ilog.views.util.collections;

/**
 * A test on one object.
 */
public interface IlvUnaryPredicate {

    /**
     * Returns whether the specified object satisfies the predicate.
     */
    boolean evaluate(Object object);

}
