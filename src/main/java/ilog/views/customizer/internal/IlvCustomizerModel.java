package ilog.views.customizer.internal;

import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;

/**
 * How a customizer reads and writes the properties its editors show.
 */
public interface IlvCustomizerModel {

    Object getValue(IlvCustomizerPropertyDescriptor pd) throws IlvCustomizerException;

    void setValue(IlvCustomizerPropertyDescriptor pd, Object value) throws IlvCustomizerException;
}
