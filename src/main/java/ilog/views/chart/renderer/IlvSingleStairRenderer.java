/*
 * Draws a data set as a staircase: each point's y stays flat until the next point's x, with the
 * area below filled. The class registers itself as "SingleStair" when loaded. In 3D,
 * buildStairAreas makes one four-cornered area per step, clipped to the visible x range, and
 * reuses existing area objects; computeFaceMask picks faces when stacked. In 2D, StairItemAction
 * rewrites each poly item into step form before the inherited connected drawing, and only sorted x
 * data is drawn.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.view3d.IlvChart3DArea;
import ilog.views.chart.view3d.IlvChart3DObject;
import ilog.views.chart.view3d.IlvChart3DScene;
import ilog.views.util.collections.internal.IlvIntToObjectHashMap;
import ilog.views.util.collections.internal.IlvIntToObjectMap;

import java.util.Iterator;

/**
 * A renderer that draws y-values as a succession of horizontal lines, each
 * connected by a vertical line, with area shading.
 */
public class IlvSingleStairRenderer extends IlvSingleAreaRenderer {
    static {
        IlvChartRenderer.register("SingleStair", IlvSingleStairRenderer.class);
    }

    /**
     * Create a stair renderer with default properties for a single data set.
     */
    public IlvSingleStairRenderer() {
        super();
    }

    /**
     * Create a stair renderer with the specified style.
     */
    public IlvSingleStairRenderer(IlvStyle style) {
        super(style);
    }

    @Override
    void buildStairAreas(IlvSingleChartRenderer.Points points,
                               boolean createAreas) {
        // One step per consecutive pair of points; with fewer than two points n is at most 0 and
        // no areas are built.
        final int n = points.size() - 1;
        IlvChart3DScene scene = getChart().get3DView().getScene();
        final double[] depths = getDepths();
        final double[] xData = points.getXData();
        final double[] yData = points.getYData();
        final int[] indices = points.getIndices();
        Double undef = points.getDataSet().getUndefValue();
        final double udv = undef != null ? undef.doubleValue() : 0.0;
        IlvIntToObjectMap currAreas = getAreaMap();
        // With createAreas, existing areas are recycled in iteration order into a fresh map keyed
        // by data index; without it, each step looks up its area by index in the current map.
        IlvIntToObjectMap newAreas = createAreas ? new IlvIntToObjectHashMap() : null;
        Iterator iter = createAreas ? currAreas.values().iterator() : null;
        // Four-corner scratch buffer reused for every step and disposed after the loop.
        IlvDoublePoints tmp = new IlvDoublePoints(4);
        tmp.setSize(4);
        int faceMask = computeFaceMask();
        final double lMin = getXAxis().getVisibleMin();
        final double lMax = getXAxis().getVisibleMax();
        for (int i = 0; i < n; i++) {
            final int idx = indices[i];
            double x1 = xData[i];
            double y1 = yData[i];
            double x2 = xData[i + 1];
            // The top edge is flat at the left point's y; the right point's y only starts the next
            // step.
            double y2 = yData[i];
            // Steps whose y is the data set's undefined value or NaN get no area.
            if (undef != null && (y1 == udv || y2 == udv)
                || Double.isNaN(y1) || Double.isNaN(y2)) {
                continue;
            }
            double y1a = getBaseValue(idx);
            double y2a = getBaseValue(idx);
            // Clip the step to the visible x range.
            if (x1 < lMin) {
                // A step wholly left of lMin is skipped, and one crossing it is cut so x1 becomes
                // lMin, with y1 and y1a recomputed by computeYSeg. The right side is clipped
                // against lMax only when x1 is not below lMin.
                if (x2 < lMin) {
                    continue;
                } else {
                    y1 = IlvGraphicUtil.computeYSeg(x1, y1, x2, y2, lMin);
                    y1a = IlvGraphicUtil.computeYSeg(x1, y1a, x2, y2a, lMin);
                    x1 = lMin;
                }
            } else if (x2 > lMax) {
                if (x1 > lMax) {
                    continue;
                } else {
                    y2 = IlvGraphicUtil.computeYSeg(x1, y1, x2, y2, lMax);
                    y2a = IlvGraphicUtil.computeYSeg(x1, y1a, x2, y2a, lMax);
                    x2 = lMax;
                }
            }
            // Corners run top-left, top-right, bottom-right, bottom-left: points (1,5) and (3,7)
            // with base 0 give (1,5), (3,5), (3,0), (1,0).
            tmp.set(0, x1, y1);
            tmp.set(1, x2, y2);
            tmp.set(2, x2, y2a);
            tmp.set(3, x1, y1a);
            transformPoints(tmp);
            IlvChart3DArea area;
            if (createAreas) {
                // Reuse the existing areas first, then create new ones.
                if (iter.hasNext()) {
                    area = (IlvChart3DArea) iter.next();
                    area.setGeometry(tmp.getXValues(),
                                     tmp.getYValues(),
                                     depths,
                                     idx);
                } else {
                    area = new IlvChart3DArea(scene, tmp.getXValues(),
                                              tmp.getYValues(), depths,
                                              this, idx);
                }
                area.setFaceMask(faceMask);
                scene.addObject(area);
                newAreas.put(idx, area);
            } else {
                area = (IlvChart3DArea) currAreas.get(idx);
                if (area != null) {
                    area.setGeometry(tmp.getXValues(),
                                     tmp.getYValues(),
                                     depths,
                                     idx);
                } else {
                    area = new IlvChart3DArea(scene, tmp.getXValues(),
                                              tmp.getYValues(), depths,
                                              this, idx);
                    scene.addObject(area, true);
                    currAreas.put(idx, area);
                }
                area.setFaceMask(faceMask);
            }
        }
        tmp.dispose();
        if (createAreas) {
            // Swapping in the new map drops steps skipped this time from later index lookups.
            setAreaMap(newAreas);
            // Remove the areas that were not reused.
            while (iter.hasNext()) {
                IlvChart3DObject area = (IlvChart3DObject) iter.next();
                scene.removeObject(area);
            }
        }
    }

    /**
     * Returns 0 unless the parent polyline renderer is in STACKED mode. Then 0x2 is set for every
     * child but the first and 0x1 for every child but the last, so three children get 0x1, 0x3 and
     * 0x2, and a lone child gets 0.
     */
    private int computeFaceMask() {
        int faceMask = 0;
        IlvPolylineChartRenderer polylineRenderer = getParentPolylineRenderer();
        if (polylineRenderer != null &&
            polylineRenderer.getMode() == IlvPolylineChartRenderer.STACKED) {
            int index = polylineRenderer.indexOfChild(this);
            if (index != 0) {
                faceMask |= 0x2;
            }
            if (index != polylineRenderer.getChildCount() - 1) {
                faceMask |= 0x1;
            }
        }
        return faceMask;
    }

    @Override
    void renderIfXSorted(IlvSingleChartRenderer.Points points,
                                IlvSingleChartRenderer.ItemAction itemAction) {
        // Data sets whose x values are not sorted draw nothing through this path.
        if (points.getDataSet().isXValuesSorted()) {
            super.renderIfXSorted(points, itemAction);
        }
    }

    @Override
    IlvSinglePolylineRenderer.PolyItemAction createItemAction(IlvSingleChartRenderer.ItemAction action) {
        return new StairItemAction(action);
    }

    class StairItemAction extends IlvSinglePolylineRenderer.PolyItemAction {
        StairItemAction(IlvSingleChartRenderer.ItemAction action) {
            super(action);
        }

        @Override
        protected void processPolyItem(IlvSingleChartRenderer.Points points,
                                       int pointIndex,
                                       IlvSinglePolylineRenderer.PolyItem polyItem,
                                       IlvStyle style) {
            int n = polyItem.pointCount;
            n--;
            // Copies keep the original coordinates because the loop below overwrites the item's
            // points in place.
            double[] oldx = polyItem.getXValuesClone();
            double[] oldy = polyItem.getYValuesClone();

            // Extra slots so that, from n + 1 original points, kind 2 ends with 2n + 1 points and
            // other kinds with 2n + 3, the last two closing the shape at the crossing value.
            int size = polyItem.kind == 2 ? n : n + 2;
            polyItem.add(new double[size], new double[size], size);

            // Insert a horizontal step between each pair of points.
            int j = 0;
            // Each point is followed by a corner at the next x with its own y: (0,1), (2,3), (4,2)
            // become (0,1), (2,1), (2,3), (4,3), (4,2).
            for (int i = 0; i < n; i++) {
                polyItem.set(j++, oldx[i], oldy[i]);
                polyItem.set(j++, oldx[i + 1] , oldy[i]);
            }
            polyItem.set(j++, oldx[n], oldy[n]);

            double crossing =
                IlvSingleStairRenderer.this.getCoordinateSystem().getXCrossingValue();
            // In kind 2 items, the item holding data index 0 gains a leading point at the crossing
            // under the first x. The item holding the last data index gains a trailing point under
            // the last x, and items in between stay open.
            if (polyItem.kind == 2) {
                if (points.getDataIndex(pointIndex) == 0) {
                    polyItem.add(0, new double[]{oldx[0]},
                                 new double[]{crossing}, 1);
                } else if (points.getDataIndex(pointIndex) ==
                           (points.getDataSet().getDataCount() - 1)) {
                    polyItem.add(oldx[n], crossing);
                }
            } else {
                // Other kinds are closed down to the crossing value and back under the first x.
                polyItem.set(j++, oldx[n], crossing);
                polyItem.set(j++, oldx[0], crossing);
            }
            processConnectedPolyItem(points, pointIndex, polyItem, style);
        }
    }
}
