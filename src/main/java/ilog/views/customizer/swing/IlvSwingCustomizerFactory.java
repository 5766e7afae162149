package ilog.views.customizer.swing;

import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.internal.IlvCustomizerPropertyAttributes;

import javax.swing.JComponent;

/**
 * Makes the editor components of the properties of a {@link IlvSwingCustomizer} form, shows
 * values in them and hands the edits to the customizer.
 */
public abstract class IlvSwingCustomizerFactory {

    private IlvSwingCustomizer customizer;

    /** Returns the customizer whose editors the factory makes. */
    public IlvSwingCustomizer getCustomizer() {
        return customizer;
    }

    void setCustomizer(IlvSwingCustomizer customizer) {
        this.customizer = customizer;
    }

    /**
     * Makes the editor of a property, showing its value, and sets it on the attributes.
     * @throws IlvCustomizerException If the value cannot be read.
     */
    public abstract JComponent createPropertyEditorComponent(IlvCustomizerPropertyAttributes attrs)
        throws IlvCustomizerException;

    /** Shows a value in an editor made by this factory, without firing an edit. */
    public abstract void setDisplayedValue(JComponent editor, IlvCustomizerPropertyAttributes attrs,
                                           Object value);

    /** Makes the edits of an editor reach the customizer. */
    public abstract void connect(JComponent editor, IlvCustomizerPropertyAttributes attrs);

    /** Tells whether each property shows whether it is set. */
    public boolean isDeclarationStatusIconEnabled() {
        return true;
    }

    /** Tells whether values with no editor of their own can be edited as text. */
    public boolean isEditAsTextEnabled() {
        return true;
    }
}
