/*
 * Describes IlvBarChartRenderer to JavaBeans tools. It builds nine bar-specific property
 * descriptors and puts them ahead of the descriptors taken from the superclass BeanInfo. The mode
 * and barShape properties get custom property editors. getIcon picks one of four bar icons by size
 * and color depth, with the superclass icon as a fallback. The merged array is rebuilt on each
 * call to getPropertyDescriptors.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.beans.editor.IlvBarRendererModeEditor;
import ilog.views.chart.beans.editor.IlvBarShapeEditor;
import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo class for IlvBarChartRenderer.
 * @see ilog.views.chart.renderer.IlvBarChartRenderer 
 */
public class IlvBarChartRendererBeanInfo
    extends IlvBeanInfo
{

    /**
     * Class being described; used for the bean descriptor, for every local property descriptor and
     * for the superclass BeanInfo lookup.
     */
    static private final Class rendererClass = IlvBarChartRenderer.class;

    public IlvBarChartRendererBeanInfo()
    {
    }

    @Override
    public BeanDescriptor getBeanDescriptor()
    {
        return createBeanDescriptor(rendererClass, new Object [0]);
    } // public BeanDescriptor getBeanDescriptor()

    @Override
    public BeanInfo [] getAdditionalBeanInfo()
    {
        // Null tells the Introspector that there is no additional BeanInfo to merge.
        return null;
    } // public BeanInfo[] getAdditionalBeanInfo()

    @Override
    public PropertyDescriptor [] getPropertyDescriptors ()
    {
        // Only mode and barShape pass an option pair, the key "propertyEditorClass" with an editor
        // class, so tools edit them with those editors; the other seven pass null and get no
        // options.
        PropertyDescriptor [] localDescriptors =
            new PropertyDescriptor [] {
                createPropertyDescriptor (rendererClass,
                                          "mode",
                                          new Object [] {
                                              "propertyEditorClass", IlvBarRendererModeEditor.class
                                          }),
                createPropertyDescriptor (rendererClass,
                                          "stacked100Percent",
                                          null),
                createPropertyDescriptor (rendererClass,
                                          "stackedByIndex",
                                          null),
                createPropertyDescriptor (rendererClass,
                                          "diverging",
                                          null),
                createPropertyDescriptor (rendererClass,
                                          "overlap",
                                          null),
                createPropertyDescriptor (rendererClass,
                                          "widthPercent",
                                          null),
                createPropertyDescriptor (rendererClass,
                                          "useCategorySpacingAtBorders",
                                          null),
                createPropertyDescriptor (rendererClass,
                                          "barShape",
                                          new Object [] {
                                              "propertyEditorClass", IlvBarShapeEditor.class
                                          }),
                createPropertyDescriptor (rendererClass,
                                          "autoTransparency",
                                          null),
            };

        // Local descriptors come first, followed by the superclass descriptors.
        PropertyDescriptor [] baseDescriptors =
            getSuperClassBeanInfo (rendererClass) [0].getPropertyDescriptors ();
        // A null superclass array counts as zero, so the result then holds only the nine local
        // descriptors.
        int baseCount = baseDescriptors != null ? baseDescriptors.length : 0;
        // For example, nine local and 20 superclass descriptors give a 29-slot array: local ones
        // at 0–8 and superclass ones at 9–28.
        PropertyDescriptor [] newDescriptors =
            new PropertyDescriptor [baseCount + localDescriptors.length];
        // Copies the superclass descriptors behind the local ones, leaving slots 0 to
        // localDescriptors.length-1 free for the next copy.
        if (baseCount > 0)
            System.arraycopy (baseDescriptors, 0,
                              newDescriptors, localDescriptors.length,
                              baseCount);

        // Fills the front slots, so the bar properties appear before the inherited ones.
        if (localDescriptors.length > 0)
            System.arraycopy (localDescriptors, 0,
                              newDescriptors, 0,
                              localDescriptors.length);

        return newDescriptors;

    } // public PropertyDescriptor [] getPropertyDescriptors ()

    @Override
    public Image getIcon (int iconType)
    {
        Image img = null;

        switch(iconType) {

        case BeanInfo.ICON_COLOR_16x16:
            img = loadImage("IlvBarChartRendererColor16.gif");
            break;

        case BeanInfo.ICON_COLOR_32x32:
            img = loadImage("IlvBarChartRendererColor32.gif");
            break;

        case BeanInfo.ICON_MONO_16x16:
            img = loadImage("IlvBarChartRendererMono16.gif");
            break;

        case BeanInfo.ICON_MONO_32x32:
            img = loadImage("IlvBarChartRendererMono32.gif");
            break;
        }

        // Any other iconType, or a load that yields null, falls back to the superclass icon.
        return img != null ? img : super.getIcon(iconType);
    } // public Image getIcon(int iconType)

}
