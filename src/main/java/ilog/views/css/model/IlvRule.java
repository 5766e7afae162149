package ilog.views.css.model;

import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSRule;

/**
 * A rule of a {@link IlvRuleModel}: a selector and declarations that can be edited.
 * Declarations whose name starts with '_' are metadata (for example <code>_EDITABLE</code>):
 * tools read them; they style nothing.
 */
public interface IlvRule extends IlvCSSRule {

    /** Returns the selector as written in a style sheet. */
    String getSelectorString();

    IlvSelector getSelector();

    /** Returns the declaration of a property, <code>null</code> if none. */
    IlvCSSDeclaration getDeclaration(String property);

    /** Returns the metadata declarations. */
    IlvCSSDeclaration[] getMetadata();

    /**
     * Returns the type of the element the rule applies to, <code>"Subobject"</code> for a rule
     * by id that defines an object (it has a <code>class</code> declaration), or
     * <code>null</code>.
     */
    String getType();

    boolean isEnabled();

    String[] getPseudoClasses();

    boolean isConfigurationRule();

    /** Marks the rule as one that configures a tool rather than the styled objects. */
    void setConfigurationRule(boolean configurationRule);

    /** Sets all the declarations of the rule. */
    void setDeclarations(IlvCSSDeclaration[] declarations);
}
