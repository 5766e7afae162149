package ilog.views.appframe.docview;

import ilog.views.appframe.IlvApplication;

/**
 * A document of an application. It knows whether it is modified.
 */
public class IlvDocument {
    private final IlvApplication application;
    private boolean modified;

    /** Creates a document of an application. */
    public IlvDocument(IlvApplication application) {
        this.application = application;
    }

    /** Returns the application of the document. */
    public IlvApplication getApplication() {
        return application;
    }

    /** Tells whether the document changed since it was created or saved. */
    public boolean isModified() {
        return modified;
    }

    /** Marks the document as modified or not. */
    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
