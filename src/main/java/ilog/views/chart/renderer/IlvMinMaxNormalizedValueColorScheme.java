package ilog.views.chart.renderer;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDataConverter;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.util.Collection;

/**
 * Base class for colors distributed along a [min, max] range.
 * <p>
 * The extremes are taken from the column info when they are given,
 * otherwise they are computed from the data. Infinite extremes are
 * handled by non-linear normalizers mapping the values to [0,1].
 *
 * @see ilog.views.chart.renderer.IlvNormalizedValueColorScheme
 */
public abstract class IlvMinMaxNormalizedValueColorScheme extends
        IlvNormalizedValueColorScheme {

    public abstract IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                                                                                Evaluator evaluator,
                                                                                IlvValueNormalizer normalizer,
                                                                                double minValue,
                                                                                double maxValue);

    /**
     * Helper data structure to return the minimum and maximum values.
     */
    static class MinMaxAccumulator {

        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

    }

    private void accumulateMinMax(Object object,
                                  IlvTreeListModel model,
                                  Evaluator eval,
                                  boolean findMin,
                                  boolean findMax,
                                  MinMaxAccumulator accu) {
        double v = eval.evaluate(object);
        if (findMin && accu.min > v) {
            accu.min = v;
        }
        if (findMax && accu.max < v) {
            accu.max = v;
        }
        Collection children = model.getChildren(object);
        for (Object c : children) {
            accumulateMinMax(c, model, eval, findMin, findMax, accu);
        }
    }

    public IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel treeModel,
                                                                       IlvDataColumnInfo columnInfo,
                                                                       Evaluator eval,
                                                                       IlvDataConverter converter) {
        boolean minValueSet = false;
        boolean maxValueSet = false;
        MinMaxAccumulator accumulator = new MinMaxAccumulator();
        // First, use the extremes given by the column info, if any.
        Object minValue = columnInfo.getMinValue();
        if (minValue != null) {
            minValueSet = true;
            accumulator.min = converter.convertToDouble(minValue);
        }
        Object maxValue = columnInfo.getMaxValue();
        if (maxValue != null) {
            maxValueSet = true;
            accumulator.max = converter.convertToDouble(maxValue);
        }
        if (!minValueSet || !maxValueSet) {
            // The min/max value are not explicitely given, try and obtain
            // them from the data.
            Object root = treeModel.getRoot();
            if (root != null) {
                boolean findMin = (!minValueSet);
                boolean findMax = (!maxValueSet);
                accumulateMinMax(root, treeModel, eval, findMin, findMax,
                                 accumulator);
            }
        }
        return createContinuousDistribution(treeModel,
                                            eval,
                                            accumulator.min,
                                            accumulator.max);
    }

    public IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                                                                       Evaluator eval,
                                                                       double minValue,
                                                                       double maxValue) {
        IlvValueNormalizer normalizer;
        if (Double.isInfinite(minValue)) {
            if (Double.isInfinite(maxValue)) {
                normalizer = new IlvValueNormalizer() {
                    public double normalize(double n) {
                        if (n > 1.e100)
                            return 1.;
                        if (n < -1.e100)
                            return 0.;
                        return 0.5 + 2.0 * n / (1.0 + Math.sqrt(1 + 16 * n * n));
                    }

                    public double normalizeInverse(double n) {
                        if (n <= 0.)
                            return Double.NEGATIVE_INFINITY;
                        if (n >= 1.)
                            return Double.POSITIVE_INFINITY;
                        return 0.125 * (1. / (1. - n) - 1. / n);
                    }
                };
                minValue = 0.;
                maxValue = 1.;
            } else {
                final double max = maxValue + 1.;
                maxValue = 1.;
                normalizer = new IlvValueNormalizer() {
                    public double normalize(double n) {
                        return 1. / (max - n);
                    }

                    public double normalizeInverse(double n) {
                        if (n <= 0.)
                            return Double.NEGATIVE_INFINITY;
                        return (max - 1. / n);
                    }
                };
                minValue = 0.;
            }
        } else if (Double.isInfinite(maxValue)) {
            final double min = minValue;
            final double min1 = min - 1.;
            normalizer = new IlvValueNormalizer() {
                public double normalize(double n) {
                    if (n > 1.e100)
                        return 1.;
                    return (n - min) / (n - min1);
                }

                public double normalizeInverse(double n) {
                    if (n >= 1.)
                        return Double.POSITIVE_INFINITY;
                    return (min - min1 * n) / (1. - n);
                }
            };
            maxValue = 1.;
            minValue = 0.;
        } else {
            normalizer = new IlvValueNormalizer() {
                public double normalize(double n) {
                    return n;
                }

                public double normalizeInverse(double n) {
                    return n;
                }
            };
        }
        return createContinuousDistribution(model, eval, normalizer,
                                            minValue, maxValue);
    }

    protected IlvMinMaxNormalizedValueColorScheme() {
    }

    /**
     * Transforms the normalizer function into a linear one, mapping
     * minValue to 0 and maxValue to 1. If the range is empty, every
     * non-NaN value is normalized to 0.
     * @param normalizer the normalizing function, normalizing values to [0,1].
     * It may be null.
     * @param minValue the minimum value of the value range.
     * @param maxValue the maximum value of the value range.
     * @return A linear normalizer (basically offset/scale normalizer).
     */
    public static IlvValueNormalizer createLinearNormalizer(final IlvValueNormalizer normalizer,
                                                            final double minValue,
                                                            final double maxValue) {
        if (minValue == 0. && maxValue == 1.) {
            if (normalizer != null)
                return normalizer;
            return new IlvValueNormalizer() {
                public double normalize(double n) {
                    return n;
                }

                public double normalizeInverse(double n) {
                    return n;
                }
            };
        }
        double dx = maxValue - minValue;
        if (dx > 0) {
            if (normalizer != null) {
                return new IlvValueNormalizer() {
                    public double normalize(double n) {
                        return (normalizer.normalize(n) - minValue) / dx;
                    }

                    public double normalizeInverse(double n) {
                        return normalizer.normalizeInverse(n * dx + minValue);
                    }
                };
            } else {
                return new IlvValueNormalizer() {
                    public double normalize(double n) {
                        return (n - minValue) / dx;
                    }

                    public double normalizeInverse(double n) {
                        return n * dx + minValue;
                    }
                };
            }
        } else {
            final double inv = normalizer != null ?
                    normalizer.normalizeInverse(minValue) : minValue;
            return new IlvValueNormalizer() {
                public double normalize(double n) {
                    return Double.isNaN(n) ? n : 0;
                }

                public double normalizeInverse(double n) {
                    return inv;
                }
            };
        }
    }

    /**
     * Computes a normalizer that transforms values in such a way that the
     * observed value is positioned halfway through the range.
     * The idea is to "tweak" the range domain in order to distribute
     * the "interesting" values on the range.
     * If the observed value is not strictly inside the range, a linear
     * normalizer is returned.
     * @param normalizer the normalizing function, normalizing values to [0,1].
     * It may be null.
     * @param minValue the minimum value of the value range.
     * @param maxValue the maximum value of the value range.
     * @param observer the observed value.
     * @return The adjusted normalizer.
     */
    public static IlvValueNormalizer createAdjustedNormalizer(final IlvValueNormalizer normalizer,
                                                              final double minValue,
                                                              final double maxValue,
                                                              final double observer) {
        final double delta = maxValue - minValue;
        if (delta > 0.) {
            double x = (observer - minValue) / delta;
            if (x > 0. && x < 1.) {
                final double m = Math.log(0.5) / Math.log(x);
                // The exponent m maps the relative position x of the
                // observed value to 0.5: x^m = 0.5.
                if (normalizer != null) {
                    return new IlvValueNormalizer() {
                        public double normalize(double n) {
                            return Math.pow((normalizer.normalize(n) - minValue) / delta, m);
                        }

                        public double normalizeInverse(double n) {
                            return normalizer.normalizeInverse(
                                Math.pow(n, 1 / m) * delta + minValue);
                        }
                    };
                }
                return new IlvValueNormalizer() {
                    public double normalize(double n) {
                        return Math.pow((n - minValue) / delta, m);
                    }

                    public double normalizeInverse(double n) {
                        return Math.pow(n, 1 / m) * delta + minValue;
                    }
                };
            }
        }
        return createLinearNormalizer(normalizer, minValue, maxValue);
    }

}
