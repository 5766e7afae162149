/*
 * Gives JavaBeans tools the description of IlvSinglePieRenderer: a bean descriptor with no extra
 * attributes, the inherited properties with strokeOn added in front, and icons per kind that fall
 * back to the superclass when none is loaded.
 */
package ilog.views.chart.renderer;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * This class contains additional bean info information
 * about the {@link IlvSinglePieRenderer} class.
 */

public class IlvSinglePieRendererBeanInfo extends IlvBeanInfo {

    // The renderer class
    private static final Class rendererClass = IlvSinglePieRenderer.class;

    // Get the bean descriptor for this component
    public BeanDescriptor getBeanDescriptor() {
	return createBeanDescriptor(rendererClass, 
				    new Object[] {
				    });
    }

    // Returns additional BeanInfos
    public BeanInfo[] getAdditionalBeanInfo() {
	// Returning null tells the introspector there are no additional BeanInfo objects to merge.
	return null;
    }
    
    // Returns the PropertyDescriptors for this bean
    public PropertyDescriptor[] getPropertyDescriptors() {
	BeanInfo[] beanInfos = getSuperClassBeanInfo(rendererClass);
	PropertyDescriptor[] desc =
	    beanInfos[0].getPropertyDescriptors();
	// A null inherited array counts as zero, so res then holds only strokeOn.
	int count = (desc!=null) ? desc.length : 0;
	PropertyDescriptor[] contrib = new PropertyDescriptor[] {
		createPropertyDescriptor(rendererClass, 
					 "strokeOn", 
					 null)};
	// With 8 inherited descriptors res gets 9 slots: strokeOn at index 0 and the inherited ones at
	// 1 to 8, because the first copy writes from offset contrib.length.
	PropertyDescriptor[] res = 
	    new PropertyDescriptor[count+contrib.length];
	if (count>0)
	    System.arraycopy(desc,  
			     0, 
			     res, 
			     contrib.length, 
			     count);
	if (contrib.length>0)
	    System.arraycopy(contrib, 
			     0, 
			     res, 
			     0, 
			     contrib.length);
	return res;
    }

    // returns an icon for this bean
    public Image getIcon(int iconKind) {
	Image icon = null;
	switch(iconKind) {
	case BeanInfo.ICON_COLOR_16x16:
	    icon = loadImage("IlvSinglePieRendererColor16.gif");
	    break;
	case BeanInfo.ICON_COLOR_32x32:
	    icon = loadImage("IlvSinglePieRendererColor32.gif");
	    break;
	case BeanInfo.ICON_MONO_16x16:
	    icon = loadImage("IlvSinglePieRendererMono16.gif");
	    break;
	case BeanInfo.ICON_MONO_32x32:
	    icon = loadImage("IlvSinglePieRendererMono32.gif");
	    break;
	}
	// Kinds other than the four listed, or a load that yields null, return the superclass icon
	// instead.
	return icon!=null ? icon : super.getIcon(iconKind);
    }
}
