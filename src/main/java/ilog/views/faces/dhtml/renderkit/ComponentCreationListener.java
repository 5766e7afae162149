package ilog.views.faces.dhtml.renderkit;

import java.io.IOException;
import java.io.Writer;

import javax.faces.component.UIComponent;

/**
 * Writes the script that ties a component to another one once that other one is rendered.
 */
public abstract class ComponentCreationListener {

    private final UIComponent component;
    private final String property;

    /**
     * Creates a listener.
     * @param component The component that waits for another one.
     * @param data Data of the listener, which the listeners of the chart views do not use.
     * @param property The property that ties the components.
     */
    public ComponentCreationListener(UIComponent component, Object data, String property) {
        this.component = component;
        this.property = property;
    }

    /** Returns the component that waits for another one. */
    public UIComponent getComponent() {
        return component;
    }

    /** Returns the property that ties the components. */
    public String getProperty() {
        return property;
    }

    /**
     * Writes the script to run once a component is rendered.
     * @param writer The writer, inside the script element of the component rendered.
     * @param component The component rendered.
     */
    public abstract void onComponentCreated(Writer writer, UIComponent component)
        throws IOException;
}
