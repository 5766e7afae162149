package ilog.views.customizer.internal;

import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;

import javax.swing.JComponent;

/**
 * A property of a customizer form, and the editor made for it.
 */
public class IlvCustomizerPropertyAttributes {

    private final IlvCustomizerPropertyDescriptor descriptor;
    private JComponent editorComponent;
    private JComponent statusComponent;

    public IlvCustomizerPropertyAttributes(IlvCustomizerPropertyDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public IlvCustomizerPropertyDescriptor getPropertyDescriptor() {
        return descriptor;
    }

    public String getPropertyName() {
        return descriptor.getPropertyName();
    }

    public Class getPropertyType() {
        return descriptor.getPropertyType();
    }

    public JComponent getEditorComponent() {
        return editorComponent;
    }

    public void setEditorComponent(JComponent editorComponent) {
        this.editorComponent = editorComponent;
    }

    /** Returns the component that shows whether the property is set, or <code>null</code>. */
    public JComponent getStatusComponent() {
        return statusComponent;
    }

    public void setStatusComponent(JComponent statusComponent) {
        this.statusComponent = statusComponent;
    }
}
