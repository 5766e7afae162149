package ilog.views.chart;

/**
 * A transformer that maps a value to its logarithm in a given base. Only positive values can be
 * transformed, so the ranges of the axis are kept positive.
 */
public class IlvLogarithmicAxisTransformer extends IlvAxisTransformer {

    private double logBase;
    private double logOfBase;
    private boolean roundingToPowers = true;

    public IlvLogarithmicAxisTransformer() {
        this(10);
    }

    public IlvLogarithmicAxisTransformer(double logBase) {
        checkBase(logBase);
        this.logBase = logBase;
        this.logOfBase = Math.log(logBase);
    }

    private static void checkBase(double base) {
        if (!(base > 1)) {
            throw new IllegalArgumentException("The logarithm base must be > 1: " + base);
        }
    }

    /**
     * Returns the logarithm of the value, or NaN for a value that is not positive.
     */
    @Override
    public double apply(double value) {
        return value > 0 ? Math.log(value) / logOfBase : Double.NaN;
    }

    @Override
    public double inverse(double value) {
        return Math.pow(logBase, value);
    }

    /**
     * A range reaching zero or below starts at the lowest power of the base under its maximum
     * (or at 1); when rounding to powers, both bounds move out to powers of the base.
     */
    @Override
    public boolean validateInterval(IlvDataInterval range) {
        if (range.isEmpty()) {
            return false;
        }
        double min = range.min;
        double max = range.max;
        if (max <= 0) {
            max = logBase;
        }
        if (min <= 0) {
            min = Math.min(1, inverse(Math.floor(apply(max)) - 1));
        }
        if (roundingToPowers) {
            min = inverse(Math.floor(apply(min) + 1e-10));
            max = inverse(Math.ceil(apply(max) - 1e-10));
        }
        if (min == max) {
            max = min * logBase;
        }
        boolean changed = min != range.min || max != range.max;
        range.set(min, max);
        return changed;
    }

    public final double getLogBase() {
        return logBase;
    }

    public void setLogBase(double logBase) {
        checkBase(logBase);
        this.logBase = logBase;
        this.logOfBase = Math.log(logBase);
        fireChangeEvent();
    }

    public final boolean isRoundingToPowers() {
        return roundingToPowers;
    }

    public void setRoundingToPowers(boolean roundingToPowers) {
        this.roundingToPowers = roundingToPowers;
        fireChangeEvent();
    }
}
