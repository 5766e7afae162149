package ilog.views.util.css.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of a {@link IlvDefaultCSSModel}: a bean with a CSS type, id, classes, attributes
 * and children.
 */
public class IlvCSSNode {

    private final Object bean;
    private final String type;
    private final String id;
    private final String classes;
    private final Map attributes = new HashMap();
    private final List children = new ArrayList();

    /**
     * Creates a node.
     * @param bean The bean the node stands for.
     * @param type The CSS type.
     * @param id The id, or <code>null</code>.
     * @param classes The CSS classes, separated by spaces, or <code>null</code>.
     */
    public IlvCSSNode(Object bean, String type, String id, String classes) {
        this.bean = bean;
        this.type = type;
        this.id = id;
        this.classes = classes;
    }

    public Object getBean() {
        return bean;
    }

    public String getType() {
        return type;
    }

    public String getID() {
        return id;
    }

    public String getCSSclasses() {
        return classes;
    }

    /** Sets an attribute, which answers before the bean properties of the same name. */
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /** Returns an attribute set, or <code>null</code>. */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /** Adds a child node and returns it. */
    public IlvCSSNode add(IlvCSSNode child) {
        children.add(child);
        return child;
    }

    public Object[] getChildren() {
        return children.toArray();
    }

    public String toString() {
        return type + (id != null ? "#" + id : "");
    }
}
