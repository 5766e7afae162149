package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * The graphical attributes used to draw a shape: a stroke with its paint, and a fill paint.
 * <p>
 * A style is immutable: the <code>set</code> methods return a new style and leave this one
 * unchanged, so a style may be shared by several objects. A <code>null</code> stroke or stroke
 * paint turns the stroke off, and a <code>null</code> fill paint turns the fill off.
 */
public class IlvStyle implements Serializable {

    /**
     * The stroke used when none is given: a solid line one pixel wide.
     */
    public static final Stroke DEFAULT_STROKE = new BasicStroke(1.0f);

    /**
     * The distance, in pixels, within which a point is taken to be on a line drawn with a thin
     * stroke.
     */
    private static final float PICK_WIDTH = 3.0f;

    private transient Stroke stroke;
    private Paint strokePaint;
    private Paint fillPaint;

    /**
     * Creates a style that strokes in black with the default stroke and does not fill.
     */
    public IlvStyle() {
        this(DEFAULT_STROKE, Color.black, null);
    }

    /**
     * Creates a style that strokes with the default stroke and fills, both with the specified
     * paint.
     */
    public IlvStyle(Paint paint) {
        this(DEFAULT_STROKE, paint, paint);
    }

    /**
     * Creates a style that strokes and fills.
     * @param strokePaint The stroke paint, or <code>null</code> for no stroke.
     * @param fillPaint The fill paint, or <code>null</code> for no fill.
     */
    public IlvStyle(Paint strokePaint, Paint fillPaint) {
        this(DEFAULT_STROKE, strokePaint, fillPaint);
    }

    /**
     * Creates a style that strokes with the specified stroke and paint and does not fill.
     */
    public IlvStyle(Stroke stroke, Paint strokePaint) {
        this(stroke, strokePaint, null);
    }

    /**
     * Creates a style.
     * @param stroke The stroke, or <code>null</code> for no stroke.
     * @param strokePaint The stroke paint, or <code>null</code> for no stroke.
     * @param fillPaint The fill paint, or <code>null</code> for no fill.
     */
    public IlvStyle(Stroke stroke, Paint strokePaint, Paint fillPaint) {
        this.stroke = stroke;
        this.strokePaint = strokePaint;
        this.fillPaint = fillPaint;
    }

    /**
     * Creates a style that only strokes, with the default stroke.
     */
    public static IlvStyle createStroked(Paint paint) {
        return new IlvStyle(DEFAULT_STROKE, paint, null);
    }

    /**
     * Creates a style that only fills.
     */
    public static IlvStyle createFilled(Paint paint) {
        return new IlvStyle(DEFAULT_STROKE, null, paint);
    }

    // --------------------------------------------------------------------
    // Attributes

    /**
     * Returns the stroke, or <code>null</code> if the style has none.
     */
    public final Stroke getStroke() {
        return stroke;
    }

    /**
     * Returns a copy of this style with the specified stroke.
     */
    public IlvStyle setStroke(Stroke stroke) {
        return new IlvStyle(stroke, strokePaint, fillPaint);
    }

    /**
     * Returns the stroke paint, or <code>null</code> if the stroke is off.
     */
    public final Paint getStrokePaint() {
        return strokePaint;
    }

    /**
     * Returns a copy of this style with the specified stroke paint.
     */
    public IlvStyle setStrokePaint(Paint paint) {
        return new IlvStyle(stroke, paint, fillPaint);
    }

    /**
     * Returns the fill paint, or <code>null</code> if the fill is off.
     */
    public final Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Returns a copy of this style with the specified fill paint.
     */
    public IlvStyle setFillPaint(Paint paint) {
        return new IlvStyle(stroke, strokePaint, paint);
    }

    /**
     * Returns the stroke paint if it is a color, otherwise <code>null</code>.
     */
    public Color getStrokeColor() {
        return (strokePaint instanceof Color) ? (Color)strokePaint : null;
    }

    /**
     * Returns the fill paint if it is a color, otherwise <code>null</code>.
     */
    public Color getFillColor() {
        return (fillPaint instanceof Color) ? (Color)fillPaint : null;
    }

    /**
     * Tells whether this style strokes shapes: it has both a stroke and a stroke paint.
     */
    public final boolean isStrokeOn() {
        return stroke != null && strokePaint != null;
    }

    /**
     * Tells whether this style fills shapes.
     */
    public final boolean isFillOn() {
        return fillPaint != null;
    }

    /**
     * Returns the half width of the stroke, the distance by which the stroke extends beyond
     * the outline of a shape.
     */
    private double getHalfStrokeWidth() {
        if (!isStrokeOn()) {
            return 0;
        }
        if (stroke instanceof BasicStroke) {
            return ((BasicStroke)stroke).getLineWidth() / 2.0;
        }
        return 0.5;
    }

    /**
     * Expands a rectangle in place by the half width of the stroke, so that the bounds of a
     * shape include its stroke.
     * @return The rectangle.
     */
    public Rectangle2D expand(Rectangle2D rect) {
        double w = getHalfStrokeWidth();
        if (w > 0) {
            rect.setRect(rect.getX() - w, rect.getY() - w,
                         rect.getWidth() + 2*w, rect.getHeight() + 2*w);
        }
        return rect;
    }

    // --------------------------------------------------------------------
    // Drawing

    /**
     * Fills the shape if the fill is on, then strokes it if the stroke is on.
     */
    public void renderShape(Graphics g, Shape shape) {
        if (isFillOn()) {
            fill(g, shape);
        }
        if (isStrokeOn()) {
            draw(g, shape);
        }
    }

    /**
     * Strokes the shape with the stroke and the stroke paint. Does nothing if the stroke is
     * off.
     */
    public void draw(Graphics g, Shape shape) {
        if (!isStrokeOn()) {
            return;
        }
        Graphics2D g2 = (Graphics2D)g;
        Paint oldPaint = g2.getPaint();
        Stroke oldStroke = g2.getStroke();
        g2.setPaint(strokePaint);
        g2.setStroke(stroke);
        g2.draw(shape);
        g2.setStroke(oldStroke);
        g2.setPaint(oldPaint);
    }

    /**
     * Fills the shape with the fill paint. Does nothing if the fill is off.
     */
    public void fill(Graphics g, Shape shape) {
        if (!isFillOn()) {
            return;
        }
        Graphics2D g2 = (Graphics2D)g;
        Paint oldPaint = g2.getPaint();
        g2.setPaint(fillPaint);
        g2.fill(shape);
        g2.setPaint(oldPaint);
    }

    /**
     * Draws a line with the stroke.
     */
    public void drawLine(Graphics g, double x1, double y1, double x2, double y2) {
        draw(g, new Line2D.Double(x1, y1, x2, y2));
    }

    /**
     * Draws the outline of a rectangle with the stroke.
     */
    public void drawRect(Graphics g, int x, int y, int w, int h) {
        draw(g, new Rectangle(x, y, w, h));
    }

    /**
     * Fills a rectangle with the fill paint.
     */
    public void fillRect(Graphics g, int x, int y, int w, int h) {
        fill(g, new Rectangle(x, y, w, h));
    }

    /**
     * Fills a rectangle with the fill paint, then draws its outline with the stroke, each if
     * it is on.
     */
    public void renderRect(Graphics g, int x, int y, int w, int h) {
        if (isFillOn()) {
            fillRect(g, x, y, w, h);
        }
        if (isStrokeOn()) {
            drawRect(g, x, y, w, h);
        }
    }

    /**
     * Draws the polyline through the first <code>count</code> points with the stroke.
     */
    public void drawPolyline(Graphics g, double[] xs, double[] ys, int count) {
        if (count < 2) {
            return;
        }
        draw(g, createPath(xs, ys, count, false));
    }

    /**
     * Fills the polygon of the first <code>count</code> points with the fill paint.
     */
    public void fillPolygon(Graphics g, double[] xs, double[] ys, int count) {
        if (count < 3) {
            return;
        }
        fill(g, createPath(xs, ys, count, true));
    }

    /**
     * Fills, then strokes, the polygon of the first <code>count</code> points.
     */
    public void renderPolygon(Graphics g, double[] xs, double[] ys, int count) {
        if (count < 2) {
            return;
        }
        renderShape(g, createPath(xs, ys, count, true));
    }

    // --------------------------------------------------------------------
    // Hit tests

    /**
     * Tells whether a point lies on the polyline through the first <code>count</code> points,
     * as it is drawn with the stroke. Thin strokes are widened to a few pixels so that the line
     * can be picked.
     */
    public boolean polylineContains(double[] xs, double[] ys, int count,
                                    double x, double y) {
        if (count < 1) {
            return false;
        }
        if (count == 1) {
            return Math.abs(xs[0] - x) <= PICK_WIDTH/2 && Math.abs(ys[0] - y) <= PICK_WIDTH/2;
        }
        Stroke pick = stroke;
        if (stroke == null || (stroke instanceof BasicStroke &&
            ((BasicStroke)stroke).getLineWidth() < PICK_WIDTH)) {
            pick = new BasicStroke(PICK_WIDTH);
        }
        return pick.createStrokedShape(createPath(xs, ys, count, false)).contains(x, y);
    }

    /**
     * Tells whether a point lies in the polygon of the first <code>count</code> points, as it
     * is drawn by this style: inside it when the fill is on, or on its outline when the stroke
     * is on.
     */
    public boolean pointsContains(double[] xs, double[] ys, int count,
                                  double x, double y) {
        if (count < 1) {
            return false;
        }
        if (isFillOn() && count > 2 && createPath(xs, ys, count, true).contains(x, y)) {
            return true;
        }
        if (isStrokeOn()) {
            GeneralPath outline = createPath(xs, ys, count, count > 2);
            double w = Math.max(2*getHalfStrokeWidth(), PICK_WIDTH);
            return new BasicStroke((float)w).createStrokedShape(outline).contains(x, y);
        }
        return false;
    }

    private static GeneralPath createPath(double[] xs, double[] ys, int count, boolean closed) {
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, count + 1);
        path.moveTo((float)xs[0], (float)ys[0]);
        for (int i = 1; i < count; i++) {
            path.lineTo((float)xs[i], (float)ys[i]);
        }
        if (closed) {
            path.closePath();
        }
        return path;
    }

    // --------------------------------------------------------------------

    /**
     * Two styles are equal when they have equal strokes and paints.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IlvStyle)) {
            return false;
        }
        IlvStyle s = (IlvStyle)obj;
        return equal(stroke, s.stroke) && equal(strokePaint, s.strokePaint)
            && equal(fillPaint, s.fillPaint);
    }

    public int hashCode() {
        int h = (stroke == null) ? 0 : stroke.hashCode();
        h = 31*h + ((strokePaint == null) ? 0 : strokePaint.hashCode());
        return 31*h + ((fillPaint == null) ? 0 : fillPaint.hashCode());
    }

    private static boolean equal(Object a, Object b) {
        return (a == null) ? b == null : a.equals(b);
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        out.defaultWriteObject();
        // Only basic strokes are saved; other strokes come back as the default one.
        BasicStroke bs = (stroke instanceof BasicStroke) ? (BasicStroke)stroke : null;
        out.writeBoolean(stroke != null);
        out.writeBoolean(bs != null);
        if (bs != null) {
            out.writeFloat(bs.getLineWidth());
            out.writeInt(bs.getEndCap());
            out.writeInt(bs.getLineJoin());
            out.writeFloat(bs.getMiterLimit());
            out.writeObject(bs.getDashArray());
            out.writeFloat(bs.getDashPhase());
        }
    }

    private void readObject(java.io.ObjectInputStream in)
        throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        boolean hasStroke = in.readBoolean();
        stroke = hasStroke ? DEFAULT_STROKE : null;
        if (in.readBoolean()) {
            float w = in.readFloat();
            int cap = in.readInt();
            int join = in.readInt();
            float miter = in.readFloat();
            float[] dash = (float[])in.readObject();
            float phase = in.readFloat();
            stroke = new BasicStroke(w, cap, join, miter, dash, phase);
        }
    }
}
