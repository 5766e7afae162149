package ilog.views.chart.renderer;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * A renderer that draws the interval between the values of two data sets at each x: the first
 * data set of the data source gives the start values and the x values, the second one the end
 * values. An interval rises when its end is above its start, and falls otherwise; rising and
 * falling intervals have their own styles.
 * <p>
 * The <code>type</code> gives the shape of an interval: a bar (<code>BAR</code>), a vertical
 * line (<code>STICK</code>), a line with an arrow head at the end (<code>ARROW</code>), or a
 * tick on the left at the start value and a tick on the right at the end value
 * (<code>TICKS</code>, the open and close ticks of a high-low-open-close chart).
 */
public class IlvSingleHiLoRenderer extends IlvSingleChartRenderer
    implements IlvVariableWidthRenderer {

    /** The intervals are bars. */
    public static final int BAR = 1;
    /** The intervals are vertical lines. */
    public static final int STICK = 2;
    /** The intervals are vertical lines with an arrow head at the end value. */
    public static final int ARROW = 3;
    /** The intervals are a tick on the left at the start value and one on the right at the end. */
    public static final int TICKS = 4;

    private int type = BAR;
    private IlvStyle riseStyle;
    private IlvStyle fallStyle;
    private double widthPercent = 80;
    /** The data set whose default color gives the default style, or <code>null</code>. */
    private IlvDataSet colorDataSet;

    public IlvSingleHiLoRenderer() {
    }

    /** Creates a renderer of a type drawn with a style for both rising and falling intervals. */
    public IlvSingleHiLoRenderer(int type, IlvStyle style) {
        super(style);
        setType(type);
    }

    @Override
    public boolean isFilled() {
        return type == BAR;
    }

    public final int getType() {
        return type;
    }

    /**
     * Sets the shape of the intervals: <code>BAR</code>, <code>STICK</code>,
     * <code>ARROW</code> or <code>TICKS</code>.
     * @throws IllegalArgumentException for another value.
     */
    public void setType(int type) {
        if (type < BAR || type > TICKS) {
            throw new IllegalArgumentException("invalid hi-lo type: " + type);
        }
        this.type = type;
        triggerChange(APPEARANCE_CHANGE);
        triggerChange(LEGEND_CHANGE);
    }

    /** Returns the style of the rising intervals: the one set, else the style of the renderer. */
    public IlvStyle getRiseStyle() {
        return riseStyle != null ? riseStyle : getStyle();
    }

    public void setRiseStyle(IlvStyle style) {
        riseStyle = style;
        triggerChange(APPEARANCE_CHANGE);
    }

    /**
     * Returns the style of the falling intervals: the one set, else the style of the renderer
     * with a darker fill.
     */
    public IlvStyle getFallStyle() {
        if (fallStyle != null) {
            return fallStyle;
        }
        IlvStyle s = getStyle();
        if (s.isFillOn() && s.getFillPaint() instanceof Color) {
            return s.setFillPaint(((Color)s.getFillPaint()).darker());
        }
        return s;
    }

    public void setFallStyle(IlvStyle style) {
        fallStyle = style;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Returns the width of the bars and ticks, in percent of the smallest x step. */
    public double getWidthPercent() {
        return widthPercent;
    }

    public void setWidthPercent(double percent) {
        widthPercent = percent;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** Returns the width of the bars and ticks, in x data units. */
    public double getWidth() {
        return getSmallestXStep() * widthPercent / 100;
    }

    /** Returns the smallest distance between two x values of the data set, or 1. */
    private double getSmallestXStep() {
        IlvDataSet ds = getDataSet();
        double step = Double.MAX_VALUE;
        if (ds != null) {
            for (int i = 1; i < ds.getDataCount(); i++) {
                double d = Math.abs(ds.getXData(i) - ds.getXData(i - 1));
                if (d > 0 && d < step) {
                    step = d;
                }
            }
        }
        return step == Double.MAX_VALUE ? 1 : step;
    }

    void setColorDataSet(IlvDataSet ds) {
        colorDataSet = ds;
    }

    @Override
    IlvDataSet getColorDataSet() {
        return colorDataSet != null ? colorDataSet : getDataSet();
    }

    /** Returns the data set of the end values, or <code>null</code>. */
    IlvDataSet getEndDataSet() {
        return getDataSource().getDataSetCount() > 1 ? getDataSource().getDataSet(1) : null;
    }

    /** The style of an interval: the rise or the fall style. */
    @Override
    IlvStyle getPointStyle(int index) {
        IlvDataSet end = getEndDataSet();
        IlvDataSet start = getDataSet();
        if (end != null && index < end.getDataCount()
            && end.getYData(index) < start.getYData(index)) {
            return getFallStyle();
        }
        return getRiseStyle();
    }

    /** The x range, widened by half a bar on both sides. */
    @Override
    public IlvDataInterval getXRange(IlvDataInterval range) {
        range = super.getXRange(range);
        if (!range.isEmpty()) {
            range.expand(getWidth() / 2);
        }
        return range;
    }

    @Override
    void renderPoints(Points points, ItemAction action) {
        IlvDataSet end = getEndDataSet();
        if (end == null) {
            return;
        }
        double w = getWidth();
        for (int i = 0; i < points.size(); i++) {
            int index = points.getDataIndex(i);
            if (points.isUndefined(i) || index >= end.getDataCount()
                || isUndefined(end, end.getYData(index))) {
                continue;
            }
            action.processItem(points, i, new HiLoItem(type, points.getXData()[i], w,
                                                       points.getYData()[i],
                                                       end.getYData(index)),
                               getDisplayStyle(index));
        }
    }

    /** One legend item: the data set of the start values. */
    @Override
    public IlvLegendItem[] createLegendItems() {
        IlvDataSet ds = getDataSet();
        return ds == null ? new IlvLegendItem[0]
            : new IlvLegendItem[] {new IlvLegendItem(this, ds)};
    }

    @Override
    public void drawLegendSymbol(IlvLegendItem item, Graphics g, int x, int y, int w, int h) {
        if (type == BAR) {
            getRiseStyle().renderShape(g, new Rectangle2D.Double(x + w / 4.0, y, w / 2.0, h));
        } else {
            getRiseStyle().drawLine(g, x + w / 2.0, y, x + w / 2.0, y + h);
        }
    }

    /** The interval at one x, in data coordinates. */
    static class HiLoItem extends Item {
        private final int type;
        private final double x;
        private final double width;
        private final double start;
        private final double end;

        HiLoItem(int type, double x, double width, double start, double end) {
            this.type = type;
            this.x = x;
            this.width = width;
            this.start = start;
            this.end = end;
        }

        @Override
        void draw(IlvSingleChartRenderer renderer, Graphics g, IlvStyle style) {
            IlvDoublePoints p = new IlvDoublePoints(4);
            p.add(x - width / 2, start);
            p.add(x + width / 2, start);
            p.add(x + width / 2, end);
            p.add(x - width / 2, end);
            renderer.toDisplay(p);
            double[] xs = p.getXValuesClone();
            double[] ys = p.getYValuesClone();
            p.dispose();
            double mx0 = (xs[0] + xs[3]) / 2;
            double my0 = (ys[0] + ys[1]) / 2;
            double mx1 = (xs[1] + xs[2]) / 2;
            double my1 = (ys[2] + ys[3]) / 2;
            switch (type) {
            case BAR:
                style.renderPolygon(g, xs, ys, 4);
                break;
            case STICK:
                style.drawLine(g, (mx0 + mx1) / 2, my0, (mx0 + mx1) / 2, my1);
                break;
            case ARROW:
                drawArrow(g, style, (mx0 + mx1) / 2, my0, my1,
                          Math.abs(mx1 - mx0) / 2);
                break;
            default:
                style.drawLine(g, xs[0], ys[0], (xs[0] + xs[1]) / 2, (ys[0] + ys[1]) / 2);
                style.drawLine(g, (xs[2] + xs[3]) / 2, (ys[2] + ys[3]) / 2, xs[2], ys[2]);
                break;
            }
        }

        /** Draws a vertical arrow from y0 to y1 with a head of a half width. */
        private static void drawArrow(Graphics g, IlvStyle style, double x, double y0,
                                      double y1, double half) {
            double head = Math.min(Math.max(3, Math.min(half, 6)), Math.abs(y1 - y0));
            double dir = y1 < y0 ? 1 : -1;
            style.drawLine(g, x, y0, x, y1 + dir * head);
            GeneralPath p = new GeneralPath();
            p.moveTo(x, y1);
            p.lineTo(x + head, y1 + dir * head);
            p.lineTo(x - head, y1 + dir * head);
            p.closePath();
            IlvStyle fill = style.isFillOn() ? style : IlvStyle.createFilled(style.getStrokePaint());
            fill.renderShape(g, p);
        }
    }
}
