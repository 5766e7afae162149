package ilog.views.util.java2d.internal;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.Map;

/**
 * Stroke helpers.
 */
public final class IlvStrokeUtil {

    private IlvStrokeUtil() {
    }

    /**
     * Returns the width of the line that a stroke draws. For a <code>BasicStroke</code> this is
     * its line width; for another stroke it is measured on a horizontal line.
     * @param stroke The stroke, or <code>null</code> (width 0).
     * @param cache A map that keeps measured widths by stroke, or <code>null</code>.
     */
    public static float getWidth(Stroke stroke, Map cache) {
        if (stroke == null) {
            return 0f;
        }
        if (stroke instanceof BasicStroke) {
            return ((BasicStroke)stroke).getLineWidth();
        }
        if (cache != null) {
            Object w = cache.get(stroke);
            if (w instanceof Float) {
                return ((Float)w).floatValue();
            }
        }
        float width = (float)stroke.createStrokedShape(new Line2D.Double(0, 0, 100, 0))
            .getBounds2D().getHeight();
        if (cache != null) {
            cache.put(stroke, Float.valueOf(width));
        }
        return width;
    }
}
