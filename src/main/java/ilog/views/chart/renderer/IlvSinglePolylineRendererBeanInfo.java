/*
 * Describes IlvSinglePolylineRenderer to JavaBeans tools. It supplies a bean descriptor with no
 * extra attributes and a property list in which four renderer-specific properties come before
 * those from the superclass BeanInfo. Icons are chosen by kind, with the base class icon as
 * fallback. Each method is independent and rebuilds its result on every call.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.beans.editor.IlvOptionalMarkerEditor;
import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvPaintPropertyEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * This BeanInfo class provides the properties specific of
 * the {@code IlvSinglePolylineRenderer} class when used in the JavaBeans model.
 */
public class IlvSinglePolylineRendererBeanInfo extends IlvBeanInfo {
    /**
     * Class passed to every descriptor factory call, so all descriptors target the same bean.
     */
    private static final Class beanClass =
        IlvSinglePolylineRenderer.class;

    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(beanClass, new Object[0]);
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        // No additional BeanInfo objects; inherited properties are merged by hand in
        // getPropertyDescriptors instead.
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] superDescriptors =
            getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
        // A null descriptor array from the superclass counts as zero properties.
        int n = superDescriptors != null ? superDescriptors.length : 0;

        // Only marker and 3DOutlinePaint name a custom editor; markerSize and markerStyle take no
        // extra attributes.
        PropertyDescriptor[] defaultDescriptors =
        {
            createPropertyDescriptor(beanClass, "marker",
                new Object[] {
                    "propertyEditorClass", IlvOptionalMarkerEditor.class,
                }),
            createPropertyDescriptor(beanClass, "markerSize", (Object[])null),
            createPropertyDescriptor(beanClass, "markerStyle", (Object[])null),
            createPropertyDescriptor(beanClass, "3DOutlinePaint",
                                    new Object[] {
                                        "propertyEditorClass",
                                        IlvPaintPropertyEditor.class
                                    })
        };
        int d = defaultDescriptors != null ? defaultDescriptors.length : 0;

        // Own descriptors fill the front and inherited ones follow: with 4 own and, say, 10
        // inherited, slots 0–3 hold marker through 3DOutlinePaint and slots 4–13 hold the
        // superclass's.
        PropertyDescriptor[] result =
            new PropertyDescriptor[d + n];
        if (n > 0) {
            System.arraycopy(superDescriptors, 0, result, d, n);
        }
        if (d > 0) {
            System.arraycopy(defaultDescriptors, 0, result, 0, d);
        }
        return result;
    }

    public java.awt.Image getIcon(int iconKind) {
        Image result = null;

        switch(iconKind) {
        case ICON_COLOR_16x16:
            result = loadImage("IlvSinglePolylineRendererColor16.gif");
            break;
        case ICON_COLOR_32x32:
            result = loadImage("IlvSinglePolylineRendererColor32.gif");
            break;
        case ICON_MONO_16x16:
            result = loadImage("IlvSinglePolylineRendererMono16.gif");
            break;
        case ICON_MONO_32x32:
            result = loadImage("IlvSinglePolylineRendererMono32.gif");
            break;
        }

        // Kinds outside the four cases, or an image that fails to load, fall back to the
        // superclass icon.
        return result != null ? result : super.getIcon(iconKind);
    }
}
