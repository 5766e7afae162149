package ilog.views.chart.renderer;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.util.Iterator;

/**
 * Base class for colors distributed along a [min, max] range, where the
 * distribution also depends on the average of the values.
 * The average is taken over the normalized values of all the nodes of
 * the tree that are not <code>NaN</code>.
 */
public abstract class IlvMinMaxAvgNormalizedValueColorScheme
    extends IlvMinMaxNormalizedValueColorScheme
{

    protected IlvMinMaxAvgNormalizedValueColorScheme()
    {
    }

    /**
     * Creates the color distribution for the given range and average,
     * both given in the normalized space of <code>normalizer</code>.
     */
    public abstract IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                                                                                Evaluator evaluator,
                                                                                IlvValueNormalizer normalizer,
                                                                                double minValue,
                                                                                double maxValue,
                                                                                double avgValue);

    @Override
    public IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                                                                       Evaluator evaluator,
                                                                       IlvValueNormalizer normalizer,
                                                                       double minValue,
                                                                       double maxValue)
    {
        double[] sum = new double[2];
        Object root = model.getRoot();
        if (root != null)
            accumulate(root, model, evaluator, normalizer, sum);
        double avg = sum[1] > 0 ? sum[0] / sum[1] : Double.NaN;
        return createContinuousDistribution(model, evaluator, normalizer, minValue, maxValue, avg);
    }

    // adds the normalized values of a subtree to sum[0] and their count to sum[1]
    private static void accumulate(Object object, IlvTreeListModel model, Evaluator evaluator,
                                   IlvValueNormalizer normalizer, double[] sum)
    {
        double v = evaluator.evaluate(object);
        if (normalizer != null)
            v = normalizer.normalize(v);
        if (! Double.isNaN(v) && ! Double.isInfinite(v)) {
            sum[0] += v;
            sum[1]++;
        }
        Iterator iterator = model.getChildren(object).iterator();
        while (iterator.hasNext())
            accumulate(iterator.next(), model, evaluator, normalizer, sum);
    }

}
