/*
 * Places major axis steps at powers of the logarithm base taken from the axis transformer, and
 * sub-steps at whole multiples of the current power, with labels from a set number format or an
 * automatic one.
 */
package ilog.views.chart;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Steps at the powers of the base of the logarithmic transformer of the axis (10 when the axis
 * has none), with sub-steps at the multiples of each power.
 */
public class IlvLogarithmicStepsDefinition extends IlvStepsDefinition {

    private NumberFormat numberFormat;

    public IlvLogarithmicStepsDefinition() {
    }

    private double getBase() {
        IlvAxis axis = getAxis();
        IlvAxisTransformer t = axis != null ? axis.getTransformer() : null;
        return t instanceof IlvLogarithmicAxisTransformer
            ? ((IlvLogarithmicAxisTransformer)t).getLogBase() : 10;
    }

    private double power(double v) {
        double base = getBase();
        // Largest power of the base not above v; the 1e-9 keeps a log such as 2.9999999999999996
        // for 1000 from flooring to 2.
        return Math.pow(base, Math.floor(Math.log(v) / Math.log(base) + 1e-9));
    }

    @Override
    public double previousStep(double v) {
        // Values that are not positive have no logarithm, so the smallest positive double is
        // returned.
        return v > 0 ? power(v) : Double.MIN_VALUE;
    }

    @Override
    public double incrementStep(double v) {
        return power(v) * getBase();
    }

    @Override
    public boolean hasSubStep() {
        return getBase() > 2;
    }

    @Override
    public double previousSubStep(double v) {
        if (!(v > 0)) {
            return Double.MIN_VALUE;
        }
        double p = power(v);
        return Math.floor(v / p + 1e-9) * p;
    }

    @Override
    public double incrementSubStep(double v) {
        double p = power(v);
        double next = (Math.round(v / p) + 1) * p;
        // With base 10, 300 gives 400, while 900 gives 1000, returned as exactly the next power.
        return next >= p * getBase() * (1 - 1e-9) ? p * getBase() : next;
    }

    @Override
    public String computeLabel(double v) {
        NumberFormat f = numberFormat;
        if (f == null) {
            double exp = Math.log10(v);
            // Exponents below -3 or above 6 use scientific notation.
            f = new DecimalFormat(exp < -3 || exp > 6 ? "0.##E0" : "#,##0.####");
        }
        return f.format(v);
    }

    public final NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat format) {
        numberFormat = format;
        invalidate();
    }
}
