/*
 * Describes IlvPolylineChartRenderer as a JavaBean for builder tools. It lists six renderer
 * properties, two of them tied to dedicated editor classes, in front of the descriptors taken from
 * the superclass bean info. It also supplies a bean descriptor with no extra attributes and GIF
 * icons chosen by icon kind, falling back to the base class.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.beans.editor.IlvMarkerEditor;
import ilog.views.chart.beans.editor.IlvPolylineRendererModeEditor;
import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class IlvPolylineChartRendererBeanInfo extends IlvBeanInfo {

    private static final Class rendererClass = IlvPolylineChartRenderer.class;

    public BeanDescriptor getBeanDescriptor() {
        return createBeanDescriptor(rendererClass, new Object[0]);
    }
    
    public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Only the first BeanInfo returned for the superclass is consulted, and a null descriptor
        // array from it counts as empty.
        PropertyDescriptor[] superProperties = getSuperClassBeanInfo(rendererClass)[0].getPropertyDescriptors();
        int len1 = superProperties != null ? superProperties.length : 0;
        
        PropertyDescriptor[] properties = new PropertyDescriptor[] {
            createPropertyDescriptor(rendererClass, "mode", new Object[]{
                    "propertyEditorClass", IlvPolylineRendererModeEditor.class }),
            createPropertyDescriptor(rendererClass, "marker", new Object[]{
                    "propertyEditorClass", IlvMarkerEditor.class }),
            createPropertyDescriptor(rendererClass, "markerSize", null),
            createPropertyDescriptor(rendererClass, "autoTransparency", null),
            createPropertyDescriptor(rendererClass, "stacked100Percent", null),
            createPropertyDescriptor(rendererClass, "stackedByIndex", null)};
        
        PropertyDescriptor[] finalProperties = new PropertyDescriptor[len1 + properties.length];
        
        if (len1 > 0) {
            // Own descriptors fill indexes 0 to 5, and inherited ones follow. With 8 inherited,
            // the result has 14 entries, the last at index 13.
            System.arraycopy(superProperties, 0, finalProperties, properties.length, len1);
        }
        
        if (properties.length > 0) {
            System.arraycopy(properties, 0, finalProperties , 0, properties.length);
        }
        
        return finalProperties;
    }
    
    public Image getIcon(int iconType) {
        Image image = null;
        switch(iconType) {
        case java.beans.BeanInfo.ICON_COLOR_16x16:
            image = loadImage("IlvPolylineChartRendererColor16.gif");
            break;
        case java.beans.BeanInfo.ICON_COLOR_32x32:
            image = loadImage("IlvPolylineChartRendererColor32.gif");
            break;
        case java.beans.BeanInfo.ICON_MONO_16x16:
            image = loadImage("IlvPolylineChartRendererMono16.gif");
            break;
        case java.beans.BeanInfo.ICON_MONO_32x32:
            image = loadImage("IlvPolylineChartRendererMono32.gif");
            break;
       }        
       // An icon kind outside the four cases, or a null load result, falls back to the superclass
       // icon.
       return image != null ? image : super.getIcon(iconType);
    }
}
