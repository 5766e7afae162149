package ilog.views.customizer.styling.internal.converter;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.util.beans.editor.IlvColorPropertyEditor;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.css.IlvBeanUtil;
import ilog.views.util.styling.IlvStylingException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Writes a bean as the rule of a sub-object: a new rule <code>#id</code> whose
 * <code>class</code> declaration names the class of the bean (with the properties its
 * constructor takes, see {@link IlvCSSWriter#setConstructorDescriptor}) and whose other
 * declarations are those properties and the writable properties that differ from those of
 * a new instance (but those computed, whose <code>auto</code> property is true). The text of the
 * value is the reference <code>@#id</code>. Property values that have no text of their own
 * become sub-objects in turn.
 */
public class IlvGenericValueConverter implements IlvAbstractRuleCustomizer.ValueConverter {

    private final IlvAbstractRuleCustomizer customizer;
    private final IlvRuleModel css;

    public IlvGenericValueConverter(IlvAbstractRuleCustomizer customizer, IlvRuleModel css) {
        this.customizer = customizer;
        this.css = css;
    }

    public String toString(Object value, IlvCustomizerPropertyDescriptor pd) throws IlvConvertException {
        if (value == null) {
            return "";
        }
        String text = formatSimple(value);
        if (text != null) {
            return text;
        }
        Class c = value.getClass();
        Object fresh;
        try {
            fresh = c.getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception e) {
            throw new IlvConvertException("Cannot write a " + c.getName() + " as a rule", e);
        }
        css.setAdjusting(true);
        try {
            String base = Character.toLowerCase(c.getSimpleName().charAt(0)) + c.getSimpleName().substring(1);
            IlvRule rule = null;
            String id = null;
            for (int i = 1; rule == null; i++) {
                id = base + i;
                if (css.getRule("#" + id, false) == null) {
                    rule = css.getRule("#" + id, true);
                }
            }
            IlvCSSWriter.ConstructorDescriptor cd = IlvCSSWriter.getConstructorDescriptor(c);
            List params = Arrays.asList(cd != null ? cd.getParameters(value) : new String[0]);
            css.setDeclarationValue(rule, "class", params.isEmpty() ? c.getName()
                : c.getName() + "(" + String.join(",", params) + ")");
            List names = new ArrayList(IlvBeanUtil.getPropertyDescriptors(c).keySet());
            Collections.sort(names);
            for (int i = 0; i < names.size(); i++) {
                PropertyDescriptor p = (PropertyDescriptor) IlvBeanUtil.getPropertyDescriptors(c).get(names.get(i));
                boolean param = params.contains(p.getName());
                if (p.getReadMethod() == null || !param && (p.getWriteMethod() == null || isComputed(value, p.getName()))) {
                    continue;
                }
                Object v = p.getReadMethod().invoke(value, new Object[0]);
                Object d = p.getReadMethod().invoke(fresh, new Object[0]);
                if (!param && (v == d || (v != null && (v.equals(d) || formatSimple(v) != null && formatSimple(v).equals(formatSimple(d)))))) {
                    continue;
                }
                String t = v == null ? "" : formatSimple(v);
                if (t == null && v.getClass().getName().startsWith("ilog.views.")) {
                    t = toString(v, null);
                }
                if (t != null) {
                    css.setDeclarationValue(rule, p.getName(), t);
                }
            }
            return "@#" + id;
        } catch (IlvStylingException e) {
            throw new IlvConvertException(e.getMessage(), e);
        } catch (IlvConvertException e) {
            throw e;
        } catch (Exception e) {
            throw new IlvConvertException("Cannot read a " + c.getName(), e);
        } finally {
            css.setAdjusting(false);
        }
    }

    /**
     * Tells whether a property of a bean is computed: its <code>auto</code> property (such as
     * <code>autoStepUnit</code> for <code>stepUnit</code>) is true.
     */
    private static boolean isComputed(Object bean, String name) throws Exception {
        PropertyDescriptor auto = (PropertyDescriptor) IlvBeanUtil.getPropertyDescriptors(bean.getClass())
            .get("auto" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
        return auto != null && auto.getReadMethod() != null
            && Boolean.TRUE.equals(auto.getReadMethod().invoke(bean, new Object[0]));
    }

    /**
     * Returns the text of a value as the style sheets write it (see {@link #formatSimple}),
     * or its <code>toString</code>.
     */
    public static String format(Object value) {
        String text = formatSimple(value);
        return text != null ? text : String.valueOf(value);
    }

    /**
     * Returns the text of a value that the style sheets write in place: strings, numbers,
     * booleans, enums, colors (<code>#rrggbb</code> or <code>r,g,b,a</code>), fonts
     * (<code>family-STYLE-size</code>), insets (<code>top,left,bottom,right</code>), plain
     * strokes (their width), arrays of these (comma-separated) and the values of a type that
     * has a property editor; <code>null</code> for other values.
     */
    public static String formatSimple(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character) {
            return v.toString();
        }
        if (v instanceof Enum) {
            return ((Enum) v).name();
        }
        if (v instanceof Color) {
            Color c = (Color) v;
            return c.getAlpha() == 255 ? String.format("#%02x%02x%02x", new Object[] {
                Integer.valueOf(c.getRed()), Integer.valueOf(c.getGreen()), Integer.valueOf(c.getBlue())})
                : c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha();
        }
        if (v instanceof Font) {
            Font f = (Font) v;
            String style = f.isBold() ? (f.isItalic() ? "BOLDITALIC" : "BOLD") : f.isItalic() ? "ITALIC" : "PLAIN";
            return f.getFamily() + "-" + style + "-" + f.getSize();
        }
        if (v instanceof Insets) {
            Insets i = (Insets) v;
            return i.top + "," + i.left + "," + i.bottom + "," + i.right;
        }
        if (v instanceof BasicStroke && ((BasicStroke) v).getDashArray() == null) {
            return String.valueOf(((BasicStroke) v).getLineWidth());
        }
        if (v.getClass().isArray()) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < Array.getLength(v); i++) {
                String t = formatSimple(Array.get(v, i));
                if (t == null) {
                    return null;
                }
                sb.append(i > 0 ? "," : "").append(t);
            }
            return sb.toString();
        }
        PropertyEditor editor = findEditor(v.getClass());
        if (editor != null) {
            editor.setValue(v);
            return editor.getAsText();
        }
        return null;
    }

    /**
     * Returns a property editor for a type, its supertypes included: for colors the
     * project's, which reads them as the style sheets write them, else the one the property
     * editor manager finds, or the <code>Editor</code> class of the type in the chart's
     * editor package; <code>null</code> if none.
     */
    public static PropertyEditor findEditor(Class type) {
        List types = new ArrayList();
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            types.add(c);
            types.addAll(Arrays.asList(c.getInterfaces()));
        }
        for (int i = 0; i < types.size(); i++) {
            Class c = (Class) types.get(i);
            PropertyEditor e = c == Color.class ? new IlvColorPropertyEditor() : PropertyEditorManager.findEditor(c);
            if (e == null && c.getName().startsWith("ilog.views.")) {
                try {
                    e = (PropertyEditor) Class.forName("ilog.views.chart.beans.editor." + c.getSimpleName() + "Editor")
                        .getConstructor(new Class[0]).newInstance(new Object[0]);
                } catch (Exception ex) {
                    e = null;
                }
            }
            if (e != null) {
                return e;
            }
        }
        return null;
    }
}
