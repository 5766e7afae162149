package ilog.views.util.styling;

import java.io.PrintWriter;

/**
 * A simple selector: an optional type, id, classes, attribute tests and pseudo-classes, such
 * as <code>series#Sales.hot[index=0]:selected</code>. In a rule, each simple selector but the
 * first is linked to the previous one by a transition: descendant (a space) or child
 * (<code>&gt;</code>).
 */
public class IlvCSSSelector {

    /** The transition to a descendant of the element matched by the previous selector. */
    public static final int DESCENDANT = 0;
    /** The transition to a child of the element matched by the previous selector. */
    public static final int CHILD = 1;

    private static final String[] NONE = new String[0];
    private static final IlvCSSAttributeSelector[] NO_ATTRIBUTES = new IlvCSSAttributeSelector[0];

    private final String type;
    private final String id;
    private final String[] classes;
    private final String[] pseudoClasses;
    private final IlvCSSAttributeSelector[] attributes;
    private final int previousTransition;

    /**
     * Creates a simple selector.
     * @param type The type, <code>null</code> for any.
     * @param id The id, or <code>null</code>.
     * @param classes The classes, or <code>null</code>.
     * @param attributes The attribute tests, or <code>null</code>.
     * @param pseudoClasses The pseudo-classes, or <code>null</code>.
     * @param previousTransition {@link #DESCENDANT} or {@link #CHILD}.
     */
    public IlvCSSSelector(String type, String id, String[] classes,
                          IlvCSSAttributeSelector[] attributes, String[] pseudoClasses,
                          int previousTransition) {
        this.type = type;
        this.id = id;
        this.classes = classes != null ? classes : NONE;
        this.attributes = attributes != null ? attributes : NO_ATTRIBUTES;
        this.pseudoClasses = pseudoClasses != null ? pseudoClasses : NONE;
        this.previousTransition = previousTransition;
    }

    /** Returns the type, or <code>null</code> when the selector matches any type. */
    public String getType() {
        return type;
    }

    public String getID() {
        return id;
    }

    public String[] getClasses() {
        return classes;
    }

    public String[] getPseudoClasses() {
        return pseudoClasses;
    }

    public IlvCSSAttributeSelector[] getAttributeSelectors() {
        return attributes;
    }

    /** Returns how this selector is linked to the previous one of its rule. */
    public int getPreviousTransition() {
        return previousTransition;
    }

    /**
     * Returns the specificity: 10000 for an id, 100 for each class, attribute test and
     * pseudo-class, 1 for a type.
     */
    public int getSpecificity() {
        return (id != null ? 10000 : 0)
            + 100 * (classes.length + attributes.length + pseudoClasses.length)
            + (type != null ? 1 : 0);
    }

    /** Prints the selector in CSS syntax, followed by a space. */
    public void printCSS(PrintWriter out, int indent) {
        if (previousTransition == CHILD) {
            out.print("> ");
        }
        if (type != null) {
            out.print(type);
        }
        if (id != null) {
            out.print('#');
            out.print(id);
        }
        for (int i = 0; i < classes.length; i++) {
            out.print('.');
            out.print(classes[i]);
        }
        for (int i = 0; i < attributes.length; i++) {
            attributes[i].printCSS(out, indent);
        }
        for (int i = 0; i < pseudoClasses.length; i++) {
            out.print(':');
            out.print(pseudoClasses[i]);
        }
        if (type == null && id == null && classes.length == 0 && attributes.length == 0
            && pseudoClasses.length == 0) {
            out.print('*');
        }
        out.print(' ');
    }
}
