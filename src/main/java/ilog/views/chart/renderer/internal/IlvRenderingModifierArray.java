package ilog.views.chart.renderer.internal;

import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;

/**
 * The rendering modifiers (annotations and rendering hints) of the points of a data set, by
 * point index.
 */
public interface IlvRenderingModifierArray {

    /** Returns the annotation of a point, or <code>null</code>. */
    IlvDataAnnotation getAnnotation(int index);

    /** Sets the annotation of a point; <code>null</code> removes it. */
    void setAnnotation(int index, IlvDataAnnotation annotation);

    /** Returns the rendering hint of a point, or <code>null</code>. */
    IlvDataRenderingHint getRenderingHint(int index);

    /** Sets the rendering hint of a point; <code>null</code> removes it. */
    void setRenderingHint(int index, IlvDataRenderingHint hint);

    /** Tells whether some point may have an annotation. */
    boolean holdsAnnotation();

    /** Tells whether some point may have a rendering hint. */
    boolean holdsRenderingHint();
}
