package ilog.views.customizer.styling.internal;

import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.internal.IlvCustomizerModel;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;

/**
 * The customizer model of rule customizers: each property is read and written by the target
 * model of its descriptor (the rule customizer, which writes declarations).
 */
public class IlvDefaultCSSCustomizerModel implements IlvCustomizerModel {

    public Object getValue(IlvCustomizerPropertyDescriptor pd) throws IlvCustomizerException {
        return pd.getTargetModel().getValue(pd);
    }

    public void setValue(IlvCustomizerPropertyDescriptor pd, Object value) throws IlvCustomizerException {
        pd.getTargetModel().setValue(pd, value);
    }
}
