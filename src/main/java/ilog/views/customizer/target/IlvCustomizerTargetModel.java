package ilog.views.customizer.target;

import ilog.views.customizer.IlvCustomizerException;

import java.beans.PropertyDescriptor;

/**
 * What a customizer edits: named properties, read and written through their descriptors.
 */
public interface IlvCustomizerTargetModel {

    /**
     * Returns the descriptor of a property that a form names.
     * @param name The property name.
     * @param targetId The object the property belongs to, <code>null</code> for the target
     *        itself.
     * @param label The label shown, or <code>null</code>.
     * @throws IlvCustomizerException If there is no such property.
     */
    IlvCustomizerPropertyDescriptor createPropertyDescriptor(String name, String targetId,
                                                             String label)
        throws IlvCustomizerException;

    Object getValue(IlvCustomizerPropertyDescriptor pd) throws IlvCustomizerException;

    void setValue(IlvCustomizerPropertyDescriptor pd, Object value) throws IlvCustomizerException;

    /** Returns the bean property descriptor of a property, <code>null</code> if none. */
    PropertyDescriptor getPropertyDescriptor(IlvCustomizerPropertyDescriptor pd)
        throws IlvCustomizerException;

    /** Tells whether the customizer shows whether the property is set. */
    boolean supportsDeclarationStatus(IlvCustomizerPropertyDescriptor pd)
        throws IlvCustomizerException;

    /** Tells whether the property is set (for example declared in a style rule). */
    boolean isPropertySet(IlvCustomizerPropertyDescriptor pd) throws IlvCustomizerException;
}
