package ilog.views.builder.docview;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.event.IlvMessageMapper;

import javax.swing.JPanel;

/**
 * A view of a document.
 */
public class IlvSampleView extends JPanel {
    private IlvDocument document;

    /** Shows a document, or none for <code>null</code>. */
    public void initializeView(IlvDocument document) {
        this.document = document;
    }

    public IlvDocument getDocument() {
        return document;
    }

    /** Maps the messages the view handles; the main window calls it. Maps none by default. */
    protected void registerMappings(IlvMessageMapper mapper) {
    }

    /** Maps the messages of the view on the message mapper of the main window. */
    public void installMappings(IlvMessageMapper mapper) {
        registerMappings(mapper);
    }
}
