/*
 * Describes IlvCompositeChartRenderer to JavaBeans tools. getPropertyDescriptors builds an array
 * with this class's one "styles" property first and then every descriptor reported by the
 * superclass bean info. getIcon maps each standard icon kind to a GIF and falls back to the
 * inherited icon when the kind is unknown or no image is loaded.
 */
package ilog.views.chart.renderer;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo class
 */
public class IlvCompositeChartRendererBeanInfo extends IlvBeanInfo {
    /**
     * Every descriptor and the superclass lookup are built from this class, so renaming the
     * renderer requires updating only this field.
     */
    private static final Class beanClass = IlvCompositeChartRenderer.class;

    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(beanClass);
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Only the first element of the array from getSuperClassBeanInfo is read, so that array
        // must hold at least one entry.
        PropertyDescriptor[] superClassPropertyDescriptors = getSuperClassBeanInfo(
                beanClass)[0].getPropertyDescriptors();
        // A null superclass array counts as zero descriptors, so the result then holds only
        // "styles".
        int superClassPropertyDescriptorsCount =
                superClassPropertyDescriptors != null ? superClassPropertyDescriptors.length
                        : 0;
        PropertyDescriptor[] thisClassPropertyDescriptors = new PropertyDescriptor[] {
                createPropertyDescriptor(beanClass, "styles", null), //$NON-NLS-1$
        };
        // The result holds this class's descriptors at the front and the superclass ones after
        // them; with 1 own and 12 inherited descriptors the length is 13, with "styles" at index 0
        // and the inherited ones at 1 to 12.
        PropertyDescriptor[] allClassPropertyDescriptors = new PropertyDescriptor[thisClassPropertyDescriptors.length
                                                                                  + superClassPropertyDescriptorsCount];
        if (superClassPropertyDescriptorsCount > 0) {
            // The inherited descriptors are copied starting at the offset equal to the
            // own-descriptor count, which leaves the front slots for the second copy.
            System.arraycopy(superClassPropertyDescriptors,
                    0,
                    allClassPropertyDescriptors,
                    thisClassPropertyDescriptors.length,
                    superClassPropertyDescriptorsCount);
        }
        if (thisClassPropertyDescriptors.length > 0) {
            System.arraycopy(thisClassPropertyDescriptors,
                    0,
                    allClassPropertyDescriptors,
                    0,
                    thisClassPropertyDescriptors.length);
        }
        return allClassPropertyDescriptors;
    }

    public Image getIcon(int kind) {
        Image img = null;
        switch (kind) {
        case BeanInfo.ICON_COLOR_16x16:
            img = loadImage("IlvCompositeChartRendererColor16.gif"); //$NON-NLS-1$
            break;
        case BeanInfo.ICON_COLOR_32x32:
            img = loadImage("IlvCompositeChartRendererColor32.gif"); //$NON-NLS-1$
            break;
        case BeanInfo.ICON_MONO_16x16:
            img = loadImage("IlvCompositeChartRendererMono16.gif"); //$NON-NLS-1$
            break;
        case BeanInfo.ICON_MONO_32x32:
            img = loadImage("IlvCompositeChartRendererMono32.gif"); //$NON-NLS-1$
            break;
        }
        // An unmatched kind leaves img null, and so does a load that returns null, so both cases
        // use the inherited icon.
        return img == null ? super.getIcon(kind) : img;
    }

}
