package ilog.views.util.css;

/**
 * The view of a tree of objects that style sheets match: each element has a type, an id, CSS
 * classes, attribute values and children.
 * Property names passed to {@link #getValue} and {@link #getValueAsObject} are interned
 * strings.
 */
public interface IlvCSSModel {

    /** Returns the type of an element, which type selectors match. */
    String getType(Object element);

    /** Returns the id of an element, or <code>null</code>. */
    String getID(Object element);

    /** Returns the CSS classes of an element, separated by spaces, or <code>null</code>. */
    String getCSSclasses(Object element);

    /** Returns the value of an attribute of an element as a string, or <code>null</code>. */
    String getValue(Object element, String propertyName);

    /** Returns the value of an attribute of an element, or <code>null</code>. */
    Object getValueAsObject(Object element, String propertyName);

    /** Returns the children of an element, or <code>null</code>. */
    Object[] getChildrenAsArray(Object element);
}
