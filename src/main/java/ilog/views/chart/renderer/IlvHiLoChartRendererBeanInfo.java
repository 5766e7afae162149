/*
 * Describes IlvHiLoChartRenderer to JavaBeans tools. getPropertyDescriptors places four properties
 * of its own first: "type" and "mode" with custom editors, "overlap", and "widthPercent" with
 * explicit accessor names. Every descriptor from the superclass bean info follows them. getIcon
 * picks a GIF for each of the four standard icon kinds and otherwise falls back to the inherited
 * icon.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.beans.editor.IlvHiLoRendererModeEditor;
import ilog.views.chart.beans.editor.IlvHiLoRendererTypeEditor;
import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo class
 */
public class IlvHiLoChartRendererBeanInfo extends IlvBeanInfo {
    private static final Class beanClass = IlvHiLoChartRenderer.class;

    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(beanClass);
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Reads only element 0 of the superclass bean-info array, which therefore must not be
        // empty.
        PropertyDescriptor[] superClassPropertyDescriptors = getSuperClassBeanInfo(
                beanClass)[0].getPropertyDescriptors();
        // A null inherited array is counted as zero, so the result then contains only the four own
        // properties.
        int superClassPropertyDescriptorsCount =
                superClassPropertyDescriptors != null ? superClassPropertyDescriptors.length
                        : 0;
        // Each option array alternates a key and its value; "widthPercent" is read through
        // getSpecWidthPercent but written through setWidthPercent, so the getter name differs from
        // the property name.
        PropertyDescriptor[] thisClassPropertyDescriptors = new PropertyDescriptor[] {
                createPropertyDescriptor(beanClass,
                        "type", new Object[] { "propertyEditorClass", //$NON-NLS-1$ //$NON-NLS-2$
                                IlvHiLoRendererTypeEditor.class }),
                createPropertyDescriptor(beanClass,
                        "mode", new Object[] { "propertyEditorClass", //$NON-NLS-1$ //$NON-NLS-2$
                                IlvHiLoRendererModeEditor.class }),
                createPropertyDescriptor(beanClass, "overlap", null), //$NON-NLS-1$
                createPropertyDescriptor(beanClass, "widthPercent", //$NON-NLS-1$
                        new Object[] { "getterName", "getSpecWidthPercent", //$NON-NLS-1$ //$NON-NLS-2$
                                "setterName", "setWidthPercent" }), //$NON-NLS-1$ //$NON-NLS-2$
        };
        // Own descriptors occupy indices 0 to 3 and the inherited ones follow; with 10 inherited
        // descriptors the array has 14 entries and they sit at 4 to 13.
        PropertyDescriptor[] allClassPropertyDescriptors = new PropertyDescriptor[thisClassPropertyDescriptors.length
                                                                                  + superClassPropertyDescriptorsCount];
        if (superClassPropertyDescriptorsCount > 0) {
            // The inherited descriptors are copied at an offset equal to the own count, leaving
            // the front four slots for the copy below.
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
            img = loadImage("IlvHiLoChartRendererColor16.gif"); //$NON-NLS-1$
            break;
        case BeanInfo.ICON_COLOR_32x32:
            img = loadImage("IlvHiLoChartRendererColor32.gif"); //$NON-NLS-1$
            break;
        case BeanInfo.ICON_MONO_16x16:
            img = loadImage("IlvHiLoChartRendererMono16.gif"); //$NON-NLS-1$
            break;
        case BeanInfo.ICON_MONO_32x32:
            img = loadImage("IlvHiLoChartRendererMono32.gif"); //$NON-NLS-1$
            break;
        }
        // Unknown kinds and failed loads both leave img null, so either case returns the
        // superclass icon.
        return img == null ? super.getIcon(kind) : img;
    }

}
