package ilog.views.customizer.styling.internal;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.event.CSSChangeEvent;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.IlvComponentCSSAdapter;
import ilog.views.customizer.styling.IlvRuleCustomizerLogic;
import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.customizer.target.IlvCustomizerTargetObjectModel;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.css.IlvBeanUtil;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSRule;
import ilog.views.util.styling.IlvStylingException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base of the customizers of style rules. A rule customizer edits its main rule: it shows
 * the values of the object the rule styles (its target), and turns each edit into
 * declarations of the rule. The properties of a form are, in this order: the pseudo
 * properties the customizer adds (values computed from the target, written as declarations
 * of its own choice); the bean properties of the object of the form entry's target id (a
 * dependent object, such as the annotation of a point, whose declarations go to its
 * dependent rule, the rule of the sub-object); the bean properties of the target.
 */
public abstract class IlvAbstractRuleCustomizer
    implements IlvRuleCustomizerLogic, IlvCustomizerTargetObjectModel {

    private final IlvComponentCSSAdapter adapter;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final Map pseudoProperties = new LinkedHashMap();
    private final Map converters = new LinkedHashMap();
    private final Map dependentRules = new HashMap();
    private final Map dependentObjects = new HashMap();
    private IlvRule mainRule;
    private Object targetObject;
    private boolean targetValid;

    protected IlvAbstractRuleCustomizer(IlvComponentCSSAdapter adapter) {
        this.adapter = adapter;
        adapter.addRuleCustomizerLogic(this);
    }

    /** Tells whether this customizer edits a rule that styles an object of a class. */
    public abstract boolean match(IlvRule rule, Object target, Class targetClass);

    /** Returns the name of the form file of the customizer. */
    public abstract String getDefaultCustomizerFormFileName();

    public IlvComponentCSSAdapter getAdapter() {
        return adapter;
    }

    /** Returns the rule model edited. */
    public IlvRuleModel getCSS() {
        return adapter.getCSS();
    }

    public IlvCSSRule getMainRule() {
        return mainRule;
    }

    public IlvRule getMainModelRule() {
        return mainRule;
    }

    /** Sets the rule edited; the target becomes the object the rule styles. */
    public void setMainRule(IlvCSSRule rule) {
        IlvRule old = mainRule;
        mainRule = (IlvRule) rule;
        updateTarget();
        changes.firePropertyChange("mainRule", old, rule);
    }

    /** Finds the target of the main rule again and the dependent rules and objects. */
    private void updateTarget() {
        Object target = mainRule == null ? null : adapter.getTarget(mainRule);
        boolean valid = target != null && match(mainRule, target, target.getClass());
        if (valid) {
            setTargetObject(target);
            updateDependentRules();
            updateDependentObjects();
        }
        if (valid != targetValid) {
            targetValid = valid;
            changes.firePropertyChange("targetValid", Boolean.valueOf(!valid), Boolean.valueOf(valid));
        }
    }

    /**
     * Called by the adapter after a change of the rule model (and after the component was
     * styled again): the target is found again and, when the change concerns this customizer,
     * <code>styleChange</code> is fired.
     */
    public void cssChanged(CSSChangeEvent e) {
        if (mainRule == null) {
            return;
        }
        updateTarget();
        if (affectsCustomizer(e)) {
            changes.firePropertyChange("styleChange", null, e);
        }
    }

    /** Tells whether a change concerns the main rule, a dependent rule or all the rules. */
    protected boolean affectsCustomizer(CSSChangeEvent e) {
        return e.getRule() == null || e.getRule() == mainRule || dependentRules.containsValue(e.getRule());
    }

    public Object getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    // --- Pseudo properties, converters, dependent rules and objects ------------------------

    protected void addPseudoProperty(PseudoProperty p) {
        pseudoProperties.put(p.name, p);
    }

    protected void addValueConverter(Class type, ValueConverter converter) {
        converters.put(type, converter);
    }

    /** Returns the converter of a class or of one of its supertypes, or <code>null</code>. */
    protected ValueConverter getValueConverter(Class type) {
        ValueConverter c = (ValueConverter) converters.get(type);
        for (Iterator it = converters.keySet().iterator(); c == null && it.hasNext();) {
            Class key = (Class) it.next();
            if (key.isAssignableFrom(type)) {
                c = (ValueConverter) converters.get(key);
            }
        }
        return c;
    }

    /** Forgets the dependent rules; subclasses then add those of their main rule. */
    protected void updateDependentRules() {
        dependentRules.clear();
    }

    /** Forgets the dependent objects; subclasses then add those of their target. */
    protected void updateDependentObjects() {
        dependentObjects.clear();
    }

    protected void addDependentRule(String targetId, IlvRule rule) {
        dependentRules.put(targetId, rule);
    }

    protected void addDependentObject(String targetId, Object object) {
        dependentObjects.put(targetId, object);
    }

    /**
     * Returns the rule of the sub-object that a declaration of a rule refers to
     * (<code>name: @#id</code>), or <code>null</code>.
     * @param all The rules searched first.
     */
    protected IlvRule getDependentRule(IlvRule rule, String declName, IlvRule[] all) {
        IlvCSSDeclaration decl = rule.getDeclaration(declName);
        String id = decl == null ? null : IlvRuleModel.getReference(decl.getValue());
        if (id == null) {
            return null;
        }
        for (int i = all.length - 1; i >= 0; i--) {
            if (id.equals(all[i].getSelector().getID()) && all[i].getSelector().getType() == null) {
                return all[i];
            }
        }
        try {
            return getCSS().getRule("#" + id, false);
        } catch (IlvStylingException e) {
            return null;
        }
    }

    /** Returns the rule that receives the declarations of a property. */
    protected IlvRule dispatchToRule(IlvCustomizerPropertyDescriptor pd) {
        String id = pd.getPropertyTargetId();
        return id == null ? mainRule : (IlvRule) dependentRules.get(id);
    }

    /** Returns the object whose bean property a property is, or <code>null</code>. */
    protected Object dispatchToObject(IlvCustomizerPropertyDescriptor pd) throws IlvCustomizerException {
        String id = pd.getPropertyTargetId();
        return id == null ? getTargetObject() : dependentObjects.get(id);
    }

    private PseudoProperty getPseudoProperty(IlvCustomizerPropertyDescriptor pd) {
        return pd.getPropertyTargetId() == null
            ? (PseudoProperty) pseudoProperties.get(pd.getPropertyName()) : null;
    }

    // --- IlvCustomizerTargetModel ------------------------------------------------------------

    public IlvCustomizerPropertyDescriptor createPropertyDescriptor(String name, String targetId,
                                                                    String label)
        throws IlvCustomizerException {
        PseudoProperty p = targetId == null ? (PseudoProperty) pseudoProperties.get(name) : null;
        if (p != null) {
            return new IlvCustomizerPropertyDescriptor(this, name, null, label, p.type, null);
        }
        IlvCustomizerPropertyDescriptor probe =
            new IlvCustomizerPropertyDescriptor(this, name, targetId, label, Object.class, null);
        PropertyDescriptor bpd = getPropertyDescriptor(probe);
        if (bpd == null) {
            throw new IlvCustomizerException("No property " + name
                                             + (targetId != null ? " in " + targetId : ""));
        }
        return new IlvCustomizerPropertyDescriptor(this, name, targetId, label,
                                                   bpd.getPropertyType(), bpd);
    }

    public PropertyDescriptor getPropertyDescriptor(IlvCustomizerPropertyDescriptor pd)
        throws IlvCustomizerException {
        Object bean = dispatchToObject(pd);
        return bean == null ? pd.getPropertyDescriptor() : getPropertyDescriptor(bean, pd);
    }

    protected PropertyDescriptor getPropertyDescriptor(Object bean, IlvCustomizerPropertyDescriptor pd)
        throws IlvCustomizerException {
        return getPropertyDescriptor(bean, pd.getPropertyName());
    }

    public PropertyDescriptor getPropertyDescriptor(Object bean, String name) {
        return (PropertyDescriptor) IlvBeanUtil.getPropertyDescriptors(bean.getClass()).get(name);
    }

    public Object getValue(IlvCustomizerPropertyDescriptor pd) throws IlvCustomizerException {
        PseudoProperty p = getPseudoProperty(pd);
        if (p != null) {
            return p.getValue(pd);
        }
        Object bean = dispatchToObject(pd);
        PropertyDescriptor bpd = getPropertyDescriptor(pd);
        if (bean == null || bpd == null || bpd.getReadMethod() == null) {
            return null;
        }
        try {
            return bpd.getReadMethod().invoke(bean, new Object[0]);
        } catch (IllegalAccessException e) {
            throw new IlvCustomizerException(e);
        } catch (InvocationTargetException e) {
            throw new IlvCustomizerException(e.getCause());
        }
    }

    public void setValue(IlvCustomizerPropertyDescriptor pd, Object value) throws IlvCustomizerException {
        PseudoProperty p = getPseudoProperty(pd);
        if (p != null) {
            p.setValue(pd, value);
            return;
        }
        IlvRule rule = dispatchToRule(pd);
        if (rule == null) {
            throw new IlvCustomizerException("No rule for " + pd.getPropertyTargetId());
        }
        PropertyDescriptor bpd = getPropertyDescriptor(pd);
        setValue(rule, dispatchToObject(pd), pd.getPropertyName(),
                 bpd != null ? bpd.getPropertyType() : pd.getPropertyType(), value);
    }

    public boolean supportsDeclarationStatus(IlvCustomizerPropertyDescriptor pd)
        throws IlvCustomizerException {
        PseudoProperty p = getPseudoProperty(pd);
        return p == null || p instanceof PseudoPropertyWithDeclStatus;
    }

    public boolean isPropertySet(IlvCustomizerPropertyDescriptor pd) throws IlvCustomizerException {
        PseudoProperty p = getPseudoProperty(pd);
        IlvRule rule = dispatchToRule(pd);
        String name = p instanceof PseudoPropertyWithDeclStatus
            ? ((PseudoPropertyWithDeclStatus) p).realDeclName : pd.getPropertyName();
        return rule != null && (p == null || p instanceof PseudoPropertyWithDeclStatus)
            && rule.getDeclaration(name) != null;
    }

    // --- Writing declarations ----------------------------------------------------------------

    /**
     * Writes a property of an object as a declaration of a rule; <code>null</code> removes
     * the declaration. A property whose BeanInfo names an editor with tags is written by its
     * tag, as the style sheets read it. A value that a converter handles (a sub-object)
     * becomes a reference to a new rule of the sub-object.
     */
    protected void setValue(IlvRule rule, Object target, String property, Class type, Object value)
        throws IlvCustomizerException {
        if (value == null) {
            getCSS().removeDeclarationAndUpdateUnusedSharpRules(rule, property);
            return;
        }
        PropertyDescriptor bpd = target == null ? null : getPropertyDescriptor(target, property);
        PropertyEditor editor = bpd == null ? null : bpd.createPropertyEditor(target);
        ValueConverter c = getValueConverter(value.getClass());
        String text;
        try {
            if (editor != null && editor.getTags() != null) {
                editor.setValue(value);
                text = editor.getAsText();
            } else {
                text = c != null ? c.toString(value, null) : IlvGenericValueConverter.format(value);
            }
        } catch (IlvConvertException e) {
            throw new IlvCustomizerException(e);
        }
        getCSS().setDeclarationValueAndUpdateUnusedSharpRules(rule, property, text);
    }

    /**
     * Writes a property of a sub-object of a rule (the object of the declaration
     * <code>subProperty</code>) in the rule of the sub-object, which is made from the
     * sub-object's current state when there is none yet.
     */
    protected void setSubobjectValue(IlvRule rule, String subProperty, Object subTarget,
                                     String property, Class type, Object value)
        throws IlvCustomizerException {
        getCSS().setAdjusting(true);
        try {
            IlvRule sub = getDependentRule(rule, subProperty, getCSS().getAllRules(false));
            if (sub == null) {
                if (value == null) {
                    return;
                }
                setValue(rule, null, subProperty, subTarget.getClass(), subTarget);
                sub = getDependentRule(rule, subProperty, getCSS().getAllRules(false));
                if (sub == null) {
                    throw new IlvCustomizerException("No rule for the " + subProperty + " of " + rule.getSelectorString());
                }
            }
            setValue(sub, subTarget, property, type, value);
        } finally {
            getCSS().setAdjusting(false);
        }
    }

    // --- Nested types ------------------------------------------------------------------------

    /**
     * A property of a form that is not a bean property of the target: its value is computed
     * and its edits are written as the declarations the customizer chooses.
     */
    public abstract static class PseudoProperty {
        final String name;
        final Class type;

        /**
         * Creates a pseudo property.
         * @param owner The customizer that registers it (unused).
         */
        public PseudoProperty(IlvAbstractRuleCustomizer owner, String name, Class type) {
            this(name, type);
        }

        /**
         * Creates a pseudo property.
         * @param name The property name.
         * @param type The type of its values.
         */
        public PseudoProperty(String name, Class type) {
            this.name = name;
            this.type = type;
        }

        public abstract Object getValue(IlvCustomizerPropertyDescriptor pd) throws IlvCustomizerException;

        public abstract void setValue(IlvCustomizerPropertyDescriptor pd, Object value)
            throws IlvCustomizerException;
    }

    /**
     * A pseudo property whose declaration status is that of a real declaration (the
     * margins of the <code>leftMargin</code> property, for example).
     */
    public abstract static class PseudoPropertyWithDeclStatus extends PseudoProperty {
        final String realDeclName;

        public PseudoPropertyWithDeclStatus(String name, Class type, String realDeclName) {
            super(name, type);
            this.realDeclName = realDeclName;
        }
    }

    /** Turns a value into the text of a declaration. */
    public interface ValueConverter {
        String toString(Object value, IlvCustomizerPropertyDescriptor pd) throws IlvConvertException;
    }
}
