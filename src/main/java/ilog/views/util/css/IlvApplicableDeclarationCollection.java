package ilog.views.util.css;

/**
 * The declarations that apply to an element, one per property, read with a cursor:
 * <code>reset()</code>, then <code>next()</code> until it returns <code>false</code>.
 */
public interface IlvApplicableDeclarationCollection {

    /** Moves the cursor before the first declaration. */
    void reset();

    /** Moves the cursor to the next declaration; returns <code>false</code> past the last. */
    boolean next();

    /** Returns the property name of the declaration at the cursor. */
    String getPropertyName();

    /** Returns the value of the declaration at the cursor. */
    Object getDeclarationValue();
}
