package ilog.views.chart.renderer;

import ilog.views.chart.datax.IlvColumnUtilities;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDataConverter;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;

/**
 * Abstract class for colors distributed along a normalized range.
 * <p>
 * Values are mapped to the unit interval [0,1], from which the
 * colors are obtained.
 * <p>
 * See IlvContinuousColorDistribution
 * for how to get the color from a value through this normalized range.
 *
 * @see ilog.views.chart.renderer.IlvContinuousColorDistribution
 * @see ilog.views.chart.renderer.IlvValueColorScheme
 * @see ilog.views.chart.renderer.IlvMinMaxNormalizedValueColorScheme
 */
public abstract class IlvNormalizedValueColorScheme
        extends IlvValueColorScheme {

    public abstract IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                                                                                IlvDataColumnInfo columnInfo,
                                                                                Evaluator eval,
                                                                                IlvDataConverter converter);

    public abstract IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                                                                                Evaluator eval,
                                                                                double minValue,
                                                                                double maxValue);

    public IlvContinuousColorDistribution createContinuousDistribution(final IlvTreeListModel model,
                                                                       final IlvDataColumnInfo columnInfo,
                                                                       final IlvDataConverter converter) {
        final int idx = IlvColumnUtilities.getColumnIndex(model, columnInfo);
        assert idx >= 0;
        return createContinuousDistribution(model,
                                            columnInfo,
                                            new Evaluator() {
                                                public double evaluate(Object object) {
                                                    return model.getDoubleAt(object, idx);
                                                }
                                            },
                                            converter);
    }

    /**
     * Creates a discrete (enumerated) color distribution.
     * The order of the enumerated items is set from the collection values
     * parameter.
     */
    public IlvEnumeratedColorDistribution createEnumeratedDistribution(final IlvTreeListModel model,
                                                                       final IlvDataColumnInfo columnInfo,
                                                                       final Collection values) {
        final int idx = IlvColumnUtilities.getColumnIndex(model, columnInfo);
        assert idx >= 0;
        int cnt = values.size();
        final HashMap valuesByObject = new HashMap();
        int v = 1;
        for (Object object : values) {
            valuesByObject.put(object, new Double(v / (double) cnt));
            v++;
        }
        final IlvContinuousColorDistribution distribution =
                createContinuousDistribution(model,
                                             new Evaluator() {
                                                 public double evaluate(Object object) {
                                                     Object value =
                                                             model.getValueAt(object, idx);
                                                     Double val = (Double) valuesByObject.get(value);
                                                     return val != null ? val.doubleValue()
                                                             : 0.;
                                                 }
                                             },
                                             0.,
                                             1.);
        return new IlvEnumeratedColorDistribution() {
            public Collection allValues() {
                return values;
            }

            public double normalize(Object ovalue) {
                Double val = (Double) valuesByObject.get(ovalue);
                return val != null ? val.doubleValue() : 0.;
            }

            public Color getFillColor(Object value) {
                Double val = (Double) valuesByObject.get(value);
                return distribution.getFillColor(val != null ? val.doubleValue()
                        : 0.);
            }
        };
    }

    /**
     * This interface is used by the createContinuousDistribution methods to
     * retrieve values from the data model, on a per-object basis.
     */
    public interface Evaluator {

        /**
         * Returns the (numerical) value associated with the given object.
         * @param object The data object.
         */
        public double evaluate(Object object);

    }

    protected IlvNormalizedValueColorScheme() {
    }

}
