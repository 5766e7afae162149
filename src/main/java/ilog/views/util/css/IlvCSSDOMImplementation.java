package ilog.views.util.css;

import ilog.views.util.css.parser.Declaration;

/**
 * Creates the parts of style rules.
 */
public class IlvCSSDOMImplementation {

    /** Returns a new declaration with no property and no value. */
    public Declaration createDeclaration() {
        return new Declaration();
    }
}
