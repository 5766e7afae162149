package ilog.views.chart.renderer;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.awt.Color;
import java.io.Serializable;

/**
 * This abstract class defines a color scheme.
 * It also provides factory methods for continuous color distributions and
 * adjusted color schemes.
 */
public abstract class IlvColorScheme implements Serializable
{

    protected IlvColorScheme()
    {

    }

    /**
     * Creates a continuous color distribution which computes the color using
     * the given distribution and the normalizer.
     * @param scheme the continuous color distribution providing the colors.
     * @param normalizer the normalizer.
     * @return A continuous color distribution.
     */
    static public IlvContinuousColorDistribution createContinuousColorDistribution(final IlvContinuousColorDistribution scheme,
                                                                                   final IlvValueNormalizer normalizer)
    {
        return new IlvContinuousColorDistribution() {
                public double normalize(double value)
                {
                    return normalizer.normalize(value);
                }
                
                public double normalizeInverse(double fraction)
                {
                    return normalizer.normalizeInverse(fraction);
                }

                public Color getFillColor(double fraction)
                {
                    return scheme.getFillColor(fraction);
                }
            };
    }

    /**
     * Creates a continuous color distribution which computes the color using
     * the color scheme and the normalizer.
     * @param scheme the simple value color scheme providing the colors.
     * @param normalizer the normalizer.
     * @return A continuous color distribution.
     */
    static public IlvContinuousColorDistribution createContinuousColorDistribution(final IlvSimpleValueColorScheme scheme,
                                                                                   final IlvValueNormalizer normalizer)
    {
        return new IlvContinuousColorDistribution() {
                public double normalize(double value)
                {
                    return normalizer.normalize(value);
                }
                
                public double normalizeInverse(double fraction)
                {
                    return normalizer.normalizeInverse(fraction);
                }

                public Color getFillColor(double fraction)
                {
                    return scheme.getFillColor(fraction);
                }
            };
    }

    private static class AvgAdjustedColorScheme
        extends IlvMinMaxAvgNormalizedValueColorScheme
    {
        private IlvSimpleValueColorScheme scheme;
        
        AvgAdjustedColorScheme(IlvSimpleValueColorScheme scheme)
        {
            this.scheme = scheme;
        }

        @Override
        public IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel treeListModel,
                                                                           Evaluator evaluator, 
                                                                           IlvValueNormalizer normalizer, 
                                                                           double minValue, 
                                                                           double maxValue,
                                                                           double avgValue)
        {
            IlvValueNormalizer adjustedNormalizer = IlvMinMaxNormalizedValueColorScheme.
            createAdjustedNormalizer(normalizer, 
                        minValue, 
                        maxValue, 
                        avgValue);
            return createContinuousColorDistribution (scheme, adjustedNormalizer);
        }
    } 

    private static class ParamAdjustedColorScheme
        extends IlvMinMaxNormalizedValueColorScheme
    {
        private IlvSimpleValueColorScheme scheme;
        private double param;

        ParamAdjustedColorScheme(IlvSimpleValueColorScheme scheme, double param)
        {
            this.scheme = scheme;
            this.param = param;
        }
        
        @Override
        public IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel treeListModel,
                                                                           Evaluator evaluator, 
                                                                           IlvValueNormalizer normalizer, 
                                                                           double minValue, 
                                                                           double maxValue)
        {
            // Calculate the normalized value of the parameter
            double paramN = normalizer != null
                ? normalizer.normalize(param) : param;
            
            // Widen the range so that it contains the parameter
            if (paramN < minValue)
                minValue = paramN;
            else if (paramN > maxValue)
                maxValue = paramN;
            IlvValueNormalizer adjustedNormalizer = IlvMinMaxNormalizedValueColorScheme.
                createAdjustedNormalizer(normalizer, 
                                         minValue, 
                                         maxValue, 
                                         paramN);
            return createContinuousColorDistribution(scheme, adjustedNormalizer);
        }
    }

    /**
     * Creates a color scheme whose normalization is adjusted to the average
     * value of the data.
     * @param scheme A simple color scheme. 
     * @return An avg-adjusted color scheme. 
     */
    static public IlvColorScheme createAdjustedColorScheme(IlvSimpleValueColorScheme scheme)
    {
        return new AvgAdjustedColorScheme(scheme);  
    }

    /**
     * Creates a color scheme whose normalization is adjusted to a user
     * parameter.
     * @param scheme A simple color scheme. 
     * @param param A parameter against which the data will be normalized
     * @return A parameter-adjusted color scheme. 
     */
    static public IlvColorScheme createAdjustedColorScheme(IlvSimpleValueColorScheme scheme, double param)
    {
        return new ParamAdjustedColorScheme(scheme, param);  
    }
}
