/*
 * Describes IlvDataSetStyle to JavaBeans tools: a bean descriptor, property descriptors and icons.
 * getPropertyDescriptors takes the descriptors of the superclass's bean info and puts three local
 * ones in front of them, each tying renderingType, labeling or labelLayout to its own property
 * editor. getIcon maps each standard icon kind to an image and falls back on the superclass for
 * the rest.
 */
package ilog.views.chart.styling;

import ilog.views.chart.beans.editor.IlvComboRendererTypeEditor;
import ilog.views.chart.beans.editor.IlvLabelLayoutEditor;
import ilog.views.chart.beans.editor.IlvLabelingModeEditor;
import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * Bean information for {@link IlvDataSetStyle}.
 */
public class IlvDataSetStyleBeanInfo extends IlvBeanInfo {

    private static final Class beanClass = IlvDataSetStyle.class;

    public IlvDataSetStyleBeanInfo() {
    }

    public BeanDescriptor getBeanDescriptor() {
	return createBeanDescriptor(beanClass, new Object[0]);
    }

    public BeanInfo[] getAdditionalBeanInfo() {
	return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
	// Only the first element of the superclass bean info array is read, so that call must return
	// at least one element.
	BeanInfo[] superBeanInfo = getSuperClassBeanInfo(beanClass);
	PropertyDescriptor[] propd =
	    superBeanInfo[0].getPropertyDescriptors();

	int nbElem = 3;
	PropertyDescriptor[] local = new PropertyDescriptor[nbElem];

	local[0] = createPropertyDescriptor(beanClass,
					    "renderingType",
					    new Object[] {
					        "propertyEditorClass",
					            ((Class)
						     IlvComboRendererTypeEditor.class)
					    });
	local[1] = createPropertyDescriptor(beanClass,
					    "labeling",
					    new Object[] {
					        "propertyEditorClass",
					            ((Class)
						     IlvLabelingModeEditor.class)
					    });
	local[2] = createPropertyDescriptor(beanClass,
					    "labelLayout",
					    new Object[] {
					        "propertyEditorClass",
					            ((Class)
						     IlvLabelLayoutEditor.class)
					    });
	
	// A null array from the superclass counts as empty, so the result then holds just the three
	// local descriptors.
	int size    = propd != null ? propd.length : 0;

	PropertyDescriptor[] target = new PropertyDescriptor[size + local.length]; 

	if (size > 0) {
	    // Inherited descriptors go after the local ones: with 10 inherited, target has 13 entries,
	    // local at 0 to 2 and inherited at 3 to 12.
	    System.arraycopy(propd, 0, target, local.length, size);
	}

	if (local.length > 0) {
	    System.arraycopy(local, 0, target, 0, local.length);
	}
	return target;
    }

    public Image getIcon(int iconType) {
	Image image = null;
	switch (iconType) {
	case BeanInfo.ICON_COLOR_16x16:
	    image = loadImage("IlvDataSetStyleColor16.gif");
	    break;
	case BeanInfo.ICON_COLOR_32x32:
	    image = loadImage("IlvDataSetStyleColor32.gif");        
	    break;
	case BeanInfo.ICON_MONO_16x16:
	    image = loadImage("IlvDataSetStyleMono16.gif");
	    break;
	case BeanInfo.ICON_MONO_32x32:
	    image = loadImage("IlvDataSetStyleMono32.gif");        
	    break;
	}
	// An unknown icon kind, or an image that fails to load, defers to the superclass.
	return (image == null) ? super.getIcon(iconType) : image;
    }
}
