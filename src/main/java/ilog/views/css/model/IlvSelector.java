package ilog.views.css.model;

import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvCSSSelector;

/**
 * The selector of a rule, seen through the simple selector of the element the rule
 * applies to (the last one of the chain).
 */
public class IlvSelector {

    private final IlvCSSSelector[] chain;

    public IlvSelector(IlvCSSSelector[] chain) {
        this.chain = chain;
    }

    private IlvCSSSelector last() {
        return chain[chain.length - 1];
    }

    /** Returns the type of the element, or <code>null</code>. */
    public String getType() {
        return last().getType();
    }

    public String getID() {
        return last().getID();
    }

    public String[] getClasses() {
        return last().getClasses();
    }

    public String[] getPseudoClasses() {
        return last().getPseudoClasses();
    }

    public IlvCSSAttributeSelector[] getAttributes() {
        return last().getAttributeSelectors();
    }

    /** Returns the simple selectors, from the outermost ancestor to the element. */
    public IlvCSSSelector[] getChain() {
        return chain;
    }
}
