package ilog.views.faces.taglib;

import ilog.views.util.css.IlvBeanUtil;

import java.beans.PropertyDescriptor;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentTag;

/**
 * The base of the JSP tags of the components. An attribute is set on the component as a
 * value binding when it is an expression (<code>#{...}</code>), else as a value converted
 * to the type of the component property of that name.
 */
public abstract class IlvBaseTag extends UIComponentTag {

    private String style;

    /** Sets the CSS style of the component. */
    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        setProperty(component, "style", style);
    }

    @Override
    public void release() {
        super.release();
        style = null;
    }

    /**
     * Sets an attribute of a component: a value binding for an expression, else the value.
     */
    protected void setProperty(UIComponent component, String name, String value) {
        if (value == null) {
            return;
        }
        if (isValueReference(value)) {
            setVBProperty(component, name, value);
        } else {
            component.getAttributes().put(name, convert(component, name, value));
        }
    }

    /**
     * Sets an attribute of a component as written, expression or not, when it is given: for
     * the attributes that another part evaluates later.
     */
    protected static void setLiteralProperty(UIComponent component, String name,
                                             String value) {
        if (value != null) {
            component.getAttributes().put(name, value);
        }
    }

    /** Sets a value binding on a component, when the value is an expression. */
    protected void setVBProperty(UIComponent component, String name, String value) {
        if (value != null && isValueReference(value)) {
            Application app = FacesContext.getCurrentInstance().getApplication();
            component.setValueBinding(name, app.createValueBinding(value));
        }
    }

    private static Object convert(UIComponent component, String name, String value) {
        PropertyDescriptor pd = (PropertyDescriptor)
            IlvBeanUtil.getPropertyDescriptors(component.getClass()).get(name);
        Class type = pd == null || pd.getWriteMethod() == null ? null : pd.getPropertyType();
        if (type == Boolean.TYPE || type == Boolean.class) {
            return Boolean.valueOf(value);
        } else if (type == Integer.TYPE || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == Double.TYPE || type == Double.class) {
            return Double.valueOf(value);
        }
        return value;
    }
}
