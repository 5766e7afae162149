package ilog.views.chart.styling;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.util.css.IlvCSSModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * The style of a renderer that draws a tree model, with the styles of the objects of the
 * model. The style sheets see the model as one element of type <code>series</code>
 * ({@link #getObjectsCSSModel}), and its objects as elements of type <code>point</code>
 * ({@link #getObjectCSSModel}), which are the tree paths to the objects: their CSS classes are
 * the values of the CSS classes column, their attributes the values of the columns of the same
 * name, <code>leaf</code> (<code>true</code> for an object with no children) and
 * <code>focusLevel</code> (the depth of the object below the focus level).
 */
public class IlvDataModelStyle extends IlvDataPointStyle {

    private IlvTreeListModel model;
    private int cssClassesColumnIndex = -1;
    private Map objectStyles = new HashMap();

    /**
     * Creates a model style for the chart of a styling support.
     */
    public IlvDataModelStyle(IlvStylingSupport support) {
        super(null);
    }

    public void setModel(IlvTreeListModel model) {
        this.model = model;
    }

    /** Sets the index of the column that gives the CSS classes of the objects, -1 for none. */
    public void setCSSClassesColumnIndex(int index) {
        cssClassesColumnIndex = index;
    }

    /** Returns the styles of the objects, by object. */
    public Map getObjectStyles() {
        return objectStyles;
    }

    public void setObjectStyles(Map styles) {
        objectStyles = styles;
    }

    /** Returns the style of an object, or <code>null</code>. */
    public IlvDataObjectStyle getObjectStyle(Object object) {
        return (IlvDataObjectStyle) objectStyles.get(object);
    }

    /** Tells whether this style or the style of an object has an annotation. */
    public boolean holdsAnnotation() {
        if (getAnnotation() != null) {
            return true;
        }
        Iterator it = objectStyles.values().iterator();
        while (it.hasNext()) {
            if (((IlvDataPointStyle) it.next()).getAnnotation() != null) {
                return true;
            }
        }
        return false;
    }

    /** Returns the CSS model whose single element is this style, of type <code>series</code>. */
    public IlvCSSModel getObjectsCSSModel() {
        return new IlvCSSModel() {
            public String getType(Object element) {
                return "series";
            }

            public String getID(Object element) {
                return null;
            }

            public String getCSSclasses(Object element) {
                return null;
            }

            public String getValue(Object element, String propertyName) {
                return null;
            }

            public Object getValueAsObject(Object element, String propertyName) {
                return null;
            }

            public Object[] getChildrenAsArray(Object element) {
                return null;
            }
        };
    }

    /**
     * Returns the CSS model of the objects, whose elements are the tree paths to them.
     * @param focusLevel The depth of the focus, from which <code>focusLevel</code> counts.
     */
    public IlvCSSModel getObjectCSSModel(final int focusLevel) {
        return new IlvCSSModel() {
            public String getType(Object element) {
                return "point";
            }

            public String getID(Object element) {
                return null;
            }

            public String getCSSclasses(Object element) {
                Object v = cssClassesColumnIndex >= 0
                    ? model.getValueAt(((TreePath) element).getLastPathComponent(), cssClassesColumnIndex)
                    : null;
                return v != null ? v.toString() : null;
            }

            public String getValue(Object element, String propertyName) {
                Object v = getValueAsObject(element, propertyName);
                return v != null ? v.toString() : null;
            }

            public Object getValueAsObject(Object element, String propertyName) {
                TreePath path = (TreePath) element;
                Object object = path.getLastPathComponent();
                if (propertyName == "leaf") {
                    return Boolean.valueOf(model.getChildren(object).isEmpty());
                }
                if (propertyName == "focusLevel") {
                    return Integer.valueOf(path.getPathCount() - 1 - focusLevel);
                }
                for (int i = 0; i < model.getColumnCount(); i++) {
                    if (propertyName.equals(model.getColumn(i).getName())) {
                        return model.getValueAt(object, i);
                    }
                }
                return null;
            }

            public Object[] getChildrenAsArray(Object element) {
                TreePath path = (TreePath) element;
                List children = model.getChildren(path.getLastPathComponent());
                Object[] result = new Object[children.size()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = path.pathByAddingChild(children.get(i));
                }
                return result;
            }
        };
    }
}
