package ilog.views.chart.renderer;

import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.graphic.IlvMarkerHint;
import ilog.views.chart.util.IlvGraphicUtil;

import java.awt.Graphics;

/**
 * A renderer that draws a data set as a marker on each point that has a value. A rendering
 * hint that is also an <code>IlvMarkerHint</code> changes the marker of its point.
 */
public class IlvSingleScatterRenderer extends IlvSingleChartRenderer {

    private IlvMarker marker;
    private int markerSize = 3;

    /** Creates a renderer that draws squares. */
    public IlvSingleScatterRenderer() {
        this(IlvMarkerFactory.getSquareMarker(), 3, null);
    }

    /** Creates a renderer that draws a marker of a size with a style. */
    public IlvSingleScatterRenderer(IlvMarker marker, int markerSize, IlvStyle style) {
        super(style);
        this.marker = marker;
        this.markerSize = markerSize;
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    public final IlvMarker getMarker() {
        return marker;
    }

    /** Sets the marker drawn on each point. */
    public void setMarker(IlvMarker marker) {
        this.marker = marker;
        triggerChange(APPEARANCE_CHANGE);
        triggerChange(LEGEND_CHANGE);
    }

    public final int getMarkerSize() {
        return markerSize;
    }

    /** Sets the size of the markers: the distance from their centre to the edge of their box. */
    public void setMarkerSize(int size) {
        markerSize = size;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Returns the marker size of a point of the data set. */
    int getMarkerSize(Points points, int i) {
        return markerSize;
    }

    /** Returns the marker of a point: that of its marker hint, else that of the renderer. */
    IlvMarker getDisplayMarker(int index) {
        IlvDataRenderingHint hint = getRenderingHint(getDataSet(), index);
        if (hint instanceof IlvMarkerHint) {
            return ((IlvMarkerHint)hint).getMarker(getDisplayPoint(index), marker);
        }
        return marker;
    }

    @Override
    void renderPoints(Points points, ItemAction action) {
        for (int i = 0; i < points.size(); i++) {
            if (points.isUndefined(i)) {
                continue;
            }
            int index = points.getDataIndex(i);
            IlvMarker m = getDisplayMarker(index);
            if (m != null) {
                action.processItem(points, i, new MarkerItem(points.getXData()[i],
                                                             points.getYData()[i], m,
                                                             getMarkerSize(points, i)),
                                   getDisplayStyle(index));
            }
        }
    }

    @Override
    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        if (marker != null) {
            marker.draw(g, x + w / 2, y + h / 2, Math.min(markerSize, h / 2), getStyle());
        }
    }

    /** A marker on a point, in data coordinates. */
    static class MarkerItem extends Item {
        private final double x;
        private final double y;
        private final IlvMarker marker;
        private final int size;

        MarkerItem(double x, double y, IlvMarker marker, int size) {
            this.x = x;
            this.y = y;
            this.marker = marker;
            this.size = size;
        }

        @Override
        void draw(IlvSingleChartRenderer renderer, Graphics g, IlvStyle style) {
            IlvDoublePoints p = new IlvDoublePoints(x, y);
            renderer.toDisplay(p);
            marker.draw(g, IlvGraphicUtil.toInt(p.getX(0)), IlvGraphicUtil.toInt(p.getY(0)),
                        size, style);
            p.dispose();
        }
    }
}
