/*
 * Describes IlvAreaChartRenderer to JavaBeans tools through a bean descriptor, a property list and
 * four icons. The renderer declares no properties of its own here, so getPropertyDescriptors
 * returns a fresh copy of the descriptors from the superclass BeanInfo, rebuilt on every call.
 * getIcon picks an image by size and color depth and falls back to the superclass icon.
 */
package ilog.views.chart.renderer;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo class for IlvAreaChartRenderer.
 * @see ilog.views.chart.renderer.IlvAreaChartRenderer 
 */
public class IlvAreaChartRendererBeanInfo extends IlvBeanInfo
{

    /**
     * Class being described; used both for the bean descriptor and to look up the superclass
     * BeanInfo.
     */
    static private final Class rendererClass = IlvAreaChartRenderer.class;

    public IlvAreaChartRendererBeanInfo()
    {
    } // public IlvAreaChartRendererBeanInfo ()

    @Override
    public BeanDescriptor getBeanDescriptor ()
    {
        return createBeanDescriptor(rendererClass, new Object [0]);
    } // public BeanDescriptor getBeanDescriptor ()

    @Override
    public BeanInfo [] getAdditionalBeanInfo ()
    {
        // Null tells the Introspector that there is no additional BeanInfo to merge.
        return null;
    } // public BeanInfo [] getAdditionalBeanInfo ()

    @Override
    public  PropertyDescriptor [] getPropertyDescriptors ()
    {
        // Empty, so the result holds the superclass descriptors alone, in their original order.
        PropertyDescriptor [] localDescriptors =
            new PropertyDescriptor [] {
            };

        // Local descriptors come first, followed by the superclass descriptors.
        PropertyDescriptor [] baseDescriptors =
            getSuperClassBeanInfo (rendererClass) [0].getPropertyDescriptors ();
        // A null superclass array counts as zero descriptors, so the method then returns an empty
        // array rather than null.
        int baseCount = baseDescriptors != null ? baseDescriptors.length : 0;
        PropertyDescriptor [] newDescriptors =
            new PropertyDescriptor [baseCount + localDescriptors.length];
        // Superclass descriptors start at index localDescriptors.length, which is zero here.
        if (baseCount > 0)
            System.arraycopy (baseDescriptors, 0,
                              newDescriptors, localDescriptors.length,
                              baseCount);

        if (localDescriptors.length > 0)
            System.arraycopy (localDescriptors, 0,
                              newDescriptors, 0,
                              localDescriptors.length);

        return newDescriptors;

    } // public PropertyDescriptor [] getPropertyDescriptors ()

    @Override
    public Image getIcon(int iconType)
    {
        Image img = null;

        switch(iconType) {

        case BeanInfo.ICON_COLOR_16x16:
            img = loadImage("IlvAreaChartRendererColor16.gif");
            break;

        case BeanInfo.ICON_COLOR_32x32:
            img = loadImage("IlvAreaChartRendererColor32.gif");
            break;

        case BeanInfo.ICON_MONO_16x16:
            img = loadImage("IlvAreaChartRendererMono16.gif");
            break;

        case BeanInfo.ICON_MONO_32x32:
            img = loadImage("IlvAreaChartRendererMono32.gif");
            break;
        }

        // An iconType outside the four constants leaves img null, as does a load that yields null;
        // either way the superclass icon is returned.
        return img != null ? img : super.getIcon (iconType);
    } // public Image getIcon (int iconType)

} // public class IlvAreaChartRendererBeanInfo extends IlvBeanInfo
