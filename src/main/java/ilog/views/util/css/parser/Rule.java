package ilog.views.util.css.parser;

import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSRule;
import ilog.views.util.styling.IlvCSSSelector;

import java.util.Comparator;

/**
 * A rule of a style sheet: one selector (a chain of simple selectors) and its declarations.
 * A rule written with a list of selectors gives one <code>Rule</code> per selector.
 */
public class Rule implements IlvCSSRule {

    private static final Comparator COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            Rule r1 = (Rule) o1;
            Rule r2 = (Rule) o2;
            int s1 = r1.getSpecificity();
            int s2 = r2.getSpecificity();
            if (s1 != s2) {
                return s1 < s2 ? -1 : 1;
            }
            return r1.order < r2.order ? -1 : r1.order == r2.order ? 0 : 1;
        }
    };

    private final IlvCSSSelector[] selectors;
    private Declaration[] declarations;
    private final int lineNumber;
    /** The position of the rule in the style sheets, which breaks specificity ties. */
    int order;

    Rule(IlvCSSSelector[] selectors, int lineNumber) {
        this.selectors = selectors;
        this.lineNumber = lineNumber;
    }

    void setDeclarations(Declaration[] declarations) {
        this.declarations = declarations;
    }

    /**
     * Returns the comparator that orders rules by increasing precedence: by specificity,
     * then by position in the style sheets.
     */
    public static Comparator getComparator() {
        return COMPARATOR;
    }

    /**
     * Escapes a text so that it can be written between quotes in a style sheet.
     */
    public static String escape(String text) {
        StringBuffer sb = new StringBuffer(text.length() + 4);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public IlvCSSSelector[] getCSSSelectors() {
        return selectors;
    }

    public IlvCSSDeclaration[] getCSSDeclarations() {
        return declarations;
    }

    /** Returns the line of the style sheet where the rule starts. */
    public int getLineNumber() {
        return lineNumber;
    }

    /** Returns the specificity of the rule: the sum of that of its simple selectors. */
    public int getSpecificity() {
        int s = 0;
        for (int i = 0; i < selectors.length; i++) {
            s += selectors[i].getSpecificity();
        }
        return s;
    }

    /** Returns the value of a declaration of this rule, <code>null</code> if none. */
    public String getValue(String property) {
        for (int i = declarations.length - 1; i >= 0; i--) {
            if (declarations[i].getProperty().equals(property)) {
                return declarations[i].getValue();
            }
        }
        return null;
    }
}
