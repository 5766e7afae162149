package ilog.views.util.cssbeans;

import ilog.views.util.beans.editor.IlvColorPropertyEditor;
import ilog.views.util.css.IlvApplicableDeclarationCollection;
import ilog.views.util.css.IlvBeanUtil;
import ilog.views.util.css.IlvCSS;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A CSS engine that applies declarations to beans: each declaration sets the bean property
 * of its name. The text of a value becomes a property value through, in this order: a
 * reference <code>@#id</code> (or <code>@=id</code>, <code>@+id</code>), for a property that
 * is not a list, to a rule <code>#id</code> that defines a sub-object (its <code>class</code>
 * declaration names the class, with, between parentheses, the declarations that give the
 * constructor arguments; its other declarations set the properties of the new object); the
 * property editor of the property descriptor; the conversions of strings, numbers, booleans
 * (the empty text gives <code>null</code> for an object type, a name gives the
 * <code>int</code> constant of the bean class for an <code>int</code>), colors (names,
 * <code>#rrggbb</code>, <code>rgb(r,g,b)</code>, <code>r,g,b[,a]</code>), fonts, insets
 * (<code>top,left,bottom,right</code>), points (<code>x,y</code>), strokes (a width), arrays
 * and lists (their elements separated by commas or spaces, such as the references
 * <code>@#a,@#b</code>) and enums; the property editor of the type; a constructor from a
 * string.
 */
public class IlvCSSBeans extends IlvCSS {

    private static final Logger logger = Logger.getLogger("ilog.views");

    private static IlvCSSModel currentCSSModel;
    private static Object currentCSSElement;

    /** Returns a new factory of the parts of style rules. */
    public static IlvCSSDOMImplementation createDOMImplementation() {
        return new IlvCSSDOMImplementation();
    }

    /** Returns the model of the element being styled, or <code>null</code>. */
    public static IlvCSSModel getCurrentCSSModel() {
        return currentCSSModel;
    }

    /** Returns the element being styled, or <code>null</code>. */
    public static Object getCurrentCSSElement() {
        return currentCSSElement;
    }

    /**
     * Sets the element being styled, which styling code started from it can read.
     */
    public static void setCurrentCSSElement(IlvCSSModel model, Object element) {
        currentCSSModel = model;
        currentCSSElement = element;
    }

    /**
     * Called before a property of a bean is set by a declaration, so that its value can be
     * recorded. Does nothing by default.
     */
    protected void beforeSet(Object bean, PropertyDescriptor pd) {
    }

    /**
     * Applies declarations to a bean: each one whose name is a writable property of the bean
     * sets it; the others are ignored.
     * @param model The model of the element styled.
     * @param parent The bean of the parent element, or <code>null</code>.
     * @param bean The bean.
     * @param declarations The declarations.
     * @param status Receives the messages of the declarations that fail, or <code>null</code>.
     * @param pseudoClasses The pseudo-classes of the element, which the declarations already
     *        account for.
     */
    public void applyDeclarations(IlvCSSModel model, Object parent, Object bean,
                                  IlvApplicableDeclarationCollection declarations,
                                  IlvApplicableDeclarationsStatus status,
                                  String[] pseudoClasses) {
        Map pds = IlvBeanUtil.getPropertyDescriptors(bean.getClass());
        declarations.reset();
        while (declarations.next()) {
            String name = declarations.getPropertyName();
            PropertyDescriptor pd = (PropertyDescriptor) pds.get(name);
            if (pd == null || pd.getWriteMethod() == null) {
                continue;
            }
            Object text = declarations.getDeclarationValue();
            try {
                Object value = text instanceof String
                    ? convert((String) text, pd.getPropertyType(), pd, bean.getClass())
                    : text;
                beforeSet(bean, pd);
                pd.getWriteMethod().invoke(bean, new Object[] {value});
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                String message = "Cannot set " + name + ": " + text + " on "
                    + bean.getClass().getName() + ": " + cause;
                logger.log(Level.WARNING, message);
                if (status != null) {
                    status.addError(message);
                }
            }
        }
    }

    /**
     * Converts the text of a value to a value of a property.
     * @param text The text.
     * @param type The type of the property.
     * @param pd The property descriptor, or <code>null</code>.
     * @param beanClass The class of the bean, whose <code>int</code> constants may be named.
     * @throws IllegalArgumentException If the text does not give a value of the type.
     */
    protected Object convert(String text, Class type, PropertyDescriptor pd, Class beanClass)
        throws Exception {
        // the value of a list or an array is a list, of references too
        String ref = type != List.class && !type.isArray() ? getReference(text) : null;
        if (ref != null) {
            return createSubobject(ref, type);
        }
        if (pd != null && pd.getPropertyEditorClass() != null) {
            PropertyEditor editor = (PropertyEditor) pd.getPropertyEditorClass().newInstance();
            editor.setAsText(text);
            return editor.getValue();
        }
        String t = text.trim();
        if (t.length() == 0 && !type.isPrimitive()) {
            return null;
        }
        if (type == String.class || type == Object.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            try {
                return Integer.decode(t);
            } catch (NumberFormatException e) {
                return getIntConstant(t, beanClass);
            }
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(t);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(t);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(t);
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(t);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (!t.equalsIgnoreCase("true") && !t.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("not a boolean: " + t);
            }
            return Boolean.valueOf(t);
        }
        if (type == Color.class || type == Paint.class) {
            return toColor(t);
        }
        if (type == Font.class) {
            return Font.decode(t);
        }
        if (type == Stroke.class) {
            return new BasicStroke(Float.parseFloat(t));
        }
        if (type == Insets.class) {
            int[] v = (int[]) convert(t, int[].class, null, beanClass);
            if (v.length != 4) {
                throw new IllegalArgumentException("insets need 4 values: " + t);
            }
            return new Insets(v[0], v[1], v[2], v[3]);
        }
        if (type == Point.class) {
            int[] v = (int[]) convert(t, int[].class, null, beanClass);
            if (v.length != 2) {
                throw new IllegalArgumentException("a point needs 2 values: " + t);
            }
            return new Point(v[0], v[1]);
        }
        if (type.isArray() || type == List.class) {
            Class elementType = type.isArray() ? type.getComponentType() : Object.class;
            String[] parts = t.split("[\\s,]+");
            Object array = Array.newInstance(elementType, parts.length);
            for (int i = 0; i < parts.length; i++) {
                Array.set(array, i, convert(parts[i], elementType, null, beanClass));
            }
            return type.isArray() ? array : Arrays.asList((Object[]) array);
        }
        if (type.isEnum()) {
            return Enum.valueOf(type, t);
        }
        PropertyEditor editor = PropertyEditorManager.findEditor(type);
        if (editor != null) {
            editor.setAsText(t);
            return editor.getValue();
        }
        try {
            return type.getConstructor(new Class[] {String.class}).newInstance(new Object[] {t});
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no conversion to " + type.getName());
        }
    }

    private static String getReference(String text) {
        String t = text.trim();
        if (t.length() > 2 && t.charAt(0) == '@' && "#=+".indexOf(t.charAt(1)) >= 0) {
            return t.substring(2);
        }
        return null;
    }

    private static Integer getIntConstant(String name, Class beanClass) {
        if (beanClass != null) {
            try {
                Field f = beanClass.getField(name);
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                    return (Integer) f.get(null);
                }
            } catch (NoSuchFieldException e) {
                // not a constant
            } catch (IllegalAccessException e) {
                // not a constant
            }
        }
        throw new IllegalArgumentException("not an integer: " + name);
    }

    private static Color toColor(String t) {
        String s = t.startsWith("rgb(") && t.endsWith(")") ? t.substring(4, t.length() - 1) : t;
        String[] parts = s.split("\\s*,\\s*");
        if (parts.length == 3 || parts.length == 4) {
            int[] v = new int[4];
            v[3] = 255;
            for (int i = 0; i < parts.length; i++) {
                v[i] = Integer.parseInt(parts[i].trim());
            }
            return new Color(v[0], v[1], v[2], v[3]);
        }
        if (t.length() == 4 && t.charAt(0) == '#') {
            t = "#" + t.charAt(1) + t.charAt(1) + t.charAt(2) + t.charAt(2)
                + t.charAt(3) + t.charAt(3);
        }
        // names, #rrggbb and #aarrggbb
        IlvColorPropertyEditor editor = new IlvColorPropertyEditor();
        editor.setAsText(t);
        return (Color) editor.getValue();
    }

    /**
     * Creates the sub-object that the rule <code>#id</code> defines.
     */
    private Object createSubobject(String id, Class type) throws Exception {
        Rule rule = getRuleByID(id);
        if (rule == null) {
            throw new IllegalArgumentException("no rule #" + id);
        }
        String className = rule.getValue("class");
        if (className == null) {
            throw new IllegalArgumentException("rule #" + id + " has no class");
        }
        className = className.trim();
        String[] args = new String[0];
        int paren = className.indexOf('(');
        if (paren >= 0) {
            String list = className.substring(paren + 1, className.lastIndexOf(')')).trim();
            args = list.length() == 0 ? args : list.split("\\s*,\\s*");
            className = className.substring(0, paren).trim();
        }
        Class c = Class.forName(className);
        Object bean = null;
        Constructor[] ctors = c.getConstructors();
        for (int i = 0; i < ctors.length && bean == null; i++) {
            Class[] params = ctors[i].getParameterTypes();
            if (params.length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            try {
                for (int j = 0; j < args.length; j++) {
                    String v = rule.getValue(args[j]);
                    if (v == null) {
                        throw new IllegalArgumentException("rule #" + id + " has no " + args[j]);
                    }
                    values[j] = convert(v, params[j], null, c);
                }
            } catch (IllegalArgumentException e) {
                if (i == ctors.length - 1) {
                    throw e;
                }
                continue;
            }
            bean = ctors[i].newInstance(values);
        }
        if (bean == null) {
            throw new IllegalArgumentException("no constructor of " + className + " for " + args.length + " arguments");
        }
        if (type != null && !type.isInstance(bean) && !(type.isPrimitive())) {
            throw new IllegalArgumentException(className + " is not a " + type.getName());
        }
        Map pds = IlvBeanUtil.getPropertyDescriptors(c);
        List argList = Arrays.asList(args);
        IlvCSSDeclaration[] decls = rule.getCSSDeclarations();
        for (int i = 0; i < decls.length; i++) {
            String name = decls[i].getProperty();
            PropertyDescriptor pd = (PropertyDescriptor) pds.get(name);
            if (name.equals("class") || argList.contains(name) || pd == null
                || pd.getWriteMethod() == null) {
                continue;
            }
            Method setter = pd.getWriteMethod();
            setter.invoke(bean, new Object[] {convert(decls[i].getValue(), pd.getPropertyType(), pd, c)});
        }
        return bean;
    }
}
