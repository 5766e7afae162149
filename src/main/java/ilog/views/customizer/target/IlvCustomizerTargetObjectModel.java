package ilog.views.customizer.target;

import ilog.views.customizer.IlvCustomizerException;

import java.beans.PropertyDescriptor;

/**
 * A customizer target model whose properties are (mostly) the bean properties of an object.
 */
public interface IlvCustomizerTargetObjectModel extends IlvCustomizerTargetModel {

    Object getTargetObject();

    void setTargetObject(Object targetObject);

    /** Returns the descriptor of a bean property, <code>null</code> if none. */
    PropertyDescriptor getPropertyDescriptor(Object bean, String name) throws IlvCustomizerException;
}
