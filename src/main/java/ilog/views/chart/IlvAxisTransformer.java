package ilog.views.chart;

import java.io.Serializable;

/**
 * Maps the values of an axis to the values that the projector places linearly along the axis.
 * A transformer is attached to at most one axis.
 */
public abstract class IlvAxisTransformer implements Serializable {

    private IlvAxis axis;

    /** Returns the transformed value of <code>value</code>. */
    public abstract double apply(double value);

    /** Returns the value whose transformed value is <code>value</code>. */
    public abstract double inverse(double value);

    /** Transforms the first <code>count</code> values of the array in place. */
    public void apply(double[] values, int count) {
        for (int i = 0; i < count; i++) {
            values[i] = apply(values[i]);
        }
    }

    /** Applies the inverse transformation to the first <code>count</code> values in place. */
    public void inverse(double[] values, int count) {
        for (int i = 0; i < count; i++) {
            values[i] = inverse(values[i]);
        }
    }

    /**
     * Changes the bounds of <code>range</code> to values this transformer accepts. Returns
     * whether the range was changed. The default accepts any range.
     */
    public boolean validateInterval(IlvDataInterval range) {
        return false;
    }

    public final IlvAxis getAxis() {
        return axis;
    }

    void setAxis(IlvAxis axis) {
        this.axis = axis;
    }

    /**
     * Tells the axis that a parameter of this transformer has changed.
     */
    protected void fireChangeEvent() {
        if (axis != null) {
            axis.transformerChanged();
        }
    }
}
