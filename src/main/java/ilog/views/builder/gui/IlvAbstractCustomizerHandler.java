package ilog.views.builder.gui;

import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.editor.IlvCSSCustomizer;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;

/**
 * Gives the customizer of the objects it matches. The document tells it its style changes.
 */
public abstract class IlvAbstractCustomizerHandler implements StyleChangeListener {
    private IlvBuilderDocument document;

    public IlvBuilderDocument getDocument() {
        return document;
    }

    public void setDocument(IlvBuilderDocument document) {
        this.document = document;
    }

    /** Tells whether this handler edits an object of a class. */
    public abstract boolean match(Object object, Class type);

    /** Returns the customizer of an object of a document. */
    public abstract IlvCSSCustomizer getCustomizer(IlvBuilderDocument doc, Object object);

    /** Called when the document applies a style change. Does nothing by default. */
    public void styleChange(StyleChangeEvent e) {
    }
}
