package ilog.views.util.styling;

/**
 * A style rule: a selector and its declarations.
 */
public interface IlvCSSRule {

    /**
     * Returns the simple selectors of the rule, from the outermost ancestor to the
     * element the rule applies to.
     */
    IlvCSSSelector[] getCSSSelectors();

    /** Returns the declarations of the rule. */
    IlvCSSDeclaration[] getCSSDeclarations();
}
