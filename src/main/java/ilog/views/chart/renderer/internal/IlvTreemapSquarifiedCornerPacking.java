/*
 * Factory that gives a treemap chart renderer a new squarified corner packing algorithm, bound to
 * that renderer, on each createAlgorithm call.
 */
package ilog.views.chart.renderer.internal;

import ilog.views.chart.renderer.IlvTreemapChartRenderer;
import ilog.views.chart.renderer.IlvTreemapPacking;
import ilog.views.chart.renderer.IlvTreemapPackingAlgorithm;

public class IlvTreemapSquarifiedCornerPacking implements IlvTreemapPacking{

  public IlvTreemapPackingAlgorithm createAlgorithm(IlvTreemapChartRenderer renderer) {
    return new IlvTreemapSquarifiedCornerPackingAlgorithm(renderer);
  }

}
