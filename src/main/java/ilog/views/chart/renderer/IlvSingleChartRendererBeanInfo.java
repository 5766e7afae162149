/*
 * Describes the single chart renderer to JavaBeans introspection: a bean descriptor with no extra
 * attributes, a property list that puts the style property ahead of those reported by the
 * superclass bean info, and icons picked by kind with a fallback to the inherited icon. Because
 * getAdditionalBeanInfo returns null, the merged array from getPropertyDescriptors is what carries
 * the inherited properties.
 */
package ilog.views.chart.renderer;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * <code>BeanInfo</code> for the <code>IlvSingleChartRenderer</code> class.
 * @see IlvSingleChartRenderer
 */
public class IlvSingleChartRendererBeanInfo extends IlvBeanInfo
{
    private static final Class beanClass = IlvSingleChartRenderer.class;

    /**
     * Returns the bean descripor.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        return createBeanDescriptor(beanClass, new Object [] { });
    }

    /**
     * Returns the additionnal bean infos.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        return null;
    }

    /**
     * Returns the property desciptors.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        BeanInfo [] binfo = getSuperClassBeanInfo(beanClass);
        // Reads the properties from the first superclass bean info only; a null array is treated
        // as having no inherited properties.
        PropertyDescriptor [] parentProps = binfo[0].getPropertyDescriptors();
        int parentPropsLength = 0;
        if (parentProps != null) {
            parentPropsLength = parentProps.length;
        }
        PropertyDescriptor props[] = {
	        createPropertyDescriptor(beanClass,
				   "style",
				   null),
        };

        // Concatenate props with the newly created props
        PropertyDescriptor [] allProps =
            new PropertyDescriptor [parentPropsLength + props.length];
        // The inherited descriptors are shifted past the own ones; with 4 parent properties the
        // array has 5 slots, style at 0 and the parent ones at 1 through 4.
        if (parentPropsLength > 0) {
            System.arraycopy(parentProps, 0, allProps, props.length,
                             parentPropsLength);
        }
        if (props.length > 0) {
            System.arraycopy(props, 0, allProps, 0, props.length);
        }

	return allProps;
    }

    /**
     * Returns the bean icon.
     */
    public Image getIcon(int iconKind)
    {
        Image image = null;

        switch(iconKind)
        {
        case BeanInfo.ICON_COLOR_16x16:
            image = loadImage("IlvSingleChartRendererColor16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            image = loadImage("IlvSingleChartRendererColor32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16:
            image = loadImage("IlvSingleChartRendererMono16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32:
            image = loadImage("IlvSingleChartRendererMono32.gif");
            break;
        }
	// Any kind other than the four handled, or an image that failed to load, returns whatever the
	// superclass gives for that kind.
	return (image == null) ? super.getIcon(iconKind) : image;
    }
}
