package ilog.views.chart.styling;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.graphic.IlvDataRenderingHint;

import javax.swing.tree.TreePath;

/**
 * The style of an object of a tree model, as the style sheets give it.
 * @see IlvDataModelStyle
 */
public class IlvDataObjectStyle extends IlvDataPointStyle implements IlvDataRenderingHint {

    /**
     * Creates the style of an object.
     * @param model The model of the object.
     * @param object The object.
     * @param path The path from the root of the model to the object. The renderer keys the
     *        styles by object; the style itself keeps none of these.
     */
    public IlvDataObjectStyle(IlvTreeListModel model, Object object, TreePath path) {
        super(null);
    }
}
