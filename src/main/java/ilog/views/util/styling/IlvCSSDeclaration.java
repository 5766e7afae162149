package ilog.views.util.styling;

/**
 * A declaration of a style rule: a property name and its value, as written.
 */
public interface IlvCSSDeclaration {

    /** Returns the name of the property. */
    String getProperty();

    /** Returns the value of the property, unquoted. */
    String getValue();
}
