package ilog.views.customizer.styling;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.event.CSSChangeEvent;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.util.styling.IlvCSSRule;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Joins a styled component, the rule model of its style sheets and the rule customizers that
 * edit the rules. Each change of the rule model styles the component again (once a batch of
 * edits is over), then reaches the rule customizers.
 */
public abstract class IlvComponentCSSAdapter {

    private IlvRuleModel css;
    private final List logics = new ArrayList();
    private final ChangeListener cssListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            cssChanged((CSSChangeEvent) e);
        }
    };

    /** Returns the rule model of the style sheets. */
    public IlvRuleModel getCSS() {
        return css;
    }

    protected void setCSS(IlvRuleModel css) {
        if (this.css != null) {
            this.css.removeChangeListener(cssListener);
        }
        this.css = css;
        if (css != null) {
            css.addChangeListener(cssListener);
        }
    }

    /** Registers a rule customizer; the first one that matches a rule edits it. */
    public void addRuleCustomizerLogic(IlvAbstractRuleCustomizer logic) {
        logics.add(logic);
    }

    /**
     * Returns the rule customizer for the rule of a selector, added if needed, with that rule
     * as its main rule; <code>null</code> if no customizer matches the rule.
     * @throws IlvStylingException If the selector is malformed.
     */
    public IlvRuleCustomizerLogic getRuleCustomizerLogic(String selector) throws IlvStylingException {
        IlvRule rule = css.getRule(selector, true);
        IlvRuleCustomizerLogic logic = getRuleCustomizerLogic(rule);
        if (logic != null) {
            logic.setMainRule(rule);
        }
        return logic;
    }

    /**
     * Returns the rule customizer that matches a rule and the object it styles, or
     * <code>null</code>.
     */
    public IlvRuleCustomizerLogic getRuleCustomizerLogic(IlvCSSRule rule) {
        Object target = getTarget((IlvRule) rule);
        for (int i = 0; target != null && i < logics.size(); i++) {
            IlvAbstractRuleCustomizer logic = (IlvAbstractRuleCustomizer) logics.get(i);
            if (logic.match((IlvRule) rule, target, target.getClass())) {
                return logic;
            }
        }
        return null;
    }

    /** Returns the object a rule styles, or <code>null</code>. */
    public abstract Object getTarget(IlvRule rule);

    /** Styles the component with the rules of the model. */
    protected abstract void applyCSS();

    /** Styles the component again, then tells the rule customizers. */
    protected void cssChanged(CSSChangeEvent e) {
        if (!css.isAdjusting()) {
            applyCSS();
        }
        for (int i = 0; i < logics.size(); i++) {
            ((IlvAbstractRuleCustomizer) logics.get(i)).cssChanged(e);
        }
    }
}
