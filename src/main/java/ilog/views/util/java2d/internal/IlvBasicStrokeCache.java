package ilog.views.util.java2d.internal;

import java.awt.BasicStroke;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares <code>BasicStroke</code> instances: equal parameters give the same stroke.
 */
public final class IlvBasicStrokeCache {

    private static final Map<Key, BasicStroke> cache = new HashMap<Key, BasicStroke>();

    private IlvBasicStrokeCache() {
    }

    /**
     * Returns a stroke with the specified attributes.
     * @param width The line width.
     * @param cap The end cap, one of the <code>BasicStroke.CAP_*</code> values.
     * @param join The line join, one of the <code>BasicStroke.JOIN_*</code> values.
     * @param miterLimit The miter limit (at least 1).
     * @param dash The dash array, or <code>null</code> for a solid line.
     * @param dashPhase The dash phase.
     */
    public static BasicStroke get(float width, int cap, int join, float miterLimit,
                                  float[] dash, float dashPhase) {
        Key key = new Key(width, cap, join, miterLimit, dash, dashPhase);
        synchronized (cache) {
            BasicStroke s = cache.get(key);
            if (s == null) {
                s = new BasicStroke(width, cap, join, miterLimit, key.dash, dashPhase);
                cache.put(key, s);
            }
            return s;
        }
    }

    private static final class Key {
        final float width;
        final int cap;
        final int join;
        final float miterLimit;
        final float[] dash;
        final float dashPhase;

        Key(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase) {
            this.width = width;
            this.cap = cap;
            this.join = join;
            this.miterLimit = miterLimit;
            this.dash = (dash == null) ? null : dash.clone();
            this.dashPhase = dashPhase;
        }

        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key k = (Key)o;
            return width == k.width && cap == k.cap && join == k.join
                && miterLimit == k.miterLimit && dashPhase == k.dashPhase
                && Arrays.equals(dash, k.dash);
        }

        public int hashCode() {
            int h = Float.floatToIntBits(width + 0.0f);
            h = 31*h + cap;
            h = 31*h + join;
            h = 31*h + Float.floatToIntBits(miterLimit + 0.0f);
            h = 31*h + Arrays.hashCode(dash);
            return 31*h + Float.floatToIntBits(dashPhase + 0.0f);
        }
    }
}
