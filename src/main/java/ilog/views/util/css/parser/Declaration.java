package ilog.views.util.css.parser;

import ilog.views.util.styling.IlvCSSDeclaration;

/**
 * A declaration of a rule: a property name and its value.
 */
public class Declaration implements IlvCSSDeclaration {

    /** The property name. */
    public String _source;
    private String value;

    public Declaration() {
    }

    Declaration(String property, String value) {
        _source = property.intern();
        this.value = value;
    }

    public String getProperty() {
        return _source;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
