/*
 * Gives GUI builders the JavaBeans metadata for IlvSingleAreaRenderer. It returns a bean
 * descriptor built by an IlvBeanInfo helper, the property descriptors inherited through the
 * superclass bean info, and GIF icons in the four standard BeanInfo kinds.
 */
package ilog.views.chart.renderer;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class IlvSingleAreaRendererBeanInfo extends IlvBeanInfo
{

    /**
     * Bean class passed to every descriptor helper below.
     */
    private static final Class singleAreaRendererClass = IlvSingleAreaRenderer.class;
    
    public IlvSingleAreaRendererBeanInfo()
    {
    }


	public BeanInfo[] getAdditionalBeanInfo()
	{
		// Returning null tells java.beans introspection there is no extra BeanInfo to combine.
		return null;
	}
    
    public BeanDescriptor getBeanDescriptor()
    {
       return createBeanDescriptor(singleAreaRendererClass,
            new Object[] {
        });
    }


    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Only element 0 of the superclass bean info array is read.
        PropertyDescriptor [] ret = getSuperClassBeanInfo(singleAreaRendererClass)[0].getPropertyDescriptors();
        int superPropsCount = (ret != null) ? ret.length : 0;
        PropertyDescriptor [] pd = new PropertyDescriptor[] {
        };
        // The result holds pd entries at the front and inherited ones after them. With pd empty,
        // it equals the inherited list, or is an empty array when that list is null.
        PropertyDescriptor [] propertyDescriptors = new PropertyDescriptor[superPropsCount + pd.length];
        if (superPropsCount > 0)
        {
            System.arraycopy(ret, 0, propertyDescriptors, pd.length, superPropsCount);
        }
        if (pd.length > 0)
        {
            System.arraycopy(pd, 0, propertyDescriptors, 0, pd.length);
        }
        return propertyDescriptors;
    }
    
    
    public Image getIcon(int iconKind)
    {
        Image image = null;
        switch (iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
                 image = loadImage("IlvSingleAreaRendererColor16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                 image = loadImage("IlvSingleAreaRendererColor32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                 image = loadImage("IlvSingleAreaRendererMono16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                 image = loadImage("IlvSingleAreaRendererMono32.gif");
                break;
        }
        // Unknown kinds and null loadImage results use the superclass icon instead.
        return (image == null) ? super.getIcon(iconKind) : image;        
    }


}
