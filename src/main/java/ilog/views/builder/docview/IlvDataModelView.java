package ilog.views.builder.docview;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A view of the data of a document.
 */
public class IlvDataModelView extends JPanel {
    private IlvApplication application;

    public IlvDataModelView() {
        super(new BorderLayout());
    }

    /** Shows a document, or none for <code>null</code>. */
    public void initializeView(IlvDocument document) {
        if (document != null) {
            application = document.getApplication();
        }
    }

    /** Returns the application of the last document shown, or <code>null</code>. */
    public IlvApplication getApplication() {
        return application;
    }
}
