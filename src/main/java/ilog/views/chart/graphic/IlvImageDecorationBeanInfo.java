/*
 * Describes the image decoration as a bean: its descriptor, its icons and its properties. The
 * properties are its four own ones (image, imageURL, mode and anchor) followed by those of the
 * superclass bean info. Mode and anchor each name a property editor class of their own.
 */
package ilog.views.chart.graphic;

import ilog.views.chart.beans.editor.IlvImageDecorationAnchorEditor;
import ilog.views.chart.beans.editor.IlvImageDecorationModeEditor;
import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * {@link IlvImageDecoration} BeanInfo: its mode and anchor are edited, and styled, by the
 * tags of their editors.
 */
public class IlvImageDecorationBeanInfo
    extends IlvBeanInfo
{

    private static final Class beanClass = IlvImageDecoration.class;

    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(beanClass, new Object[0]);
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Takes the property descriptors of the first entry returned for the superclass; a null
        // array counts as zero inherited properties, so only the own descriptors are returned.
        PropertyDescriptor[] superPds = getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
        int superLength = superPds != null ? superPds.length : 0;

        PropertyDescriptor[] pds =
            new PropertyDescriptor[]{
                createPropertyDescriptor(beanClass, "image", null),
                createPropertyDescriptor(beanClass, "imageURL", null),
                createPropertyDescriptor(beanClass, "mode", new Object[]{
                    "propertyEditorClass", IlvImageDecorationModeEditor.class }),
                createPropertyDescriptor(beanClass, "anchor", new Object[]{
                    "propertyEditorClass", IlvImageDecorationAnchorEditor.class })
            };

        // Own descriptors fill the first slots and the inherited ones follow; with 3 inherited
        // properties the result holds 7 entries, the inherited ones at indices 4 to 6.
        PropertyDescriptor[] result = new PropertyDescriptor[superLength + pds.length];
        if (superLength > 0) {
            System.arraycopy(superPds, 0, result, pds.length, superLength);
        }
        System.arraycopy(pds, 0, result, 0, pds.length);
        return result;
    }

    public Image getIcon(int iconKind) {
        Image img = null;
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                img = loadImage("IlvImageDecorationColor16.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                img = loadImage("IlvImageDecorationColor32.gif");
                break;
            case BeanInfo.ICON_MONO_16x16:
                img = loadImage("IlvImageDecorationMono16.gif");
                break;
            case BeanInfo.ICON_MONO_32x32:
                img = loadImage("IlvImageDecorationMono32.gif");
                break;
        }
        // An icon kind outside the four handled here, or a loadImage call that returns null, falls
        // back to the superclass icon.
        return img == null ? super.getIcon(iconKind) : img;
    }
}
