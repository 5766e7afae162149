package ilog.views.util.servlet.event;

import ilog.views.util.servlet.model.IlvMenuItem;

import java.awt.event.ActionEvent;

/**
 * The event of a popup menu item chosen in a browser: the item, the servlet action that
 * carried the choice, the graphic component and the object the menu was opened on.
 */
public class ServletActionEvent extends ActionEvent {

    private final transient Object servletEvent;
    private transient Object graphicComponent;
    private transient Object object;
    private String[] additionalParameters = new String[0];

    /**
     * Creates an event.
     * @param item The menu item chosen.
     * @param servletEvent The servlet action that carried the choice.
     */
    public ServletActionEvent(IlvMenuItem item, Object servletEvent) {
        super(item, ACTION_PERFORMED, item.getLabel());
        this.servletEvent = servletEvent;
    }

    /** Returns the servlet action that carried the choice. */
    public Object getServletEvent() {
        return servletEvent;
    }

    /** Returns the graphic component the menu was opened on. */
    public Object getGraphicComponent() {
        return graphicComponent;
    }

    public void setGraphicComponent(Object component) {
        graphicComponent = component;
    }

    /** Returns the object the menu was opened on, or <code>null</code>. */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Returns the parameters that the page added to the choice. */
    public String[] getAdditionalParameters() {
        return additionalParameters.clone();
    }

    public void setAdditionalParameters(String[] parameters) {
        additionalParameters = parameters.clone();
    }
}
