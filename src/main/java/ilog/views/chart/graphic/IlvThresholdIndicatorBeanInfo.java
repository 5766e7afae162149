/*
 * Describes IlvThresholdIndicator as a JavaBean for builder tools: it supplies a bean descriptor,
 * a property list that puts the indicator's own seven properties ahead of those inherited from the
 * superclass bean info, and icons in four kinds that fall back to the superclass icon.
 */
package ilog.views.chart.graphic;

import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvArrayPropertyEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class IlvThresholdIndicatorBeanInfo
    extends IlvBeanInfo
{

    private static final Class beanClass = IlvThresholdIndicator.class;

    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(beanClass, new Object[0]);
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        // Returning null means no further BeanInfo objects are merged into this one.
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Reading the superclass bean info keeps inherited properties exposed; a null descriptor
        // array is treated as length zero.
        PropertyDescriptor[] superPds = getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
        int superLength = superPds != null ? superPds.length : 0;

        PropertyDescriptor[] pds =
            new PropertyDescriptor[]{
                createPropertyDescriptor(beanClass, "properties", null),
                createPropertyDescriptor(beanClass, "annotationVisible", null),
                createPropertyDescriptor(beanClass, "interactive", null),
                createPropertyDescriptor(beanClass, "value", null),
                createPropertyDescriptor(beanClass, "range", null),
                createPropertyDescriptor(beanClass, "dataWindow", null),
                createPropertyDescriptor(beanClass, "series", new Object[]{
                    "propertyEditorClass", IlvArrayPropertyEditor.class })
            };

        PropertyDescriptor[] result = new PropertyDescriptor[superLength + pds.length];
        if (superLength > 0) {
            // Own descriptors fill the front and inherited ones follow: with 5 inherited, indexes
            // 0 to 6 hold the seven own descriptors and 7 to 11 the inherited ones.
            System.arraycopy(superPds, 0, result, pds.length, superLength);
        }
        if (pds.length > 0) {
            System.arraycopy(pds, 0, result, 0, pds.length);
        }
        return result;
    }

    public Image getIcon(int iconKind) {
        Image img = null;
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                img = loadImage("IlvThresholdIndicatorColor16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                img = loadImage("IlvThresholdIndicatorColor32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                img = loadImage("IlvThresholdIndicatorMono16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                img = loadImage("IlvThresholdIndicatorMono32.gif");
                break;
        }
        // An unlisted icon kind, or a null result from loadImage, falls back to the superclass
        // icon.
        return img == null ? super.getIcon(iconKind) : img;
    }
}
