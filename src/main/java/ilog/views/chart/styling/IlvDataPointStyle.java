package ilog.views.chart.styling;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.graphic.IlvMarker;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.graphic.IlvMarkerHint;
import ilog.views.chart.renderer.IlvSimpleChartRenderer;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.util.java2d.internal.IlvBasicStrokeCache;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * A data point style is a collection of styling properties that can be set to
 * change the look of a data point.
 * 
 * @see IlvStyle
 */
public class IlvDataPointStyle
    implements IlvDataRenderingHint, IlvMarkerHint {

    protected IlvDataSet _dataSet;
    private Paint color1;
    private Paint color2;
    private Stroke stroke = null;
    private int endCap = BasicStroke.CAP_BUTT;
    private int lineJoin = BasicStroke.JOIN_BEVEL;
    private float[] lineStyle = null;
    private float lineWidth = 1f;
    private float miterLimit = 10f;
    private boolean customStroke = false;
    private boolean noStroke = false;
    private IlvStyle style;
    private IlvDataAnnotation annotation;
    private boolean visible = true;
    private IlvMarker marker = IlvMarkerFactory.getNoneMarker();
    private boolean markerSet = false;

    /**
     * Constructs a data point style.
     * @param dataSet The data set to which this style is attached.
     */
    public IlvDataPointStyle(IlvDataSet dataSet) {
        _dataSet = dataSet;
    }

    /**
     * Returns the data set for which the point is styled.
     */
    public final IlvDataSet getDataSet() {
        return _dataSet;
    }

    /**
     * Returns the primary color of the point (used as fill paint for
     * filled renderers).
     */
    public final Paint getColor1() {
        return color1;
    }

    /**
     * Sets the primary color of the point (used as fill paint for
     * filled renderers).
     */
    public void setColor1(Paint color1) {
        this.color1 = color1;
    }

    /**
     * Returns the secondary color of the point (used as stroke paint for
     * filled renderers).
     */
    public final Paint getColor2() {
        return color2;
    }

    /**
     * Sets the secondary color of the point (used as stroke paint for
     * filled renderers).
     */
    public void setColor2(Paint color2) {
        this.color2 = color2;
    }

    /**
     * Returns the drawing stroke to use for drawing the lines of the data
     * point.
     */
    public final Stroke getStroke() {
        return stroke;
    }

    /**
     * Sets the drawing stroke to use for drawing the lines of the data point.
     */
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
        customStroke = true;
        noStroke = (stroke == null);
    }

    /**
     * Returns the end cap of the stroke drawn according to the line style
     * specified in <code>setLineStyle</code>.
     * @see java.awt.BasicStroke
     */
    public final int getEndCap() {
        return endCap;
    }

    /**
     * Sets the end cap of the stroke to draw.
     * @see java.awt.BasicStroke
     */
    public void setEndCap(int endCap) {
        this.endCap = endCap;
        this.customStroke = true;
    }

    /**
     * Returns the way stroke segments are joined.
     * @see java.awt.BasicStroke
     */
    public final int getLineJoin() {
        return lineJoin;
    }

    /**
     * Sets the way stroke segments are joined.
     * @see java.awt.BasicStroke
     */
    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
        this.customStroke = true;
    }

    /**
     * Returns the line style of the stroke to draw.
     * @see java.awt.BasicStroke
     */
    public final float[] getLineStyle() {
        return lineStyle;
    }

    /**
     * Sets the line style of the stroke to draw.
     * @see java.awt.BasicStroke
     */
    public void setLineStyle(float[] lineStyle) {
        this.lineStyle = lineStyle;
        this.customStroke = true;
    }

    /**
     * Returns the width of the drawing stroke to use for drawing the lines
     * of the data point.
     * @see java.awt.BasicStroke
     */
    public final float getLineWidth() {
        return lineWidth;
    }

    /**
     * Sets the width of the drawing stroke to use for drawing the lines of
     * the data point.
     * @see java.awt.BasicStroke
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        this.customStroke = true;
    }

    /**
     * Returns the limit for the miter join style.
     * @see java.awt.BasicStroke
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * Sets the limit for the miter join style.
     * @see java.awt.BasicStroke
     */
    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
        this.customStroke = true;
    }

    /**
     * Returns the style applicable on the data point.
     */
    public final IlvStyle getStyle() {
        return style;
    }

    /**
     * Sets the style applicable on the data point.
     */
    public void setStyle(IlvStyle style) {
        this.style = style;
    }

    /**
     * Returns the annotation to be used for the data point.
     */
    public final IlvDataAnnotation getAnnotation() {
        return annotation;
    }

    /**
     * Sets the annotation to be used for the data point.
     */
    public void setAnnotation(IlvDataAnnotation annotation) {
        this.annotation = annotation;
    }

    /**
     * Returns a flag that controls the visibility of the point.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets a flag that controls the visibility of the point.
     * @param visible A flag indicating the point visibility.
     *                If <code>false</code>, the point is not rendered.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the marker of the point.
     */
    public final IlvMarker getMarker() {
        return marker;
    }

    /**
     * Sets the marker of the point.
     */
    public void setMarker(IlvMarker marker) {
        this.marker = marker;
        markerSet = true;
    }

    /**
     * Returns the style to apply when drawing a point in a single chart
     * renderer.
     */
    public final IlvStyle getStyle(IlvSingleChartRenderer r, IlvStyle s) {
        if (style != null)
            return style;
        return resolveStyle(r.isFilled(), s);
    }
    
    /**
     * Returns the style to apply when drawing a point in a simple chart
     * renderer.
     */
    public final IlvStyle getStyle(IlvSimpleChartRenderer r, IlvStyle s) {
		if (style != null)
			return style;
        return resolveStyle(true, s);    	
    }
    
    private IlvStyle resolveStyle(boolean filled, IlvStyle s) {
        Stroke currentStroke = getUsedStroke();
        if (color1 != null || color2 != null) {
            if (!filled) {
                if (color1 == null) {
                    return new IlvStyle(currentStroke, color2);
                } else if (color2 != null) {
                    return new IlvStyle(currentStroke, color1, color2); 
                } else {
                    return new IlvStyle(currentStroke, color1); 
                }
            }
            return new IlvStyle(currentStroke,
                                color2 != null ? color2
                                    : s != null ? s.getStrokePaint() : null,
                                color1 != null ? color1
                                    : s != null ? s.getFillPaint() : null);
        }
        else if (customStroke && s != null) {
            if (!s.getStroke().equals(currentStroke)) 
                return s.setStroke(currentStroke);
        }
        return s;
    }
    
    /**
     * Returns the stroke to use: the explicitly set stroke, or one built
     * from the line properties when no stroke has been set.
     * @see java.awt.BasicStroke
     */
    public final Stroke getUsedStroke() {
        if (this.stroke == null && !noStroke)
             return IlvBasicStrokeCache.get(getLineWidth(),
                                            getEndCap(),
                                            getLineJoin(),
                                            getMiterLimit(),
                                            getLineStyle(),
                                            0f);
        return stroke;    
    }

    /**
     * Returns the style to use for the specified display point, or
     * <code>null</code> if the point is not visible.
     */
    public IlvStyle getStyle(IlvDisplayPoint p, IlvStyle s) {
        if (!isVisible())
            return null;
        if (style != null)
            return style;
        return resolveStyle(s.isFillOn(), s);
    }

    /**
     * Returns the marker set on this style if one has been set, otherwise
     * the specified marker.
     */
    public IlvMarker getMarker(IlvDisplayPoint p, IlvMarker m) {
        return markerSet ? getMarker() : m;
    }

    public String toString() {
        return "Point Style: visible=" + visible +
            " color1=" + color1 +
            " color2=" + color2 +
            " stroke=" + stroke +
            " style=" + style +
            " annotation=" + annotation
            ;
    }
}
