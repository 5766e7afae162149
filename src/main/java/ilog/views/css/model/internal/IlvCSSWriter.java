package ilog.views.css.model.internal;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a bean as the declarations of a sub-object rule: its class (with the properties
 * its constructor takes, see {@link #setConstructorDescriptor}), the properties passed to
 * its constructor and its writable properties that differ from those of a new bean. A
 * property whose value has no text form is written as a sub-object of its own.
 */
public class IlvCSSWriter {

    /** Tells which properties a bean's constructor takes, in order. */
    public interface ConstructorDescriptor {
        String[] getParameters(Object object);
    }

    /** The declarations of a bean and the rules of the sub-objects they refer to. */
    public static class IlvCSSCustomizerDeclarations {
        private final Declaration[] declarations;
        private final IlvRule[] additionalRules;

        IlvCSSCustomizerDeclarations(Declaration[] declarations, IlvRule[] additionalRules) {
            this.declarations = declarations;
            this.additionalRules = additionalRules;
        }

        public Declaration[] getDeclarations() {
            return declarations;
        }

        public IlvRule[] getAdditionalRules() {
            return additionalRules;
        }
    }

    private static final Map descriptors = new HashMap();
    private final IlvCSSDOMImplementation impl;

    public IlvCSSWriter(IlvCSSDOMImplementation impl) {
        this.impl = impl;
    }

    /** Registers the constructor descriptor of a class. */
    public static void setConstructorDescriptor(Class c, ConstructorDescriptor descriptor) {
        descriptors.put(c, descriptor);
    }

    /** Returns the constructor descriptor of a class, or <code>null</code>. */
    public static ConstructorDescriptor getConstructorDescriptor(Class c) {
        return (ConstructorDescriptor) descriptors.get(c);
    }

    /**
     * Writes a bean.
     * @param ruleName The name of the rule of the bean, <code>Subobject#id</code>.
     * @param bean The bean.
     * @param unused Unused.
     */
    public IlvCSSCustomizerDeclarations convert(String ruleName, Object bean, Object unused)
        throws IntrospectionException, IllegalAccessException, InvocationTargetException,
               InstantiationException, NoSuchMethodException {
        Class c = bean.getClass();
        ConstructorDescriptor cd = getConstructorDescriptor(c);
        String[] params = cd != null ? cd.getParameters(bean) : new String[0];
        Object defaults = null;
        if (params.length == 0) {
            defaults = c.getConstructor(new Class[0]).newInstance(new Object[0]);
        }
        String id = ruleName.substring(ruleName.indexOf('#') + 1);
        List decls = new ArrayList();
        List rules = new ArrayList();
        StringBuffer cls = new StringBuffer(c.getName());
        if (params.length > 0) {
            cls.append('(');
            for (int i = 0; i < params.length; i++) {
                cls.append(i > 0 ? "," : "").append(params[i]);
            }
            cls.append(')');
        }
        decls.add(declaration("class", cls.toString()));
        PropertyDescriptor[] pds = Introspector.getBeanInfo(c).getPropertyDescriptors();
        List paramList = Arrays.asList(params);
        for (int i = 0; i < pds.length; i++) {
            PropertyDescriptor pd = pds[i];
            boolean param = paramList.contains(pd.getName());
            if (pd.getReadMethod() == null || (!param && pd.getWriteMethod() == null)) {
                continue;
            }
            Object v = pd.getReadMethod().invoke(bean, new Object[0]);
            if (v == null || (!param && defaults != null
                              && v.equals(pd.getReadMethod().invoke(defaults, new Object[0])))) {
                continue;
            }
            String text = toText(v, pd);
            if (text == null) {
                String sub = id + "_" + pd.getName();
                IlvCSSCustomizerDeclarations d = convert("Subobject#" + sub, v, null);
                IlvRule r = IlvRuleUtils.createRule(impl, "Subobject#" + sub);
                r.setDeclarations(d.getDeclarations());
                rules.add(r);
                rules.addAll(Arrays.asList(d.getAdditionalRules()));
                text = "@#" + sub;
            }
            decls.add(declaration(pd.getName(), text));
        }
        return new IlvCSSCustomizerDeclarations(
            (Declaration[]) decls.toArray(new Declaration[decls.size()]),
            (IlvRule[]) rules.toArray(new IlvRule[rules.size()]));
    }

    private Declaration declaration(String property, String value) {
        Declaration d = impl.createDeclaration();
        d._source = property;
        d.setValue(value);
        return d;
    }

    /**
     * Returns the text of a value (see {@link IlvGenericValueConverter#formatSimple}, or the
     * property's own editor), or <code>null</code> if it must be a sub-object.
     */
    private static String toText(Object v, PropertyDescriptor pd) throws IllegalAccessException, InstantiationException {
        String text = IlvGenericValueConverter.formatSimple(v);
        if (text == null && pd.getPropertyEditorClass() != null) {
            PropertyEditor editor = (PropertyEditor) pd.getPropertyEditorClass().newInstance();
            editor.setValue(v);
            text = editor.getAsText();
        }
        return text;
    }
}
