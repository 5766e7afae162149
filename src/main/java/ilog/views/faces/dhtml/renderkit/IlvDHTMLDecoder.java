package ilog.views.faces.dhtml.renderkit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;

/**
 * Reads back the properties that the script proxy of a component sent with a form, and sets
 * them on the component.
 */
public class IlvDHTMLDecoder {

    private final Map<String, String> parameters;
    private final UIComponent component;
    private final Map<String, Object> updates = new HashMap<String, Object>();

    /**
     * Creates a decoder.
     * @param parameters The parameters of the component, by property name.
     * @param component The component.
     */
    public IlvDHTMLDecoder(Map<String, String> parameters, UIComponent component) {
        this.parameters = parameters;
        this.component = component;
    }

    private void update(String name, Object value) {
        component.getAttributes().put(name, value);
        updates.put(name, value);
    }

    /** Decodes a string property. */
    public void decodeStringProperty(String name) {
        String value = parameters.get(name);
        if (value != null) {
            update(name, value);
        }
    }

    /** Decodes the id of a component that a property refers to. */
    public void decodeDependencyProperty(String name) {
        decodeStringProperty(name);
    }

    /** Decodes a boolean property. */
    public void decodeBooleanProperty(String name) {
        String value = parameters.get(name);
        if (value != null) {
            update(name, Boolean.valueOf(value));
        }
    }

    /** Decodes a double property; a value that is not a number is ignored. */
    public void decodeDoubleProperty(String name) {
        String value = parameters.get(name);
        try {
            if (value != null) {
                update(name, Double.valueOf(value));
            }
        } catch (NumberFormatException e) {
            // keep the value of the component
        }
    }

    /** Decodes an integer property; a value that is not a number is ignored. */
    public void decodeIntegerProperty(String name) {
        String value = parameters.get(name);
        try {
            if (value != null) {
                update(name, Integer.valueOf(value));
            }
        } catch (NumberFormatException e) {
            // keep the value of the component
        }
    }

    /** Decodes a color property, six hexadecimal digits with or without <code>#</code>. */
    public void decodeColorProperty(String name) {
        String value = parameters.get(name);
        try {
            if (value != null) {
                update(name, new Color(Integer.parseInt(value.startsWith("#")
                                                        ? value.substring(1) : value, 16)));
            }
        } catch (NumberFormatException e) {
            // keep the value of the component
        }
    }

    /**
     * Decodes a property given by a class name; a value binding of the property is kept.
     */
    public void decodeClassNameOrValueBindingRef(String name, String classAttribute) {
        if (component.getValueBinding(name) == null) {
            decodeStringProperty(classAttribute);
        }
    }

    /** Returns the value decoded for a property, or <code>null</code> if none was. */
    public Object getUpdateData(String name) {
        return updates.get(name);
    }
}
