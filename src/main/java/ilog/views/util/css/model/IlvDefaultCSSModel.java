/*
 * Answers the matching queries of style sheets over a tree of IlvCSSNode objects by casting each
 * element to a node and reading its type, id, classes and children from it. Attribute lookups all
 * go through getValueAsObject, which prefers a value set on the node and otherwise reads the bean
 * property of that name by reflection; getValue only turns that result into a string.
 */
package ilog.views.util.css.model;

import ilog.views.util.css.IlvBeanUtil;
import ilog.views.util.css.IlvCSSModel;

import java.beans.PropertyDescriptor;

/**
 * A CSS model made of {@link IlvCSSNode}s. The value of an attribute of a node is the
 * attribute set on the node, else the bean property of that name.
 */
public class IlvDefaultCSSModel implements IlvCSSModel {

    private IlvCSSNode root;

    public IlvDefaultCSSModel() {
    }

    public IlvDefaultCSSModel(IlvCSSNode root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    protected void setRoot(IlvCSSNode root) {
        this.root = root;
    }

    public String getType(Object element) {
        return ((IlvCSSNode) element).getType();
    }

    public String getID(Object element) {
        return ((IlvCSSNode) element).getID();
    }

    public String getCSSclasses(Object element) {
        return ((IlvCSSNode) element).getCSSclasses();
    }

    public String getValue(Object element, String propertyName) {
        Object value = getValueAsObject(element, propertyName);
        return value != null ? value.toString() : null;
    }

    public Object getValueAsObject(Object element, String propertyName) {
        IlvCSSNode node = (IlvCSSNode) element;
        Object value = node.getAttribute(propertyName);
        // A value set on the node wins even when the bean has a property of the same name; a node
        // without a bean has nothing else to read, so null is returned.
        if (value != null || node.getBean() == null) {
            return value;
        }
        PropertyDescriptor pd = (PropertyDescriptor)
            IlvBeanUtil.getPropertyDescriptors(node.getBean().getClass()).get(propertyName);
        if (pd == null || pd.getReadMethod() == null) {
            return null;
        }
        try {
            // A getter that throws gives null, as if the attribute were absent, instead of failing
            // the match.
            return pd.getReadMethod().invoke(node.getBean(), new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    public Object[] getChildrenAsArray(Object element) {
        return ((IlvCSSNode) element).getChildren();
    }
}
