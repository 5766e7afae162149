package ilog.views.chart.renderer;

import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;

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
