package ilog.views.chart.renderer;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.view3d.IlvChart3DArea;
import ilog.views.chart.view3d.IlvChart3DScene;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A renderer that draws a data set as bars. Each bar is centered on the x value of its point
 * and goes from a base (the value where the x axis crosses, or the stacked sum below it) to
 * the y value. Its width is a percentage of the category width, the smallest x spacing of the
 * data.
 */
public class IlvSingleBarRenderer extends IlvSingleChartRenderer
    implements IlvVariableWidthRenderer {

    /** The bars are rectangles. */
    public static final int RECTANGLE = 0;
    /** The bars are rectangles with rounded corners. */
    public static final int ROUNDED_RECTANGLE = 1;

    private double widthPercent = 80;
    private boolean useCategorySpacingAtBorders;
    private int barShape = RECTANGLE;

    public IlvSingleBarRenderer() {
    }

    public IlvSingleBarRenderer(IlvStyle style) {
        super(style);
    }

    /** Creates a renderer whose bars take a percentage of the category width. */
    public IlvSingleBarRenderer(IlvStyle style, double widthPercent) {
        super(style);
        setWidthPercent(widthPercent);
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    /** Returns the width of the bars, as a percentage of the category width. */
    public double getWidthPercent() {
        return widthPercent;
    }

    /** Returns the width percentage set, which a cluster layout changes. */
    public final double getSpecWidthPercent() {
        return widthPercent;
    }

    /**
     * Sets the width of the bars, as a percentage of the category width.
     * @throws IllegalArgumentException if the percentage is not positive.
     */
    public void setWidthPercent(double widthPercent) {
        if (!(widthPercent > 0)) {
            throw new IllegalArgumentException("Width percent must be positive: "
                                               + widthPercent);
        }
        if (widthPercent != this.widthPercent) {
            this.widthPercent = widthPercent;
            triggerChange(DATA_CHANGE);
        }
    }

    /** Returns the width of the bars, in x data units. */
    public double getWidth() {
        return getWidthPercent() / 100 * getCategoryWidth();
    }

    /**
     * Returns the category width: the smallest x spacing of the data sets of the parent bar
     * renderer, or of the data set drawn; 1 when there is none.
     */
    double getCategoryWidth() {
        if (getParent() instanceof IlvBarChartRenderer) {
            return ((IlvBarChartRenderer)getParent()).getCategoryWidth();
        }
        return computeCategoryWidth(getDataSource().getDataSets());
    }

    /** Returns the smallest spacing of the x values of data sets, or 1. */
    static double computeCategoryWidth(IlvDataSet[] dataSets) {
        double min = Double.MAX_VALUE;
        for (int k = 0; k < dataSets.length; k++) {
            IlvDataSet ds = dataSets[k];
            int n = ds.getDataCount();
            double[] xs = new double[n];
            for (int i = 0; i < n; i++) {
                xs[i] = ds.getXData(i);
            }
            if (!ds.isXValuesSorted()) {
                java.util.Arrays.sort(xs);
            }
            for (int i = 1; i < n; i++) {
                double d = xs[i] - xs[i - 1];
                if (d > 0 && d < min) {
                    min = d;
                }
            }
        }
        return min == Double.MAX_VALUE ? 1 : min;
    }

    /**
     * Tells whether the x range leaves half a category at each border, rather than half a bar.
     */
    public final boolean isUseCategorySpacingAtBorders() {
        return useCategorySpacingAtBorders;
    }

    public void setUseCategorySpacingAtBorders(boolean b) {
        if (b != useCategorySpacingAtBorders) {
            useCategorySpacingAtBorders = b;
            triggerChange(DATA_CHANGE);
        }
    }

    /** Returns the shape of the bars: <code>RECTANGLE</code> or <code>ROUNDED_RECTANGLE</code>. */
    public final int getBarShape() {
        return barShape;
    }

    /**
     * Sets the shape of the bars.
     * @throws IllegalArgumentException for an unknown shape.
     */
    public void setBarShape(int shape) {
        if (shape != RECTANGLE && shape != ROUNDED_RECTANGLE) {
            throw new IllegalArgumentException("Unknown bar shape: " + shape);
        }
        barShape = shape;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Widens the x range of the data by half a bar, or half a category, at each end. */
    @Override
    public IlvDataInterval getXRange(IlvDataInterval range) {
        range = super.getXRange(range);
        if (!range.isEmpty()) {
            double margin = (useCategorySpacingAtBorders ? getCategoryWidth() : getWidth()) / 2;
            range.set(range.getMin() - margin, range.getMax() + margin);
        }
        return range;
    }

    /**
     * Includes the stacked bases of the bars in the y range, and 0, so that the axis, where the
     * lowest bars start, does not cut the smallest of them to nothing.
     */
    @Override
    public IlvDataInterval getYRange(IlvDataInterval xRange, IlvDataInterval range) {
        range = super.getYRange(xRange, range);
        if (!range.isEmpty()) {
            range.add(0);
        }
        IlvDataSet ds = getVirtualDataSet(getDataSet());
        if (ds instanceof IlvCompositeChartRenderer.StackedDataSet) {
            IlvCompositeChartRenderer.StackedDataSet stacked =
                (IlvCompositeChartRenderer.StackedDataSet)ds;
            for (int i = 0; i < stacked.getDataCount(); i++) {
                double base = stacked.getBaseValue(i);
                if (!Double.isNaN(base)
                    && (xRange == null || xRange.isInside(stacked.getXData(i) + getXShift()))) {
                    range.add(base);
                }
            }
        }
        return range;
    }

    @Override
    void renderPoints(Points points, ItemAction action) {
        double half = getWidth() / 2;
        double[] xs = points.getXData();
        double[] ys = points.getYData();
        for (int i = 0; i < points.size(); i++) {
            if (points.isUndefined(i)) {
                continue;
            }
            int index = points.getDataIndex(i);
            BarItem item = new BarItem(xs[i] - half, xs[i] + half, getBaseValue(index), ys[i]);
            action.processItem(points, i, item, getDisplayStyle(index));
        }
    }

    /** Makes a box of the depth of the layer of this renderer for each bar. */
    @Override
    void draw3D(Points points, Graphics g) {
        IlvChart3DScene scene = getScene();
        double[] depths = getDepths();
        double half = getWidth() / 2;
        IlvDoublePoints tmp = new IlvDoublePoints(4);
        for (int i = 0; i < points.size(); i++) {
            if (points.isUndefined(i)) {
                continue;
            }
            int index = points.getDataIndex(i);
            double x = points.getXData()[i];
            double base = getBaseValue(index);
            tmp.reset();
            tmp.add(x - half, points.getYData()[i]);
            tmp.add(x + half, points.getYData()[i]);
            tmp.add(x + half, base);
            tmp.add(x - half, base);
            transformPoints(tmp);
            scene.addObject(new IlvChart3DArea(scene, tmp.getXValues(), tmp.getYValues(), depths,
                                               this, index));
        }
    }

    /** A bar, in data coordinates. */
    class BarItem extends Item {
        private final double x1;
        private final double x2;
        private final double base;
        private final double top;

        BarItem(double x1, double x2, double base, double top) {
            this.x1 = x1;
            this.x2 = x2;
            this.base = base;
            this.top = top;
        }

        /** Returns the bar in display coordinates. */
        Shape getShape(IlvSingleChartRenderer renderer) {
            IlvDoublePoints pts = new IlvDoublePoints(2);
            pts.add(x1, base);
            pts.add(x2, top);
            renderer.toDisplay(pts);
            double x = Math.min(pts.getX(0), pts.getX(1));
            double y = Math.min(pts.getY(0), pts.getY(1));
            double w = Math.abs(pts.getX(1) - pts.getX(0));
            double h = Math.abs(pts.getY(1) - pts.getY(0));
            pts.dispose();
            if (barShape == ROUNDED_RECTANGLE) {
                double arc = Math.min(w, h) / 3;
                return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
            }
            return new Rectangle2D.Double(x, y, w, h);
        }

        @Override
        void draw(IlvSingleChartRenderer renderer, Graphics g, IlvStyle style) {
            style.renderShape(g, getShape(renderer));
        }
    }
}
