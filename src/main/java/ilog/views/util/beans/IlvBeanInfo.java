package ilog.views.util.beans;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The base of the bean information classes. It creates the bean and property descriptors from
 * lists of attribute pairs (an attribute name followed by its value).
 * <p>
 * The attributes known to every descriptor are <code>displayName</code>,
 * <code>shortDescription</code>, <code>expert</code>, <code>hidden</code> and
 * <code>preferred</code>. A property descriptor also knows <code>propertyEditorClass</code>,
 * <code>getterName</code>, <code>setterName</code>, <code>bound</code> and
 * <code>constrained</code>. Any other attribute is stored as a named value of the descriptor
 * (for example <code>isContainer</code>).
 */
public abstract class IlvBeanInfo extends SimpleBeanInfo
{
    /**
     * Creates the descriptor of a bean class, with no attributes.
     */
    public BeanDescriptor createBeanDescriptor(Class beanClass)
    {
        return createBeanDescriptor(beanClass, null);
    }

    /**
     * Creates the descriptor of a bean class.
     * @param attributes The attribute pairs, or <code>null</code>.
     */
    public BeanDescriptor createBeanDescriptor(Class beanClass, Object[] attributes)
    {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        setAttributes(bd, attributes);
        return bd;
    }

    /**
     * Creates the descriptor of a property of a bean class. The read method is
     * <code>is&lt;Name&gt;</code> or <code>get&lt;Name&gt;</code> and the write method
     * <code>set&lt;Name&gt;</code>, unless the attributes <code>getterName</code> and
     * <code>setterName</code> name others. A property may be read-only or write-only.
     * @param attributes The attribute pairs, or <code>null</code>.
     * @throws IllegalArgumentException If the class has neither a read nor a write method for
     * the property, or an attribute has a value of the wrong type.
     */
    public PropertyDescriptor createPropertyDescriptor(Class beanClass, String name,
                                                       Object[] attributes)
    {
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        String getterName = (String)getAttribute(attributes, "getterName");
        String setterName = (String)getAttribute(attributes, "setterName");
        Method getter = (getterName != null)
            ? findMethod(beanClass, getterName, 0, null)
            : findMethod(beanClass, "is" + cap, 0, Boolean.TYPE);
        if (getter == null && getterName == null) {
            getter = findMethod(beanClass, "get" + cap, 0, null);
        }
        Method setter = findMethod(beanClass, setterName != null ? setterName : "set" + cap, 1,
                                   getter != null ? getter.getReturnType() : null);
        if (getter == null && setter == null) {
            throw new IllegalArgumentException("No property " + name + " in " // NLS-SUPPRESSION
                                               + beanClass.getName());
        }
        PropertyDescriptor pd;
        try {
            pd = new PropertyDescriptor(name, getter, setter);
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        setAttributes(pd, attributes);
        return pd;
    }

    /**
     * Returns the bean information of the superclass of a bean class, in an array of one
     * element. The information of a class with no superclass has no descriptors.
     */
    public BeanInfo[] getSuperClassBeanInfo(Class beanClass)
    {
        Class superClass = beanClass.getSuperclass();
        if (superClass == null) {
            return new BeanInfo[] { new SimpleBeanInfo() };
        }
        try {
            return new BeanInfo[] { Introspector.getBeanInfo(superClass) };
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Returns the value of an attribute in a list of pairs, or <code>null</code>.
     */
    private static Object getAttribute(Object[] attributes, String key)
    {
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i += 2) {
                if (key.equals(attributes[i])) {
                    return attributes[i + 1];
                }
            }
        }
        return null;
    }

    /**
     * Sets the attributes of a descriptor, and stores the unknown ones as named values.
     */
    private static void setAttributes(FeatureDescriptor fd, Object[] attributes)
    {
        if (attributes == null) {
            return;
        }
        PropertyDescriptor pd = (fd instanceof PropertyDescriptor) ? (PropertyDescriptor)fd : null;
        for (int i = 0; i < attributes.length; i += 2) {
            String key = (String)attributes[i];
            Object value = attributes[i + 1];
            if (pd != null && "propertyEditorClass".equals(key)) {
                pd.setPropertyEditorClass((Class)value);
            } else if (pd != null && "bound".equals(key)) {
                pd.setBound(((Boolean)value).booleanValue());
            } else if (pd != null && "constrained".equals(key)) {
                pd.setConstrained(((Boolean)value).booleanValue());
            } else if ("displayName".equals(key)) {
                fd.setDisplayName((String)value);
            } else if ("shortDescription".equals(key)) {
                fd.setShortDescription((String)value);
            } else if ("expert".equals(key)) {
                fd.setExpert(((Boolean)value).booleanValue());
            } else if ("hidden".equals(key)) {
                fd.setHidden(((Boolean)value).booleanValue());
            } else if ("preferred".equals(key)) {
                fd.setPreferred(((Boolean)value).booleanValue());
            } else if (pd == null || (!"getterName".equals(key) && !"setterName".equals(key))) {
                fd.setValue(key, value);
            }
        }
    }

    /**
     * Returns a public method of a class by its name and number of parameters, or
     * <code>null</code>. A getter must return <code>type</code> when it is not null; a setter
     * must take a <code>type</code> when it is not null.
     */
    private static Method findMethod(Class c, String name, int paramCount, Class type)
    {
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!m.getName().equals(name) || m.getParameterTypes().length != paramCount
                || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            if (type != null
                && (paramCount == 0 ? m.getReturnType() : m.getParameterTypes()[0]) != type) {
                continue;
            }
            if (paramCount == 0 && m.getReturnType() == Void.TYPE) {
                continue;
            }
            return m;
        }
        return null;
    }
}
