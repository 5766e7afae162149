package ilog.views.chart;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Regular steps. By default the step unit is computed from the visible range and the length of
 * the axis: 1, 2 or 5 times a power of ten, so that steps are at least about 50 pixels apart on
 * a horizontal axis and 35 on a vertical one.
 */
public class IlvDefaultStepsDefinition extends IlvStepsDefinition {

    /** Automatic step unit mode: 1, 2 or 5 times a power of ten (the default). */
    public static final int EFFECTIVE_MODE = 1;
    /** Automatic step unit mode: a power of ten. */
    public static final int POWER_OF_TEN_MODE = 2;

    private int autoMode = EFFECTIVE_MODE;
    private boolean autoStepUnit = true;
    private boolean autoSubStepUnit = true;
    private double stepUnit = 1;
    private double subStepUnit = 0.5;
    private int subStepCount = -1;
    private boolean autoNumberFormat = true;
    private NumberFormat numberFormat;
    private transient NumberFormat autoFormat;

    public IlvDefaultStepsDefinition() {
    }

    @Override
    protected void update() {
        IlvAxis axis = getAxis();
        if (axis == null) {
            return;
        }
        double range = axis.getVisibleMax() - axis.getVisibleMin();
        if (autoStepUnit) {
            double length = getScale().getAxisLength();
            int count = (int)Math.max(2, length / (getScale().isHorizontal() ? 50 : 35));
            double raw = range > 0 ? range / count : 1;
            stepUnit = autoMode == POWER_OF_TEN_MODE
                ? Math.pow(10, Math.ceil(Math.log10(raw) - 1e-9)) : niceUnit(raw);
        }
        if (autoSubStepUnit) {
            int n = subStepCount > 0 ? subStepCount + 1 : defaultSubDivisions(stepUnit);
            subStepUnit = stepUnit / n;
        }
        if (autoNumberFormat) {
            int digits = (int)Math.max(0, -Math.floor(Math.log10(stepUnit) + 1e-9));
            DecimalFormat f = new DecimalFormat();
            f.setMaximumFractionDigits(digits);
            f.setMinimumFractionDigits(digits);
            autoFormat = f;
        }
    }

    /** Returns 1, 2 or 5 times a power of ten, not lower than <code>raw</code>. */
    static double niceUnit(double raw) {
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / mag;
        double nice = norm <= 1 + 1e-9 ? 1 : norm <= 2 + 1e-9 ? 2 : norm <= 5 + 1e-9 ? 5 : 10;
        return nice * mag;
    }

    private static int defaultSubDivisions(double unit) {
        double mantissa = unit / Math.pow(10, Math.floor(Math.log10(unit) + 1e-9));
        return Math.abs(mantissa - 2) < 1e-6 ? 4 : 5;
    }

    @Override
    public double previousStep(double v) {
        return Math.floor(v / stepUnit + 1e-9) * stepUnit;
    }

    @Override
    public double incrementStep(double v) {
        return clean(v + stepUnit, stepUnit);
    }

    @Override
    public boolean hasSubStep() {
        return subStepUnit > 0 && subStepUnit < stepUnit;
    }

    @Override
    public double previousSubStep(double v) {
        return Math.floor(v / subStepUnit + 1e-9) * subStepUnit;
    }

    @Override
    public double incrementSubStep(double v) {
        return clean(v + subStepUnit, subStepUnit);
    }

    /** Removes the rounding noise of a sum of units. */
    private static double clean(double v, double unit) {
        return Math.round(v / unit) * unit;
    }

    @Override
    public String computeLabel(double v) {
        NumberFormat f = autoNumberFormat || numberFormat == null ? autoFormat : numberFormat;
        if (f == null) {
            f = NumberFormat.getInstance();
        }
        if (Math.abs(v) < stepUnit * 1e-9) {
            v = 0; // no "-0"
        }
        return f.format(v);
    }

    public final boolean isAutoStepUnit() {
        return autoStepUnit;
    }

    public void setAutoStepUnit(boolean auto) {
        autoStepUnit = auto;
        invalidate();
    }

    public final int getAutoMode() {
        return autoMode;
    }

    /**
     * Sets how the automatic step unit is chosen: {@link #EFFECTIVE_MODE} or
     * {@link #POWER_OF_TEN_MODE}.
     */
    public void setAutoMode(int mode) {
        autoMode = mode;
        invalidate();
    }

    public final double getStepUnit() {
        return stepUnit;
    }

    /** Sets the step unit; it is no longer computed. */
    public void setStepUnit(double unit) {
        if (!(unit > 0)) {
            throw new IllegalArgumentException("Step unit must be > 0: " + unit);
        }
        stepUnit = unit;
        autoStepUnit = false;
        invalidate();
    }

    public final boolean isAutoSubStepUnit() {
        return autoSubStepUnit;
    }

    public void setAutoSubStepUnit(boolean auto) {
        autoSubStepUnit = auto;
        invalidate();
    }

    public final double getSubStepUnit() {
        return subStepUnit;
    }

    /** Sets the sub-step unit; 0 means no sub-steps. */
    public void setSubStepUnit(double unit) {
        subStepUnit = unit;
        autoSubStepUnit = false;
        invalidate();
    }

    public final int getSubStepCount() {
        return subStepCount;
    }

    /** Sets the number of sub-steps between two steps, or -1 for the default. */
    public void setSubStepCount(int count) {
        subStepCount = count;
        autoSubStepUnit = true;
        invalidate();
    }

    public final boolean isAutoNumberFormat() {
        return autoNumberFormat;
    }

    public void setAutoNumberFormat(boolean auto) {
        autoNumberFormat = auto;
        invalidate();
    }

    public final NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat format) {
        numberFormat = format;
        autoNumberFormat = format == null;
        invalidate();
    }
}
