package ilog.views.chart.renderer.internal;

import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;

import java.io.Serializable;

/**
 * An IlvSparseRenderingModifierArray with default values that are returned
 * when no specific rendering modifier is set for a data point.
 */
public class IlvDefaultedRenderingModifierArray
  extends IlvSparseRenderingModifierArray
  implements IlvRenderingModifierArray, Serializable {

  private IlvDataAnnotation annotation;

  private IlvDataRenderingHint renderingHint;

  /**
   * Sets the default annotation.
   * @param annotation The annotation
   */
  public void setAnnotation(IlvDataAnnotation annotation) {
    this.annotation = annotation;
  }

  /**
   * Sets the default rendering hint.
   * @param renderingHint The rendering hint
   */
  public void setRenderingHint(IlvDataRenderingHint renderingHint) {
    this.renderingHint = renderingHint;
  }

  /**
   * {@inheritDoc}
   */
  public IlvDataAnnotation getAnnotation(int index) {
    IlvDataAnnotation a = super.getAnnotation(index);
    return a == null ? annotation : a;
  }

  /**
   * {@inheritDoc}
   */
  public IlvDataRenderingHint getRenderingHint(int index) {
    IlvDataRenderingHint r = super.getRenderingHint(index);
    return r == null ? renderingHint : r;
  }

  /**
   * {@inheritDoc}
   */
  public boolean holdsAnnotation() {
    return annotation != null || super.holdsAnnotation();
  }

  /**
   * {@inheritDoc}
   */
  public boolean holdsRenderingHint() {
    return renderingHint != null || super.holdsRenderingHint();
  }
}
