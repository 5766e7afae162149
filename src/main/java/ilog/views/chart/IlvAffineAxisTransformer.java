/*
 * A linear transformer of axis values: apply computes scaling * v + constant and inverse undoes
 * it, so scaling 2 and constant 3 map 5 to 13 and 13 back to 5.
 */
package ilog.views.chart;

/**
 * A transformer that maps a value <i>v</i> to <i>scaling * v + constant</i>.
 */
public class IlvAffineAxisTransformer extends IlvAxisTransformer {

    private double scaling;
    private double constant;

    public IlvAffineAxisTransformer() {
        this(1, 0);
    }

    public IlvAffineAxisTransformer(double scaling, double constant) {
        // Zero is refused because inverse divides by the scaling.
        if (scaling == 0) {
            throw new IllegalArgumentException("The scaling factor cannot be 0");
        }
        this.scaling = scaling;
        this.constant = constant;
    }

    @Override
    public double apply(double value) {
        return scaling * value + constant;
    }

    @Override
    public double inverse(double value) {
        return (value - constant) / scaling;
    }

    public final double getScaling() {
        return scaling;
    }

    public void setScaling(double scaling) {
        if (scaling == 0) {
            throw new IllegalArgumentException("The scaling factor cannot be 0");
        }
        this.scaling = scaling;
        // Tells the attached axis, if any, to validate its data range again under the new
        // parameter.
        fireChangeEvent();
    }

    public final double getConstant() {
        return constant;
    }

    public void setConstant(double constant) {
        this.constant = constant;
        fireChangeEvent();
    }
}
