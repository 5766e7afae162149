package ilog.views.chart.util.internal;

/**
 * Angle helpers used by the chart code.
 */
public final class IlvMathUtil {

    private IlvMathUtil() {
    }

    /**
     * Converts an angle from degrees to radians.
     */
    public static double toRadians(double degrees) {
        return degrees * (Math.PI / 180.0);
    }

    /**
     * Converts an angle from radians to degrees.
     */
    public static double toDegrees(double radians) {
        return radians * (180.0 / Math.PI);
    }

    /**
     * Brings an angle in degrees into the range [0, 360).
     */
    public static double mod360(double degrees) {
        double a = degrees % 360.0;
        if (a < 0) {
            a += 360.0;
        }
        // -1e-20 % 360 + 360 rounds to 360.
        return (a >= 360.0) ? 0.0 : a;
    }
}
