package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.styling.IlvDataModelStyle;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * A renderer that draws all the data sets of its data source with one style, which a rendering
 * hint can change point by point, and with one annotation for all the points.
 */
public abstract class IlvSimpleChartRenderer extends IlvChartRenderer {

    private IlvStyle style;
    private IlvDataRenderingHint renderingHint;
    private IlvDataAnnotation annotation;
    /** The stroke of the CSS styling of the renderer, or <code>null</code>. */
    Stroke cssStroke;

    protected IlvSimpleChartRenderer() {
    }

    protected IlvSimpleChartRenderer(IlvStyle style) {
        this.style = style;
    }

    /** Returns the style set, or a default style in the default color of the chart. */
    public IlvStyle getStyle() {
        if (style != null) {
            return style;
        }
        IlvChart chart = getChart();
        Color c = chart != null ? chart.getDefaultColors()[0] : Color.gray;
        return new IlvStyle(c.darker(), c);
    }

    public void setStyle(IlvStyle style) {
        this.style = style;
        triggerChange(APPEARANCE_CHANGE);
        triggerChange(LEGEND_CHANGE);
    }

    @Override
    public IlvStyle getLegendStyle() {
        return getStyle();
    }

    public IlvDataRenderingHint getRenderingHint() {
        return renderingHint;
    }

    public void setRenderingHint(IlvDataRenderingHint hint) {
        renderingHint = hint;
        triggerChange(APPEARANCE_CHANGE);
    }

    public IlvDataAnnotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(IlvDataAnnotation annotation) {
        this.annotation = annotation;
        triggerChange(APPEARANCE_CHANGE);
    }

    /** The style that the style sheets give to the data model of the renderer, or <code>null</code>. */
    private transient IlvDataModelStyle modelStyle;

    /** Returns the style that the style sheets give to the data model, or <code>null</code>. */
    IlvDataModelStyle getModelStyle() {
        return modelStyle;
    }

    /** Sets the style that the style sheets give to the data model. */
    void setModelStyle(IlvDataModelStyle style) {
        modelStyle = style;
    }

    /**
     * Returns the location of the chart area in the chart, to move rectangles of the plot into
     * chart coordinates.
     */
    Rectangle getChartAreaBounds() {
        IlvChart chart = getChart();
        return chart != null ? chart.getChartArea().getBounds() : new Rectangle();
    }
}
