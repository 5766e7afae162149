package ilog.views.css.model;

import ilog.views.util.css.IlvApplicableDeclarationCollection;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.model.IlvBeansInterpretation;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSAttributeSelector;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.List;

/**
 * Matching of the rules of a rule model with the elements of a CSS model.
 */
public final class IlvRuleUtils {

    private IlvRuleUtils() {
    }

    /**
     * Returns a new rule of a selector, in no rule model.
     * @param impl The factory of the parts of rules (unused: the rule makes its own).
     * @throws IllegalArgumentException If the selector is malformed.
     */
    public static IlvRule createRule(IlvCSSDOMImplementation impl, String selector) {
        try {
            return new IlvRuleImpl(selector);
        } catch (IlvStylingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** Returns an engine whose only rule is a rule of a model, with a marker declaration. */
    private static IlvCSSBeans engine(IlvRule rule) {
        IlvCSSBeans engine = new IlvCSSBeans();
        try {
            engine.setStyleSheets(new String[] {rule.getSelectorString() + " { _match: 1; }"});
        } catch (IlvStylingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return engine;
    }

    private static boolean matches(IlvCSSBeans engine, IlvCSSModel model, Object root,
                                   Object element, String[] pseudoClasses) {
        engine.clear();
        IlvApplicableDeclarationCollection decls =
            engine.getDeclarations(model, root, element, pseudoClasses);
        decls.reset();
        return decls.next();
    }

    /**
     * Returns the elements of a CSS model, from a root and down its children, that a rule
     * matches. The pseudo-classes of the rule are taken as those of the elements.
     * @param beans The engine that styles the model (unused: the rule is matched alone).
     */
    public static Object[] getMatchingObjects(IlvRule rule, IlvCSSBeans beans, IlvCSSModel model,
                                              Object root) {
        IlvCSSBeans engine = engine(rule);
        List out = new ArrayList();
        collect(engine, model, root, root, rule.getPseudoClasses(), out);
        return out.toArray();
    }

    private static void collect(IlvCSSBeans engine, IlvCSSModel model, Object root, Object element,
                                String[] pseudo, List out) {
        if (matches(engine, model, root, element, pseudo)) {
            out.add(element);
        }
        Object[] children = model.getChildrenAsArray(element);
        for (int i = 0; children != null && i < children.length; i++) {
            collect(engine, model, root, children[i], pseudo, out);
        }
    }

    /**
     * Returns the rules of a model that match an element, in the order of the model.
     * @param pseudoClasses The pseudo-classes of the element, or <code>null</code>.
     */
    public static IlvRule[] getMatchedRules(Object element, IlvRuleModel model, IlvCSSModel cssModel,
                                            Object root, String[] pseudoClasses) {
        IlvRule[] all = model.getAllRules(false);
        List out = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isEnabled() && !"Subobject".equals(all[i].getType())
                && matches(engine(all[i]), cssModel, root, element, pseudoClasses)) {
                out.add(all[i]);
            }
        }
        return (IlvRule[]) out.toArray(new IlvRule[out.size()]);
    }

    /**
     * Styles a bean with rules as an element of a CSS model.
     * @param rules The rules (those that define sub-objects included).
     * @param bean The bean, or <code>null</code> to create one of the class the
     *        <code>class</code> declaration names.
     * @return The bean.
     */
    public static Object applyCSS(IlvRule[] rules, IlvCSSModel model, Object root, Object element,
                                  String[] pseudoClasses, Object bean) throws Exception {
        StringBuffer sheet = new StringBuffer();
        for (int i = 0; i < rules.length; i++) {
            sheet.append(((IlvRuleImpl) rules[i]).toCSS());
        }
        IlvBeansInterpretation engine = new IlvBeansInterpretation();
        engine.setStyleSheets(new String[] {sheet.toString()});
        return engine.createBeanAndApplyDeclarations(model, root, element, bean, true, pseudoClasses);
    }

    /**
     * A CSS model of one element, the rule itself: its type, id, classes and tested
     * attributes are those its selector names, so that it matches its own selector.
     */
    public static class SingletonCSSModel implements IlvCSSModel {

        private final IlvRule rule;

        public SingletonCSSModel(IlvRule rule) {
            this.rule = rule;
        }

        public String getType(Object element) {
            return rule.getSelector().getType();
        }

        public String getID(Object element) {
            return rule.getSelector().getID();
        }

        public String getCSSclasses(Object element) {
            String[] classes = rule.getSelector().getClasses();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < classes.length; i++) {
                sb.append(i > 0 ? " " : "").append(classes[i]);
            }
            return classes.length > 0 ? sb.toString() : null;
        }

        public String getValue(Object element, String propertyName) {
            IlvCSSAttributeSelector[] attrs = rule.getSelector().getAttributes();
            for (int i = 0; i < attrs.length; i++) {
                if (attrs[i].getAttributeName().equals(propertyName)) {
                    return attrs[i].getValue() != null ? attrs[i].getValue() : "";
                }
            }
            return null;
        }

        public Object getValueAsObject(Object element, String propertyName) {
            return getValue(element, propertyName);
        }

        public Object[] getChildrenAsArray(Object element) {
            return null;
        }
    }
}
