package ilog.views.customizer.styling;

import ilog.views.util.styling.IlvCSSRule;

import java.beans.PropertyChangeListener;

/**
 * The logic of a customizer that edits a style rule. It fires the property changes
 * <code>mainRule</code> (another rule is edited), <code>styleChange</code> (the style sheets
 * changed in a way that concerns the rule) and <code>targetValid</code> (whether the rule
 * matches an object that can be edited).
 */
public interface IlvRuleCustomizerLogic {

    void setMainRule(IlvCSSRule rule);

    IlvCSSRule getMainRule();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
