/*
 * Describes the IlvSwingTableDataSource bean to bean builder tools through a bean descriptor,
 * property descriptors and icons. The property list puts seven descriptors declared here first,
 * then appends whatever the first superclass BeanInfo reports. The seriesType property is bound to
 * a custom table-model-type editor. Icons map each of the four standard kinds to a GIF and fall
 * back to the superclass otherwise.
 */
package ilog.views.chart.data;

import ilog.views.chart.beans.editor.IlvTableModelTypeEditor;
import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo class for {@link ilog.views.chart.data.IlvSwingTableDataSource}
 * Bean.
 */
public class IlvSwingTableDataSourceBeanInfo extends IlvBeanInfo {

    /**
     * Single class reference shared by every descriptor call below, so they all describe the same
     * bean.
     */
    static final private Class dataSourceClass = IlvSwingTableDataSource.class;

    public BeanDescriptor getBeanDescriptor() {
        return
            createBeanDescriptor(
                                 dataSourceClass,
                                 new Object[] {
                                     "shortDescription", "A TableModel-aware datasource",
                                     "isContainer",      Boolean.FALSE,
                                     "FOLDER", "JViews Chart",
                                     "TOOLBAR", "JViews"
                                 });
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        // Null tells introspection there is no extra BeanInfo to merge.
        return null;
    }


    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] superPDs = getSuperClassBeanInfo(dataSourceClass)[0].getPropertyDescriptors();
        // A null superclass array counts as zero, so nothing inherited is copied.
        int n = (superPDs==null)?0:superPDs.length;

        PropertyDescriptor[] thisPDs = new PropertyDescriptor[] {
            createPropertyDescriptor(dataSourceClass, "XSeriesIndex", null),
            createPropertyDescriptor(dataSourceClass, "dataLabelsIndex", null),
            createPropertyDescriptor(dataSourceClass, "seriesType", 
                                     new Object[] { "propertyEditorClass", IlvTableModelTypeEditor.class }),
            createPropertyDescriptor(dataSourceClass, "tableModel", null),
            createPropertyDescriptor(dataSourceClass, "mapping", null),
            createPropertyDescriptor(dataSourceClass, "undefValue", null),
            createPropertyDescriptor(dataSourceClass, "locale", null)
        };
        // With 7 own and, say, 5 inherited descriptors, the result holds 12: own at 0 to 6,
        // inherited at 7 to 11.
        PropertyDescriptor[] result = new PropertyDescriptor[thisPDs.length + n];
        if(n > 0)
            System.arraycopy(superPDs, 0, result, thisPDs.length, n);
        if(thisPDs.length > 0)
            System.arraycopy(thisPDs, 0, result, 0, thisPDs.length);
        return result;
    }
    
    
    public Image getIcon(int iconKind) {
        Image img = null;
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            img = loadImage("beans/images/IlvSwingTableDataSourceColor16.gif");
            break;
        case BeanInfo.ICON_COLOR_32x32:
            img = loadImage("beans/images/IlvSwingTableDataSourceColor32.gif");
            break;
        case BeanInfo.ICON_MONO_16x16:
            img = loadImage("beans/images/IlvSwingTableDataSourceMono16.gif");
            break;
        case BeanInfo.ICON_MONO_32x32:
            img = loadImage("beans/images/IlvSwingTableDataSourceMono32.gif");
            break;
        }
        // An unmatched icon kind, or a load that yields null, defers to the superclass icon.
        return (img==null)?super.getIcon(iconKind):img;
    }


}
