package ilog.views.chart.renderer;

import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.view3d.IlvChart3DArea;
import ilog.views.chart.view3d.IlvChart3DScene;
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

    /** Returns the 3D areas of the points, by index of their first point in the data set. */
    final IlvIntToObjectMap getAreaMap() {
        return areaMap;
    }

    final void setAreaMap(IlvIntToObjectMap map) {
        areaMap = map;
    }

    @Override
    void draw3D(Points points, Graphics g) {
        buildStairAreas(points, true);
    }

    /**
     * Makes the 3D areas of the points, in the layer of this renderer of the scene: one area
     * per pair of consecutive defined points, down to their bases. A stair renderer makes one
     * per step instead.
     * @param createAreas Whether the areas are made anew (reusing those of the area map), rather
     * than updated for the points that changed.
     */
    void buildStairAreas(Points points, boolean createAreas) {
        IlvChart3DScene scene = getScene();
        double[] depths = getDepths();
        IlvIntToObjectMap newAreas = createAreas ? new IlvIntToObjectHashMap() : areaMap;
        IlvDoublePoints tmp = new IlvDoublePoints(4);
        for (int i = 0; i < points.size() - 1; i++) {
            if (points.isUndefined(i) || points.isUndefined(i + 1)) {
                continue;
            }
            int idx = points.getDataIndex(i);
            tmp.reset();
            tmp.add(points.getXData()[i], points.getYData()[i]);
            tmp.add(points.getXData()[i + 1], points.getYData()[i + 1]);
            tmp.add(points.getXData()[i + 1], getBaseValue(points.getDataIndex(i + 1)));
            tmp.add(points.getXData()[i], getBaseValue(idx));
            transformPoints(tmp);
            IlvChart3DArea area = (IlvChart3DArea)areaMap.get(idx);
            if (area != null) {
                area.setGeometry(tmp.getXValues(), tmp.getYValues(), depths, idx);
            } else {
                area = new IlvChart3DArea(scene, tmp.getXValues(), tmp.getYValues(), depths,
                                          this, idx);
            }
            scene.addObject(area, !createAreas);
            newAreas.put(idx, area);
        }
        areaMap = newAreas;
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
