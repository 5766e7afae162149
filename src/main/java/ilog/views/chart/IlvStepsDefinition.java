package ilog.views.chart;

import java.io.Serializable;

/**
 * Defines the steps of a scale: the values of its major ticks, of its minor ticks (sub-steps)
 * and the labels of the major ticks.
 */
public abstract class IlvStepsDefinition implements Serializable {

    private IlvScale scale;

    public final IlvScale getScale() {
        return scale;
    }

    void setScale(IlvScale scale) {
        this.scale = scale;
    }

    /**
     * Called before the steps of the scale are computed, with the visible range of the axis
     * known. The default does nothing.
     */
    protected void update() {
    }

    /** Returns the greatest step value lower than or equal to <code>v</code>. */
    public abstract double previousStep(double v);

    /** Returns the step value following the step value <code>v</code>. */
    public abstract double incrementStep(double v);

    /** Tells whether there are sub-steps (minor ticks) between the steps. */
    public boolean hasSubStep() {
        return false;
    }

    /** Returns the greatest sub-step value lower than or equal to <code>v</code>. */
    public double previousSubStep(double v) {
        return previousStep(v);
    }

    /** Returns the sub-step value following the sub-step value <code>v</code>. */
    public double incrementSubStep(double v) {
        return incrementStep(v);
    }

    /** Returns the label of the step value <code>v</code>. */
    public abstract String computeLabel(double v);

    /**
     * Returns where the label of a step is drawn, relative to the step value. The default is 0:
     * on the step.
     */
    public double getLabelOffset() {
        return 0;
    }

    /**
     * Tells the scale that the steps have to be computed again.
     */
    protected void invalidate() {
        if (scale != null) {
            scale.stepsChanged();
        }
    }

    /** Returns the axis of the scale, or <code>null</code>. */
    protected final IlvAxis getAxis() {
        return scale != null ? scale.getAxis() : null;
    }
}
