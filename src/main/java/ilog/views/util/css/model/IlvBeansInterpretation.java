package ilog.views.util.css.model;

import ilog.views.util.css.IlvApplicableDeclarationCollection;
import ilog.views.util.css.IlvBeanUtil;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.IlvMapBasedApplicableDeclarationCollection;
import ilog.views.util.cssbeans.IlvApplicableDeclarationsStatus;
import ilog.views.util.cssbeans.IlvCSSBeans;

import java.beans.PropertyDescriptor;

/**
 * A CSS engine that styles the beans of a model, and can record the values it changes in a
 * {@link IlvBeanStateCache}.
 */
public class IlvBeansInterpretation extends IlvCSSBeans {

    transient IlvBeanStateCache stateCache;

    public IlvBeansInterpretation() {
    }

    protected void beforeSet(Object bean, PropertyDescriptor pd) {
        if (stateCache != null) {
            stateCache.record(bean, pd);
        }
    }

    /**
     * Sets a property of a bean as a declaration does: its value is first recorded when the
     * bean is recorded.
     * @throws IllegalArgumentException If the bean has no writable property of the name.
     */
    public void setBeanProperty(Object bean, String name, Object value) throws Exception {
        PropertyDescriptor pd = (PropertyDescriptor)
            IlvBeanUtil.getPropertyDescriptors(bean.getClass()).get(name);
        if (pd == null || pd.getWriteMethod() == null) {
            throw new IllegalArgumentException("No property " + name + " in " + bean.getClass());
        }
        beforeSet(bean, pd);
        pd.getWriteMethod().invoke(bean, new Object[] {value});
    }

    /**
     * Applies the declarations that match an element to a bean.
     * @param model The model.
     * @param root The root of the model.
     * @param element The element.
     * @param bean The bean, or <code>null</code> to create one of the class that the
     *        <code>class</code> declaration names.
     * @param create Whether a bean may be created when none is given.
     * @param pseudoClasses The pseudo-classes of the element.
     * @return The bean, or <code>null</code> if none was given or created.
     */
    public Object createBeanAndApplyDeclarations(IlvCSSModel model, Object root, Object element,
                                                 Object bean, boolean create,
                                                 String[] pseudoClasses) throws Exception {
        IlvApplicableDeclarationCollection decls =
            getDeclarations(model, root, element, pseudoClasses);
        if (bean == null && create && decls instanceof IlvMapBasedApplicableDeclarationCollection) {
            Object className = ((IlvMapBasedApplicableDeclarationCollection) decls).get("class");
            if (className != null) {
                bean = Class.forName(className.toString().trim()).newInstance();
            }
        }
        if (bean != null) {
            applyDeclarations(model, null, bean, decls, new IlvApplicableDeclarationsStatus(),
                              pseudoClasses);
        }
        return bean;
    }
}
