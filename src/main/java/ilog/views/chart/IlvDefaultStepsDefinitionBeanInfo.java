/*
 * Publishes the JavaBeans metadata for IlvDefaultStepsDefinition: a bean descriptor, a property
 * list and icons. The property list merges this class's own step and number-format properties with
 * those reported by the superclass BeanInfo. Icon lookup falls back to the superclass for any type
 * that gives no image.
 */
package ilog.views.chart;

import ilog.views.chart.beans.editor.IlvStepUnitAutoMode;
import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class IlvDefaultStepsDefinitionBeanInfo extends IlvBeanInfo {

    private static final Class beanClass = IlvDefaultStepsDefinition.class;

    @Override
    public BeanDescriptor getBeanDescriptor() {
        // The empty array means the descriptor is created with no extra attribute pairs.
        return createBeanDescriptor(beanClass, new Object[0]);
    }

    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Only the first superclass BeanInfo is used, so this relies on the helper returning a
        // non-empty array.
        BeanInfo superBI = getSuperClassBeanInfo(beanClass)[0];
        PropertyDescriptor[] superPDs = superBI.getPropertyDescriptors();
        int superLength = superPDs != null ? superPDs.length : 0;
        // Each entry is created from a property name plus optional key/value attribute pairs; only
        // autoMode sets one, naming IlvStepUnitAutoMode as its property editor class.
        PropertyDescriptor[] PDs = new PropertyDescriptor[] {
            // Properties
            createPropertyDescriptor(beanClass, "autoNumberFormat", null),
            createPropertyDescriptor(beanClass, "numberFormat", null),
            createPropertyDescriptor(beanClass, "autoMode",
                                     new Object[] {"propertyEditorClass",
                                                   IlvStepUnitAutoMode.class}),
            createPropertyDescriptor(beanClass, "autoStepUnit", null),
            createPropertyDescriptor(beanClass, "autoSubStepUnit", null),
            createPropertyDescriptor(beanClass, "stepUnit", null),
            createPropertyDescriptor(beanClass, "subStepUnit", null),
            createPropertyDescriptor(beanClass, "subStepCount", null),
        };
        // The result holds the own descriptors first and the superclass ones after them; with 8
        // own and 3 inherited, own entries fill indexes 0 to 7 and inherited ones fill 8 to 10.
        PropertyDescriptor[] allPDs = new PropertyDescriptor[superLength +
                                                            PDs.length];
        if (superLength > 0) {
            System.arraycopy(superPDs, 0, allPDs, PDs.length, superLength);
        }
        if (PDs.length > 0) {
            System.arraycopy(PDs, 0, allPDs, 0, PDs.length);
        }
        return allPDs;
    }

    @Override
    public Image getIcon(int iconType) {
        Image img = null;
        switch (iconType) {
        case BeanInfo.ICON_COLOR_16x16:
            img = loadImage("IlvDefaultStepsDefinitionColor16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            img = loadImage("IlvDefaultStepsDefinitionColor32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16:
            img = loadImage("IlvDefaultStepsDefinitionMono16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32:
            img = loadImage("IlvDefaultStepsDefinitionMono32.gif");
            break;
        }
        // An icon type outside the four listed, or an image that fails to load, falls back to the
        // superclass icon.
        return img == null ? super.getIcon(iconType) : img;
    }
}
