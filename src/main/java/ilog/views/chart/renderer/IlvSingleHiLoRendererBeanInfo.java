/*
 * Describes IlvSingleHiLoRenderer to JavaBeans tools: a bean descriptor with no extra attributes,
 * a property list with four renderer properties placed ahead of the inherited ones, and icons
 * chosen by kind. getPropertyDescriptors merges the parent class's descriptors behind the local
 * ones, and getIcon falls back to the inherited icon when no local image is found.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.beans.editor.IlvHiLoRendererTypeEditor;
import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * This class contains additional bean info information
 * about the {@link IlvSingleHiLoRenderer} class.
 */

public class IlvSingleHiLoRendererBeanInfo extends IlvBeanInfo {

    // The renderer class
    private static final Class rendererClass = IlvSingleHiLoRenderer.class;

    // Get the bean descriptor for this component
    public BeanDescriptor getBeanDescriptor() {
	return createBeanDescriptor(rendererClass, 
				    new Object[] {
				    });
    }

    // Returns additional BeanInfos
    public BeanInfo[] getAdditionalBeanInfo() {
	return null;
    }
    
    // Returns the PropertyDescriptors for this bean
    public PropertyDescriptor[] getPropertyDescriptors() {
	// Only the first entry of the returned array is read; it supplies the inherited properties.
	BeanInfo[] beanInfos = getSuperClassBeanInfo(rendererClass);
	PropertyDescriptor[] desc =
	    beanInfos[0].getPropertyDescriptors();
	int count = (desc!=null) ? desc.length : 0;
	// The type property gets a key/value pair naming IlvHiLoRendererTypeEditor as its property
	// editor class; the other three pass null for no extra attributes.
	PropertyDescriptor[] contrib = 
	    new PropertyDescriptor[] {
		createPropertyDescriptor(rendererClass, 
					 "riseStyle", 
					 null),
		createPropertyDescriptor(rendererClass, 
					 "fallStyle", 
					 null),
		createPropertyDescriptor(rendererClass, 
					 "widthPercent", 
					 null),
		createPropertyDescriptor(rendererClass, 
					 "type", 
					 new Object[] {
					     "propertyEditorClass", 
					     IlvHiLoRendererTypeEditor.class
					 })};
	// Local descriptors fill the front and inherited ones follow: with 6 inherited, res has 10
	// slots, local at 0 to 3 and inherited at 4 to 9.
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
	    icon = loadImage("IlvSingleHiLoRendererColor16.gif");
	    break;
	case BeanInfo.ICON_COLOR_32x32:
	    icon = loadImage("IlvSingleHiLoRendererColor32.gif");
	    break;
	case BeanInfo.ICON_MONO_16x16:
	    icon = loadImage("IlvSingleHiLoRendererMono16.gif");
	    break;
	case BeanInfo.ICON_MONO_32x32:
	    icon = loadImage("IlvSingleHiLoRendererMono32.gif");
	    break;
	}
	// An unlisted kind, or a load that leaves icon null, returns the superclass icon instead.
	return icon!=null ? icon : super.getIcon(iconKind);
    }
}
