/*
 * Supplies JavaBeans introspection data for IlvLegend: a bean descriptor, icons and a property
 * list. That list puts the legend's own properties first and appends those taken from the
 * superclass's bean info. Icons are chosen by kind, and the superclass's icon is used when none is
 * found.
 */
package ilog.views.chart;

import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvDimensionPropertyEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * {@link ilog.views.chart.IlvLegend} BeanInfo. This class is used by the
 * JavaBeans Introspector to find property descriptors for the
 * <code>IlvLegend</code> class.
 */
public class IlvLegendBeanInfo extends IlvBeanInfo {

    /**
     * Every descriptor here, and the superclass lookup, is built for this class.
     */
    static private final Class beanClass = IlvLegend.class;

    /**
     * @{inheritDoc}
     */
    public BeanDescriptor getBeanDescriptor() {
        // No extra descriptor attributes are passed.
        final Object[] param = new Object[] { };
        return createBeanDescriptor(beanClass, param);
    }

    /**
     * @{inheritDoc}
     */
    public BeanInfo [] getAdditionalBeanInfo() {
        // Under the JavaBeans contract, null means there are no additional BeanInfo objects to
        // merge.
        return null;
    }

    /**
     * @{inheritDoc}
     */
    public PropertyDescriptor [] getPropertyDescriptors() {
        // Only the first element of the returned array is consulted for inherited properties.
        PropertyDescriptor [] parentPd =
            getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
        // A null parent list counts as zero entries, so the merge below still works.
        int parentPdLength = parentPd != null ? parentPd.length : 0;
        // Only symbolSize passes a name-value pair, which assigns it the dimension property editor
        // class; the others pass no attributes.
        PropertyDescriptor[] pd = new PropertyDescriptor[] {
            createPropertyDescriptor(beanClass, "antiAliasing", null),
            createPropertyDescriptor(beanClass, "antiAliasingText", null),
            createPropertyDescriptor(beanClass, "location", null),
            createPropertyDescriptor(beanClass, "title", null),
            createPropertyDescriptor(beanClass, "symbolSize",
                                     new Object[] {
                                         "propertyEditorClass",
                                         IlvDimensionPropertyEditor.class }),
            createPropertyDescriptor(beanClass, "symbolTextSpacing", null),
            createPropertyDescriptor(beanClass, "paintingBackground", null),
            createPropertyDescriptor(beanClass, "interactive", null),
            createPropertyDescriptor(beanClass, "movable", null),
            createPropertyDescriptor(beanClass, "followChartResize", null),
            createPropertyDescriptor(beanClass, "floatingLayoutDirection", null)
        };
        // With the 11 own entries and, say, 5 inherited ones, this array holds 16.
        PropertyDescriptor[] propertyDescriptors =
            new PropertyDescriptor[parentPdLength + pd.length];
        if (parentPdLength > 0) {
            // Inherited entries start at index pd.length, 11 here, so the legend's own properties
            // come first.
            System.arraycopy(parentPd, 0, propertyDescriptors, pd.length,
                             parentPdLength);
        }
        if (pd.length > 0) {
            System.arraycopy(pd, 0, propertyDescriptors, 0, pd.length);
        }
        return propertyDescriptors;
    }

    /**
     * @{inheritDoc}
     */
    public Image getIcon(int kind) {
        Image result = null;
        // A kind not matched below leaves result null.
        switch (kind) {
        case BeanInfo.ICON_COLOR_16x16:
            result = loadImage("IlvLegendColor16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            result = loadImage("IlvLegendColor32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16:
            result = loadImage("IlvLegendMono16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32:
            result = loadImage("IlvLegendMono32.gif");
            break;
        }
        // Covers both an unmatched kind and an image that failed to load.
        if (result == null) {
            result = super.getIcon(kind);
        }
        return result;
    }
}
