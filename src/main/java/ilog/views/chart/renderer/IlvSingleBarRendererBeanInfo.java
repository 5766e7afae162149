/*
 * Describes IlvSingleBarRenderer to JavaBeans tools through a bean descriptor, a property list and
 * icons. The property list joins three renderer-specific descriptors with those taken from the
 * superclass bean info, with its own entries first. Icons are chosen by kind from image files, and
 * the superclass answer is used when none was loaded.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.beans.editor.IlvBarShapeEditor;
import ilog.views.util.beans.IlvBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * Bean info for IlvSingleBarRenderer.
 */
public class IlvSingleBarRendererBeanInfo extends IlvBeanInfo {

    /**
     * Every descriptor built here is bound to this class, so all of them describe
     * IlvSingleBarRenderer.
     */
    private static final Class rendererClass = IlvSingleBarRenderer.class;

    @Override
    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(rendererClass, new Object[0]);
    }

    @Override
	public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }

    @Override
	public PropertyDescriptor[] getPropertyDescriptors() {
        // Only the first entry of the returned array is read, and a null property list counts as
        // zero inherited descriptors.
        PropertyDescriptor[] inherited =
            getSuperClassBeanInfo(rendererClass)[0].getPropertyDescriptors();
        int length = inherited != null ? inherited.length : 0;
        // The widthPercent descriptor names getSpecWidthPercent as its getter instead of a name
        // derived from the property.
        var descriptions = new PropertyDescriptor[]{
            createPropertyDescriptor(rendererClass,
                                     "widthPercent",
                                     new Object[]{"getterName",
                                                  "getSpecWidthPercent",
                                                  "setterName",
                                                  "setWidthPercent"}),
            createPropertyDescriptor(rendererClass,
                                     "useCategorySpacingAtBorders", null),
            createPropertyDescriptor(rendererClass,
                                     "barShape",
                                     new Object[]{"propertyEditorClass",
                                                  IlvBarShapeEditor.class}),
        };

        PropertyDescriptor[] pds =
            new PropertyDescriptor[length + descriptions.length];
        if (length > 0) {
            // Inherited descriptors go after the three own ones; with 5 inherited, pds holds 8 and
            // they fill slots 3 to 7. Names are not compared, so a same-named inherited entry is
            // kept too.
            System.arraycopy(inherited, 0, pds, descriptions.length, length);
        }
        if (descriptions.length > 0) {
            System.arraycopy(descriptions, 0, pds, 0, descriptions.length);
        }
        return pds;
    }

    /**
     * Returns icon.
     * @param iconKind Kind of icon.
     */
    @Override
	public java.awt.Image getIcon(int iconKind) {
        java.awt.Image image = null;
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                image = loadImage("IlvSingleBarRendererColor16.gif");
                break;

            case BeanInfo.ICON_COLOR_32x32:
                image = loadImage("IlvSingleBarRendererColor32.gif");
                break;

            case BeanInfo.ICON_MONO_16x16:
                image = loadImage("IlvSingleBarRendererMono16.gif");
                break;

            case BeanInfo.ICON_MONO_32x32:
                image = loadImage("IlvSingleBarRendererMono32.gif");
                break;

            default:
        }
        // Unknown kinds and images that failed to load both fall back to the superclass icon.
        return (image == null) ? super.getIcon(iconKind) : image;
    }
}
