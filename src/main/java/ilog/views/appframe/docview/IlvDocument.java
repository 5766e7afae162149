package ilog.views.appframe.docview;

import ilog.views.appframe.IlvApplication;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A document of an application. It tells when it is modified (property "modified").
 */
public class IlvDocument {
    private final IlvApplication application;
    private boolean modified;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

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
        boolean old = this.modified;
        this.modified = modified;
        changes.firePropertyChange("modified", old, modified);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }
}
