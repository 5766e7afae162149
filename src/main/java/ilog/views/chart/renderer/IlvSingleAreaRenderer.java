package ilog.views.chart.renderer;

import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.util.collections.internal.IlvIntToObjectHashMap;
import ilog.views.util.collections.internal.IlvIntToObjectMap;

import java.awt.Graphics;

/**
 * A renderer that draws a data set as a filled area between the polyline through its points
 * and a base: the value where the x axis crosses, or, when its parent stacks the data sets,
 * the sum of the data sets below it.
 */
public class IlvSingleAreaRenderer extends IlvSinglePolylineRenderer {

    public IlvSingleAreaRenderer() {
    }

    public IlvSingleAreaRenderer(IlvStyle style) {
        super(style);
    }

    /** The 3D areas of the points, by index of their first point in the data set. */
    private IlvIntToObjectMap areaMap = new IlvIntToObjectHashMap();
    /** The z values of the two planes of the layer of the renderer in the 3D scene. */
    private final double[] depths = new double[2];

    @Override
    public boolean isFilled() {
        return true;
    }

    @Override
    PolyItem createPolyItem() {
        return new PolyItem(PolyItem.POLYGON);
    }

    @Override
    PolyItemAction createItemAction(ItemAction action) {
        return new AreaItemAction(action);
    }

    @Override
    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        getStyle().fillRect(g, x, y, w, h);
    }

    /**
     * Returns the z values of the two planes that bound the layer of this renderer in the 3D
     * scene, the first one then the second one of its 3D areas. The 3D view lays out its layers with the 3D mode (a later
     * issue); until then the layer is flat, at 0.
     */
    final double[] getDepths() {
        return depths;
    }

    /** Returns the 3D areas of the points, by index of their first point in the data set. */
    final IlvIntToObjectMap getAreaMap() {
        return areaMap;
    }

    final void setAreaMap(IlvIntToObjectMap map) {
        areaMap = map;
    }

    /** Projects points from data coordinates to the coordinates of the scene (the display). */
    final void transformPoints(IlvDoublePoints points) {
        toDisplay(points);
    }

    /**
     * Makes the 3D areas of the points of a stair renderer, one per step, in its layer of the
     * scene. An area renderer has no steps: its own 3D shape comes with the 3D mode (a later
     * issue), so this does nothing here.
     * @param createAreas Whether the areas are made anew (reusing those of the area map), rather
     * than updated for the points that changed.
     */
    void buildStairAreas(Points points, boolean createAreas) {
    }

    /** Closes each run of points along the bases of its points, from the last to the first. */
    class AreaItemAction extends PolyItemAction {
        AreaItemAction(ItemAction action) {
            super(action);
        }

        @Override
        protected void processPolyItem(Points points, int pointIndex, PolyItem polyItem,
                                       IlvStyle style) {
            double[] xs = polyItem.getXValuesClone();
            for (int i = xs.length - 1; i >= 0; i--) {
                polyItem.add(xs[i], getBaseValue(points.getDataIndex(pointIndex + i)));
            }
            processConnectedPolyItem(points, pointIndex, polyItem, style);
        }
    }
}
