package ilog.views.appframe.settings;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of the settings of an application: a name, attributes and child elements.
 */
public class IlvSettingsElement {
    private final Element element;

    /** Creates a settings element on an XML element. */
    public IlvSettingsElement(Element element) {
        this.element = element;
    }

    /**
     * Returns the first child element of a name, or <code>null</code>.
     * @param attribute An attribute the child must have, or <code>null</code>.
     * @param value The value of that attribute.
     */
    public IlvSettingsElement getChild(String name, String attribute, String value) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)
                && (attribute == null || ((Element) n).getAttribute(attribute).equals(value))) {
                return new IlvSettingsElement((Element) n);
            }
        }
        return null;
    }

    /** Returns the child elements of a name. */
    public IlvSettingsElement[] getChildren(String name) {
        List l = new ArrayList();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                l.add(new IlvSettingsElement((Element) n));
            }
        }
        return (IlvSettingsElement[]) l.toArray(new IlvSettingsElement[l.size()]);
    }

    /** Returns the value of an attribute, or <code>null</code>. */
    public String getString(String attribute) {
        return element.hasAttribute(attribute) ? element.getAttribute(attribute) : null;
    }
}
