package ilog.views.chart;

import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.awt.Shape;
import javax.swing.tree.TreePath;

/**
 * A display area that stands for an object of a tree list model rather than for a point of a
 * data set, such as a rectangle of a treemap. It has no data set and no point index.
 */
public class IlvDisplayObjectArea extends IlvDisplayArea {

    private IlvTreeListModel model;
    private Object object;
    private TreePath path;

    /**
     * Creates an area for an object, with no shape yet.
     * @param renderer The renderer that displays the object.
     * @param model The model that holds the object.
     * @param object The object.
     * @param path The path from the root of the model to the object.
     */
    public IlvDisplayObjectArea(IlvChartRenderer renderer, IlvTreeListModel model,
                                Object object, TreePath path) {
        super(renderer, null, -1);
        this.model = model;
        this.object = object;
        this.path = path;
    }

    /**
     * Creates an area for an object, centred on the given shape.
     * @param renderer The renderer that displays the object.
     * @param model The model that holds the object.
     * @param object The object.
     * @param path The path from the root of the model to the object.
     * @param shape The area of the object on the display.
     */
    public IlvDisplayObjectArea(IlvChartRenderer renderer, IlvTreeListModel model,
                                Object object, TreePath path, Shape shape) {
        this(renderer, model, object, path);
        setShape(shape);
    }

    /**
     * Returns the model that holds the object.
     */
    public IlvObjectModelWithColumns getModel() {
        return model;
    }

    /**
     * Returns the object.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Returns the path from the root of the model to the object.
     */
    public TreePath getPath() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IlvDisplayObjectArea) || !super.equals(obj)) {
            return false;
        }
        IlvDisplayObjectArea area = (IlvDisplayObjectArea)obj;
        return area.model == model && area.object == object;
    }
}
