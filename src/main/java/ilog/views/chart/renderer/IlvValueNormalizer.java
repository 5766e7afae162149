package ilog.views.chart.renderer;

/**
 * A function that maps values to normalized values, usually in the range
 * [0,1], and back.
 *
 * @see ilog.views.chart.renderer.IlvMinMaxNormalizedValueColorScheme
 */
public interface IlvValueNormalizer {

    /**
     * Returns the normalized value of the specified value.
     */
    double normalize(double value);

    /**
     * Returns the value whose normalized value is the specified one.
     */
    double normalizeInverse(double normalized);

}
