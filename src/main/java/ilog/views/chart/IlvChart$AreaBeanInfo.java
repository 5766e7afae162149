/*
 * Bean metadata for the nested class IlvChart.Area; the BeanInfo name follows that class's binary
 * name, IlvChart$Area. It declares ten properties ahead of the inherited ones. Each margin
 * property names its setter explicitly by passing "setterName" followed by the method name. The
 * two paint properties, backgroundPaint and plotBackground, are bound to IlvPaintPropertyEditor.
 * The remaining properties pass null, meaning no extra options are given. Icons are picked by icon
 * kind, and the superclass supplies a fallback.
 */
package ilog.views.chart;

import ilog.views.util.beans.IlvBeanInfo;
import ilog.views.util.beans.editor.IlvPaintPropertyEditor;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class IlvChart$AreaBeanInfo extends IlvBeanInfo {

	private static final Class beanClass = IlvChart.Area.class;

	@Override
	public BeanDescriptor getBeanDescriptor() {
		return createBeanDescriptor(beanClass, new Object[0]);
	}

	@Override
	public BeanInfo[] getAdditionalBeanInfo() {
		return null;
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		final PropertyDescriptor[] superD = getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
		// A null inherited array is read as length 0.
		final int superLength = ((superD != null) ? superD.length : 0);
		final PropertyDescriptor[] d = new PropertyDescriptor[] {
				createPropertyDescriptor(beanClass, "leftMargin",
						new Object[] { "setterName", "setLeftMargin" }),
				createPropertyDescriptor(beanClass, "rightMargin",
						new Object[] { "setterName", "setRightMargin" }),
				createPropertyDescriptor(beanClass, "topMargin",
						new Object[] { "setterName", "setTopMargin" }),
				createPropertyDescriptor(beanClass, "bottomMargin",
						new Object[] { "setterName", "setBottomMargin" }),
				createPropertyDescriptor(beanClass, "margins", null),
				createPropertyDescriptor(beanClass, "backgroundPaint",
						new Object[] { "propertyEditorClass", IlvPaintPropertyEditor.class }),
				createPropertyDescriptor(beanClass, "plotStyle", null),
				createPropertyDescriptor(beanClass, "filledPlottingArea", null),
				createPropertyDescriptor(beanClass, "plotBackground",
						new Object[] { "propertyEditorClass", IlvPaintPropertyEditor.class }),
				createPropertyDescriptor(beanClass, "directRedrawEnabled", null) };
		final PropertyDescriptor[] array = new PropertyDescriptor[superLength + d.length];
		if (superLength > 0) {
			// Own descriptors occupy indexes 0–9, so inherited ones start at index 10.
			System.arraycopy(superD, 0, array, d.length, superLength);
		}
		if (d.length > 0) {
			System.arraycopy(d, 0, array, 0, d.length);
		}
		return array;
	}

	@Override
	public Image getIcon(int iconKind) {
		Image retImg;
		retImg = null;
		// The literals 1 to 4 are the values of BeanInfo ICON_COLOR_16x16, ICON_COLOR_32x32,
		// ICON_MONO_16x16 and ICON_MONO_32x32.
		switch (iconKind) {
		case 1:
			retImg = loadImage("IlvChart.AreaColor16.gif");
			break;
		case 2:
			retImg = loadImage("IlvChart.AreaColor32.gif");
			break;
		case 3:
			retImg = loadImage("IlvChart.AreaMono16.gif");
			break;
		case 4:
			retImg = loadImage("IlvChart.AreaMono32.gif");
			break;
		default:
			break;
		}
		// Kinds outside 1–4, and images that fail to load, fall back to the superclass icon.
		return (retImg == null) ? super.getIcon(iconKind) : retImg;
	}
}
