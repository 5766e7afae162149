package ilog.views.chart.renderer;

import java.awt.Color;

/**
 * A distribution of colors over a continuous range of values: a value is
 * normalized to a fraction, from which the color is obtained.
 *
 * @see ilog.views.chart.renderer.IlvValueColorScheme
 */
public interface IlvContinuousColorDistribution extends IlvValueNormalizer {

    /**
     * Returns the color of the specified fraction, a normalized value.
     */
    Color getFillColor(double fraction);

}
