/*
 * Supplies JavaBeans introspection metadata for IlvSimpleCompositeChartRenderer to builder tools.
 * The bean descriptor and icons come from IlvBeanInfo helpers. The property list reuses the
 * descriptors reported by the superclass bean info and adds none of its own.
 */
package ilog.views.chart.renderer;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class IlvSimpleCompositeChartRendererBeanInfo extends IlvBeanInfo
{

    /**
     * Class that every descriptor lookup in this bean info is built for.
     */
    private static final Class simpleCompositeRendererClass = IlvSimpleCompositeChartRenderer.class;
    
    public IlvSimpleCompositeChartRendererBeanInfo()
    {
    }


	public BeanInfo[] getAdditionalBeanInfo()
	{
		// Under java.beans, a null result means no additional BeanInfo objects are merged in.
		return null;
	}
    
    public BeanDescriptor getBeanDescriptor()
    {
       return createBeanDescriptor(simpleCompositeRendererClass,
            new Object[] {
        });
    }


    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Own descriptors in pd go first and inherited ones follow at offset pd.length. Since pd
        // is empty, the result is just the inherited list, and a null inherited list yields an
        // empty array rather than null.
        PropertyDescriptor [] ret = getSuperClassBeanInfo(simpleCompositeRendererClass)[0].getPropertyDescriptors();
        int superPropsCount = (ret != null) ? ret.length : 0;
        PropertyDescriptor [] pd = new PropertyDescriptor[] {
        };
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
                 image = loadImage("IlvSimpleCompositeChartRendererColor16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                 image = loadImage("IlvSimpleCompositeChartRendererColor32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                 image = loadImage("IlvSimpleCompositeChartRendererMono16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                 image = loadImage("IlvSimpleCompositeChartRendererMono32.gif");
                break;
        }
        // Any other kind, or a null from loadImage, falls back to the superclass icon.
        return (image == null) ? super.getIcon(iconKind) : image;        
    }


}
