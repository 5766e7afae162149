package ilog.views.builder.editor;

import ilog.views.builder.event.StyleChangeListener;

/**
 * A control that edits one CSS property and fires the declarations it makes.
 */
public interface IlvCSSMicroCustomizer {
    /** Shows a value, without firing. */
    void setObject(Object object);

    /** Returns the name of the state the customizer edits, or <code>null</code>. */
    String getStateName();

    void addStyleChangeListener(StyleChangeListener l);

    void removeStyleChangeListener(StyleChangeListener l);
}
