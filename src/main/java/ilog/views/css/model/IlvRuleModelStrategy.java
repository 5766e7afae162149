package ilog.views.css.model;

import ilog.views.util.cssbeans.IlvCSSBeans;

/**
 * What a rule model needs to know of the objects its style sheets style: which rules tools
 * show, which objects a rule matches and which rules match an object.
 */
public interface IlvRuleModelStrategy {

    /** Returns the engine that styles the objects. */
    IlvCSSBeans getCSSBeans();

    /** Returns the rules tools show, among the rules given. */
    IlvRule[] getVisibleRules(IlvRule[] rules);

    boolean isEditable(IlvRule rule);

    boolean isConfigurationRule(IlvRule rule);

    /** Returns the objects a rule applies to. */
    Object[] getMatchingObjects(IlvRule rule);

    /** Returns an object styled by a rule, for a preview, or <code>null</code>. */
    Object makeBeanFromRule(IlvRuleModel model, IlvRule rule);

    /** Styles a bean with the rules of a model as if it were matched by a rule. */
    Object initBeanFromRule(IlvRuleModel model, IlvRule rule, Object bean);

    /** Returns the rules that apply to an object, the most specific first. */
    IlvRule[] getMatchedRules(IlvRuleModel model, Object bean);
}
