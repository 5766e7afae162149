/*
 * Describes the logarithmic steps definition as a JavaBean: a bean descriptor with no extra
 * attributes, a single own numberFormat property placed ahead of the inherited properties, and
 * icons chosen by kind. The property array is rebuilt on each call from the superclass bean info,
 * and any icon kind not loaded here falls back to the superclass.
 */
package ilog.views.chart;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * A custom bean descriptor for the {@code IlvLogarithmicStepsDefinition} class.
 */
public class IlvLogarithmicStepsDefinitionBeanInfo extends IlvBeanInfo {
    /**
     * Bean class used by every descriptor and property created in this class.
     */
    private static final Class beanClass = IlvLogarithmicStepsDefinition.class;

    /**
     * Returns the bean descriptor associated with this bean info.
     * @see java.beans.BeanInfo#getBeanDescriptor()
     */
    @Override
    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(beanClass, new Object[] {
        });
    }

    /**
     * Returns <code>null</code>.
     * @see java.beans.BeanInfo#getAdditionalBeanInfo()
     */
    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        // Null means that no additional BeanInfo objects are contributed.
        return null;
    }

    /**
     * Returns the property descriptors associated with the bean.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Takes the descriptors of the first superclass bean info; a null array is treated as zero
        // inherited properties.
        PropertyDescriptor[] inheritedPropertyDescriptors =
            getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
        int inheritedPropertyDescriptorsLengh = inheritedPropertyDescriptors != null
            ? inheritedPropertyDescriptors.length
            : 0;
        PropertyDescriptor[] additionalProperties = new PropertyDescriptor[] {createPropertyDescriptor(beanClass,
                                                                                                       "numberFormat",
                                                                                                       null)
        };
        // With no inherited descriptors the result has length 1 and holds only numberFormat; with
        // three inherited it has length 4, numberFormat at index 0 and the inherited ones at 1 to
        // 3.
        PropertyDescriptor[] pds =
            new PropertyDescriptor[inheritedPropertyDescriptorsLengh + additionalProperties.length];
        if (inheritedPropertyDescriptorsLengh > 0)
            System.arraycopy(inheritedPropertyDescriptors,
                             0,
                             pds,
                             additionalProperties.length,
                             inheritedPropertyDescriptorsLengh);
        if (additionalProperties.length > 0)
            System.arraycopy(additionalProperties,
                             0,
                             pds,
                             0,
                             additionalProperties.length);
        return pds;
    }

    /**
     * Returns an icon of the bean.
     */
    @Override
    public Image getIcon(int kind) {
        Image im = null;
        switch (kind) {
            case BeanInfo.ICON_COLOR_16x16:
                im = loadImage("IlvLogarithmicStepsDefinitionColor16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                im = loadImage("IlvLogarithmicStepsDefinitionColor32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                im = loadImage("IlvLogarithmicStepsDefinitionMono16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                im = loadImage("IlvLogarithmicStepsDefinitionMono32.gif");
                break;
        }
        // An unmatched kind or a null image from loadImage leaves im null, so the superclass icon
        // is returned.
        return im == null ? super.getIcon(kind) : im;
    }
}
