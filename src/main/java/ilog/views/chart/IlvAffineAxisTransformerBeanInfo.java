/*
 * Describes the affine axis transformer to JavaBeans introspection, giving builder tools its
 * property list and its icons. getPropertyDescriptors takes the descriptors reported by the first
 * entry of getSuperClassBeanInfo and merges them with this class's own two properties, "scaling"
 * and "constant". The own properties come first in the result and the inherited ones follow.
 * getIcon loads a GIF for each of the four standard icon kinds and otherwise defers to the
 * superclass.
 */
package ilog.views.chart;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class IlvAffineAxisTransformerBeanInfo extends IlvBeanInfo {

    private static final Class beanClass = IlvAffineAxisTransformer.class;

    @Override
    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(beanClass, new Object[0]);
    }

    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        final PropertyDescriptor[] superD =
            getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();

        // A null inherited array counts as zero length, so the merge below still yields just the
        // own descriptors.
        final int superLength = (superD != null) ? superD.length : 0;

        final PropertyDescriptor[] d = new PropertyDescriptor[] {
            createPropertyDescriptor(beanClass, "scaling", null),
            createPropertyDescriptor(beanClass, "constant", null)
        };

        final PropertyDescriptor array[] =
            new PropertyDescriptor[superLength + d.length];

        if (superLength > 0) {
            // Inherited descriptors start at index d.length; with 5 inherited, the array has 7
            // slots, own properties at 0–1 and inherited at 2–6.
            System.arraycopy(superD, 0, array, d.length, superLength);
        }

        if (d.length > 0) {
            System.arraycopy(d, 0, array, 0, d.length);
        }

        return array;
    }

    @Override
    public Image getIcon(int iconKind) {
        Image retImg = null;
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                retImg = loadImage("IlvAffineAxisTransformerColor16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                retImg = loadImage("IlvAffineAxisTransformerColor32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                retImg = loadImage("IlvAffineAxisTransformerMono16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                retImg = loadImage("IlvAffineAxisTransformerMono32.gif");
                break;
        }
        // An unknown icon kind, or a load that yields null, falls back to the superclass icon.
        return (retImg == null) ? super.getIcon(iconKind) : retImg;
    }
}
