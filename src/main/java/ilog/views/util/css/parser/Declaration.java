package ilog.views.util.css.parser;

import ilog.views.util.styling.IlvCSSDeclaration;

/**
 * A declaration of a rule: a property name and its value.
 */
public class Declaration implements IlvCSSDeclaration {

    /** The property name. */
    public String _source;
    private String value;
    private Rule rule;

    public Declaration() {
    }

    Declaration(String property, String value, Rule rule) {
        _source = property.intern();
        this.value = value;
        this.rule = rule;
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

    /** Returns the rule that holds this declaration, <code>null</code> if none. */
    public Rule getRule() {
        return rule;
    }

    public String toString() {
        return _source + ": " + value;
    }
}
