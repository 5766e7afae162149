package ilog.views.chart;

import ilog.views.chart.beans.editor.IlvChartInteractorEditor;
import ilog.views.chart.beans.editor.IlvChartTypeEditor;
import ilog.views.chart.beans.editor.IlvLegendPositionEditor;
import ilog.views.chart.beans.editor.IlvRendererTypeEditor;
import ilog.views.chart.beans.editor.IlvTextComponentEditor;
import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvColorArrayPropertyEditor;
import ilog.views.util.beans.editor.IlvColorPropertyEditor;
import ilog.views.util.beans.editor.IlvPaintPropertyEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * This class represents the BeanInfo for the {@link ilog.views.chart.IlvChart} bean.
 */
public class IlvChartBeanInfo extends IlvBeanInfo
{
    /**
     * The Bean class for the chart.
     */
    private static final Class chartClass = IlvChart.class;

    /**
     * Get the bean descriptor of this bean.
     * @return A BeanDescriptor for this bean.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        return createBeanDescriptor(chartClass, new Object[]{
            "shortDescription", "A simple chart", // NLS-SUPPRESSION
            "isContainer", Boolean.FALSE,
            "FOLDER", "JViews Chart", // NLS-SUPPRESSION
            "TOOLBAR", "JViews", // NLS-SUPPRESSION
        });
    }

    /**
     * Return the additional beans info.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        return null;
    }

    /**
     * Get all the property descriptors for this bean descriptor.
     * @return An array of property descriptors representing the IlvChart bean
     * and its super classes properties
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        PropertyDescriptor[] superProperties = getSuperClassBeanInfo(
            chartClass)[0].getPropertyDescriptors();
        int superLength = (superProperties != null ? superProperties.length : 0);
        PropertyDescriptor[] thisProperties = {
            // Chart properties
            createPropertyDescriptor(chartClass, "antiAliasing", null),
            createPropertyDescriptor(chartClass, "antiAliasingText", null),
            createPropertyDescriptor(chartClass, "optimizedRepaint", null),
            createPropertyDescriptor(chartClass, "shiftScroll", null),
            createPropertyDescriptor(chartClass, "scrollRatio", null),
            createPropertyDescriptor(chartClass, "type", new Object[] {
                "propertyEditorClass", IlvChartTypeEditor.class }),
            createPropertyDescriptor(chartClass, "startingAngle", null),
            createPropertyDescriptor(chartClass, "angleRange", null),
            createPropertyDescriptor(chartClass, "projectorReversed", null),
            createPropertyDescriptor(chartClass, "defaultColors", new Object[] {
                "propertyEditorClass", IlvColorArrayPropertyEditor.class,
                "bound", Boolean.TRUE }),
            createPropertyDescriptor(chartClass, "scalingFont", null),
            createPropertyDescriptor(chartClass, "autoScaleTitleRotation", null),
            // XAxis properties
            createPropertyDescriptor(chartClass, "XAxisReversed", null),
            createPropertyDescriptor(chartClass, "XScaleVisible", null),
            createPropertyDescriptor(chartClass, "XScaleTitle", null),
            createPropertyDescriptor(chartClass, "XScaleTitleRotation", null),
            // YAxis properties
            createPropertyDescriptor(chartClass, "YAxisReversed", null),
            createPropertyDescriptor(chartClass, "YScaleVisible", null),
            createPropertyDescriptor(chartClass, "YScaleTitle", null),
            createPropertyDescriptor(chartClass, "YScaleTitleRotation", null),
            // Grid properties
            createPropertyDescriptor(chartClass, "XGridVisible", null),
            createPropertyDescriptor(chartClass, "YGridVisible", null),
            // Decorations
            createPropertyDescriptor(chartClass, "decorations", null),
            // Renderers
            createPropertyDescriptor(chartClass,
                         "renderingType",
                         new Object[] { "getterName", "getUnconstrainedRenderingType",
                                        "setterName", "setRenderingType",
                                        "propertyEditorClass", IlvRendererTypeEditor.class }),
            // Data
            createPropertyDescriptor(chartClass, "dataSource", null),
            createPropertyDescriptor(chartClass, "styleSheet", null),
            createPropertyDescriptor(chartClass, "dynamicStyling", null),            
            // 3D model
            createPropertyDescriptor(chartClass, "3D", null),            
            // Interactor
            createPropertyDescriptor(chartClass, "interactors", new Object[] {
                "propertyEditorClass", IlvChartInteractorEditor.class }),
            // Border and Background
            createPropertyDescriptor(chartClass, "chartAreaBorder", null),            
            createPropertyDescriptor(chartClass, "plotAreaBackground", new Object []{
                "propertyEditorClass", IlvColorPropertyEditor.class }),
            createPropertyDescriptor(chartClass, "backgroundPaint", new Object []{
                "propertyEditorClass", IlvPaintPropertyEditor.class }),
            // Layout
            createPropertyDescriptor(chartClass, "layout", new Object[] {
                "hidden", Boolean.TRUE }),
            createPropertyDescriptor(chartClass, "header", new Object[] {
                "propertyEditorClass", IlvTextComponentEditor.class}),
            createPropertyDescriptor(chartClass, "footer", new Object[] {
                "propertyEditorClass", IlvTextComponentEditor.class}),
            createPropertyDescriptor(chartClass, "legend", new Object[] {
                "hidden", Boolean.TRUE }),

            // Legend
            createPropertyDescriptor(chartClass, "legendVisible", null),
            createPropertyDescriptor(chartClass, "legendPosition", new Object[] {
                "propertyEditorClass", IlvLegendPositionEditor.class }),
                
            // Scrollbars
            createPropertyDescriptor(chartClass, "XScrollBar", null),            

            createPropertyDescriptor(chartClass, "project", null)
        };

        PropertyDescriptor[] allProperties =
            new PropertyDescriptor[superLength + thisProperties.length];
        if(superLength > 0)
            System.arraycopy(superProperties, 0, allProperties,
                             thisProperties.length, superLength);
        if(thisProperties.length > 0)
            System.arraycopy(thisProperties, 0, allProperties,
                             0, thisProperties.length);
        return allProperties;
    }

    /**
     * This method returns an image object that can be used to
     * represent the bean in toolboxes, toolbars etc. Icon images
     * will typically be GIFs, but may in future include other formats.
     * <p>
     * Beans aren't required to provide icons and may return null from
     * this method.
     * <p>
     * There are four possible flavors of icons (16x16 color,
     * 32x32 color, 16x16 mono, 32x32 mono). If a bean choses to only
     * support a single icon we recommend supporting 16x16 color.
     * <p>
     * The implementation of this method in SimpleBeanInfo returns null.
     * It is recommended that beans override this method and return
     * suitable icons.
     *
     * @param iconKind The kind of icon requested. This should be
     * one of the constant values ICON_COLOR_16x16, ICON_COLOR_32x32,
     * ICON_MONO_16x16, or ICON_MONO_32x32.
     * @return An image object representing the requested icon.  May
     * return null if no suitable icon is available.
     */
    public Image getIcon(int iconKind)
    {
        Image image = null;
        // Load images for the chart bean
        switch (iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
                image = loadImage("beans/images/IlvChartColor16.gif"); // NLS-SUPPRESSION
                break;
            case BeanInfo.ICON_COLOR_32x32:
                image = loadImage("beans/images/IlvChartColor32.gif"); // NLS-SUPPRESSION
                break;
            case BeanInfo.ICON_MONO_16x16:
                image = loadImage("beans/images/IlvChartMono16.gif"); // NLS-SUPPRESSION
                break;
            case BeanInfo.ICON_MONO_32x32:
                image = loadImage("beans/images/IlvChartMono32.gif"); // NLS-SUPPRESSION
                break;
        }

        // If the images couldn't be loaded, get the java.beans default.
        if (image == null) image = super.getIcon(iconKind);

        return image;
    }
}
