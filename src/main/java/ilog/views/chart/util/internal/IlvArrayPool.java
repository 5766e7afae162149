package ilog.views.chart.util.internal;

/**
 * A pool of coordinate arrays shared by the drawing code, so that drawing a shape does not
 * allocate new arrays each time.
 * <p>
 * The arrays returned by {@link #allocDoubleCoords} are shared: a caller must hold the lock
 * returned by {@link #getDoubleCoordsLock} from the allocation until it no longer uses them, and
 * must copy them if it keeps them.
 */
public final class IlvArrayPool {

    private static final Object doubleCoordsLock = new Object();
    private static double[][] doubleCoords = new double[][] {new double[64], new double[64]};

    private IlvArrayPool() {
    }

    /**
     * Returns the lock that guards the arrays of {@link #allocDoubleCoords}.
     */
    public static Object getDoubleCoordsLock() {
        return doubleCoordsLock;
    }

    /**
     * Returns a pair of arrays, x coordinates at index 0 and y coordinates at index 1, each at
     * least <code>count</code> long. The previous content is not kept. The caller must hold
     * the lock returned by {@link #getDoubleCoordsLock}.
     */
    public static double[][] allocDoubleCoords(int count) {
        if (doubleCoords[0].length < count) {
            int n = Math.max(count, 2*doubleCoords[0].length);
            doubleCoords = new double[][] {new double[n], new double[n]};
        }
        return doubleCoords;
    }
}
