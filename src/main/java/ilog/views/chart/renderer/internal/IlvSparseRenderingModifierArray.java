/*
 * Keeps the annotations and rendering hints of a data set's points in two hash maps keyed by point
 * index, so memory grows with the number of modifiers set, not with the number of points. A null
 * argument removes the entry instead of storing it, so neither map holds null values and the holds
 * methods report exactly whether any modifier of that kind is stored.
 */
package ilog.views.chart.renderer.internal;

import ilog.views.chart.graphic.IlvDataAnnotation;
import ilog.views.chart.graphic.IlvDataRenderingHint;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A rendering modifier array that stores only the modifiers set, for data sets where few
 * points have one.
 */
public class IlvSparseRenderingModifierArray implements IlvRenderingModifierArray, Serializable {

    private final Map<Integer, IlvDataAnnotation> annotations =
        new HashMap<Integer, IlvDataAnnotation>();
    private final Map<Integer, IlvDataRenderingHint> hints =
        new HashMap<Integer, IlvDataRenderingHint>();

    public IlvSparseRenderingModifierArray() {
    }

    public IlvDataAnnotation getAnnotation(int index) {
        // Any index never set, negative ones included, returns null, since no bounds are checked.
        return annotations.get(Integer.valueOf(index));
    }

    public void setAnnotation(int index, IlvDataAnnotation annotation) {
        if (annotation == null) {
            annotations.remove(Integer.valueOf(index));
        } else {
            annotations.put(Integer.valueOf(index), annotation);
        }
    }

    public IlvDataRenderingHint getRenderingHint(int index) {
        return hints.get(Integer.valueOf(index));
    }

    public void setRenderingHint(int index, IlvDataRenderingHint hint) {
        if (hint == null) {
            hints.remove(Integer.valueOf(index));
        } else {
            hints.put(Integer.valueOf(index), hint);
        }
    }

    public boolean holdsAnnotation() {
        return !annotations.isEmpty();
    }

    public boolean holdsRenderingHint() {
        return !hints.isEmpty();
    }
}
