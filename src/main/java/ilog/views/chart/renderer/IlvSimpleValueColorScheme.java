package ilog.views.chart.renderer;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.awt.Color;

/**
 * Abstract class for color schemes that give a color for each fraction
 * of the [0,1] range. The values are mapped linearly from their
 * [min, max] range to [0,1].
 *
 * @see ilog.views.chart.renderer.IlvColorScheme#createAdjustedColorScheme(IlvSimpleValueColorScheme)
 */
public abstract class IlvSimpleValueColorScheme
    extends IlvMinMaxNormalizedValueColorScheme
{

    protected IlvSimpleValueColorScheme()
    {
    }

    /**
     * Returns the color of the specified fraction, between 0 and 1.
     */
    public abstract Color getFillColor(double fraction);

    @Override
    public IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                                                                       Evaluator evaluator,
                                                                       IlvValueNormalizer normalizer,
                                                                       double minValue,
                                                                       double maxValue)
    {
        return createContinuousColorDistribution(this, createLinearNormalizer(normalizer, minValue, maxValue));
    }

}
