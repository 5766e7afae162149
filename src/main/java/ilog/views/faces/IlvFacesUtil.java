package ilog.views.faces;

import ilog.views.faces.dhtml.renderkit.IlvDHTMLUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Helpers of the JSF components: logging, session attributes, and properties that take
 * their value from a value binding, else from a local field.
 */
public class IlvFacesUtil {

    private static final Logger LOGGER = Logger.getLogger("ilog.views.faces");

    private static final String LOCAL_SET = "ilog.views.faces.localValueSet.";

    private static final String RENDERED_BINDINGS = "ilog.views.faces.renderedBindings";

    /** Logs a message at the fine level. */
    public static void log(String message) {
        LOGGER.fine(message);
    }

    /** Logs a message whatever the level set. */
    public static void logAnyway(String message) {
        LOGGER.info(message);
    }

    /** Logs an exception whatever the level set. */
    public static void logAnyway(Throwable t) {
        LOGGER.log(Level.WARNING, t.getMessage(), t);
    }

    /** Returns an attribute of the session of the current faces request. */
    public static Object getSessionAttribute(String name) {
        return FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(name);
    }

    /**
     * Sets an attribute of the session of the current faces request; <code>null</code>
     * removes it.
     */
    public static void setSessionAttribute(String name, Object value) {
        if (value == null) {
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap().remove(name);
        } else {
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
                .put(name, value);
        }
    }

    /**
     * Notes a binding expression that a page of the session writes for its client, which
     * sends it back with its requests.
     */
    public static synchronized void addRenderedBinding(String expression) {
        Set<String> bindings = (Set<String>) getSessionAttribute(RENDERED_BINDINGS);
        if (bindings == null) {
            bindings = Collections.synchronizedSet(new HashSet<String>());
            setSessionAttribute(RENDERED_BINDINGS, bindings);
        }
        bindings.add(expression);
    }

    /** Returns whether a page of the session wrote a binding expression that a request sends. */
    public static boolean isRenderedBinding(String expression) {
        Set<String> bindings = (Set<String>) getSessionAttribute(RENDERED_BINDINGS);
        return bindings != null && bindings.contains(expression);
    }

    /**
     * Returns the value of a primitive property: the local value once set, else the value of
     * its value binding, else the local (default) value.
     */
    public static Object getPrimitivePropertyValue(UIComponent component, String name,
                                                   boolean local) {
        Object value = Boolean.valueOf(local);
        if (!component.getAttributes().containsKey(LOCAL_SET + name)) {
            Object bound = IlvDHTMLUtil.getObjectFromModel(FacesContext.getCurrentInstance(),
                                                        component, name);
            if (bound != null) {
                value = bound instanceof Boolean ? bound : Boolean.valueOf(bound.toString());
            }
        }
        return value;
    }

    /** Records that the local value of a primitive property was set. */
    public static void setPrimitiveLocalValueSet(UIComponent component, String name) {
        component.getAttributes().put(LOCAL_SET + name, Boolean.TRUE);
    }

    /**
     * Returns the value of a property: the value of its value binding when it has one and it
     * is not <code>null</code>, else the local value.
     */
    public static Object getPropertyValue(UIComponent component, String name, Object local) {
        Object bound = IlvDHTMLUtil.getObjectFromModel(FacesContext.getCurrentInstance(),
                                                        component, name);
        return bound != null ? bound : local;
    }

    /**
     * Writes the local value of a primitive property, once set, to its value binding.
     */
    public static void updateModelFromPrimitiveValue(FacesContext context,
                                                     UIComponent component, String name,
                                                     boolean value) {
        if (component.getAttributes().containsKey(LOCAL_SET + name)) {
            updateModelFromValue(context, component, name, Boolean.valueOf(value));
        }
    }

    /** Writes a local value that is not <code>null</code> to its value binding. */
    public static void updateModelFromValue(FacesContext context, UIComponent component,
                                            String name, Object value) {
        ValueBinding vb = component.getValueBinding(name);
        if (vb != null && value != null && !vb.isReadOnly(context)) {
            vb.setValue(context, value);
        }
    }
}
