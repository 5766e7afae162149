package ilog.views.util.styling;

import java.io.PrintWriter;

/**
 * A test of an attribute of an element, such as <code>[axisIndex=0]</code> or
 * <code>[y&gt;10]</code>.
 */
public class IlvCSSAttributeSelector {

    /** <code>[a]</code>: the attribute has a value. */
    public static final int EXISTS = 0;
    /** <code>[a=v]</code>: the attribute is <code>v</code>. */
    public static final int EQUALS = 1;
    /** <code>[a~=v]</code>: <code>v</code> is one of the space-separated words of the attribute. */
    public static final int CONTAINS_WORD = 2;
    /** <code>[a|=v]</code>: the attribute is <code>v</code> or starts with <code>v-</code>. */
    public static final int DASH_PREFIX = 3;
    /** <code>[a&lt;v]</code>: numerically less. */
    public static final int LESS = 4;
    /** <code>[a&lt;=v]</code>: numerically less or equal. */
    public static final int LESS_OR_EQUAL = 5;
    /** <code>[a&gt;v]</code>: numerically greater. */
    public static final int GREATER = 6;
    /** <code>[a&gt;=v]</code>: numerically greater or equal. */
    public static final int GREATER_OR_EQUAL = 7;
    /** <code>[a!=v]</code>: the attribute has a value other than <code>v</code>. */
    public static final int NOT_EQUALS = 8;

    /** The operators, indexed by comparator. */
    public static final String[] OPERATORS = {"", "=", "~=", "|=", "<", "<=", ">", ">=", "!="};

    private final String name;
    private final int comparator;
    private final String value;

    /**
     * Creates an attribute test.
     * @param name The attribute name.
     * @param comparator One of the comparator constants.
     * @param value The value compared with, <code>null</code> for {@link #EXISTS}.
     */
    public IlvCSSAttributeSelector(String name, int comparator, String value) {
        this.name = name.intern();
        this.comparator = comparator;
        this.value = value;
    }

    public String getAttributeName() {
        return name;
    }

    /** Returns the comparator, one of the constants of this class. */
    public int getComparator() {
        return comparator;
    }

    public String getValue() {
        return value;
    }

    /**
     * Tests the value an element has for the attribute (<code>null</code> if none).
     */
    public boolean matches(String actual) {
        if (actual == null) {
            return false;
        }
        switch (comparator) {
        case EXISTS:
            return true;
        case EQUALS:
            return actual.equals(value);
        case NOT_EQUALS:
            return !actual.equals(value);
        case CONTAINS_WORD:
            return (" " + actual + " ").indexOf(" " + value + " ") >= 0;
        case DASH_PREFIX:
            return actual.equals(value) || actual.startsWith(value + "-");
        default:
            double a, v;
            try {
                a = Double.parseDouble(actual);
                v = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return false;
            }
            switch (comparator) {
            case LESS:
                return a < v;
            case LESS_OR_EQUAL:
                return a <= v;
            case GREATER:
                return a > v;
            case GREATER_OR_EQUAL:
                return a >= v;
            default:
                return false;
            }
        }
    }

    /** Prints the test in CSS syntax. */
    public void printCSS(PrintWriter out, int indent) {
        out.print('[');
        out.print(name);
        if (comparator != EXISTS) {
            out.print(OPERATORS[comparator]);
            out.print('"');
            out.print(value);
            out.print('"');
        }
        out.print(']');
    }
}
