package ilog.views.chart.renderer;

import java.awt.Color;
import java.util.Collection;

/**
 * A distribution of colors over an enumeration of values.
 *
 * @see ilog.views.chart.renderer.IlvValueColorScheme
 */
public interface IlvEnumeratedColorDistribution {

    /**
     * Returns all values of the enumeration, in their order.
     */
    Collection allValues();

    /**
     * Returns the normalized value of the specified value, a fraction that
     * gives its position in the enumeration.
     */
    double normalize(Object value);

    /**
     * Returns the color of the specified value.
     */
    Color getFillColor(Object value);

}
