package ilog.views.builder.editor;

import ilog.views.builder.event.StyleChangeListener;

/**
 * A panel that edits the rule of an object and fires the style changes it makes.
 */
public interface IlvCSSCustomizer {
    /** Shows the properties of an object. */
    void setObject(Object object);

    void addStyleChangeListener(StyleChangeListener l);

    void removeStyleChangeListener(StyleChangeListener l);
}
