package ilog.views.chart.rwc.styling;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM utilities for the translation.
 */
public class IlvDOMUtil {

    /**
     * Returns the first child element of a parent with the given namespace and local name,
     * after appending one to the parent if it has none.
     */
    public static Element getOrCreateChildElementNS(String ns, String name, Element parent,
                                                    Document doc) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getLocalName())
                && ns.equals(n.getNamespaceURI())) {
                return (Element) n;
            }
        }
        Element child = doc.createElementNS(ns, name);
        parent.appendChild(child);
        return child;
    }

    /**
     * Returns, for each parent, its child element of the given namespace and local name,
     * created when missing.
     */
    public static Element[] getChildrenNS(Element[] parents, String ns, String name,
                                          Document doc) {
        Element[] children = new Element[parents.length];
        for (int i = 0; i < parents.length; i++) {
            children[i] = getOrCreateChildElementNS(ns, name, parents[i], doc);
        }
        return children;
    }
}
