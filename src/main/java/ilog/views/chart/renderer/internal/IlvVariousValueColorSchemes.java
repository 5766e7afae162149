package ilog.views.chart.renderer.internal;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.renderer.IlvColorScheme;
import ilog.views.chart.renderer.IlvContinuousColorDistribution;
import ilog.views.chart.renderer.IlvMinMaxNormalizedValueColorScheme;
import ilog.views.chart.renderer.IlvSimpleValueColorScheme;
import ilog.views.chart.renderer.IlvValueNormalizer;

import java.awt.Color;

/**
 * The built-in value color schemes of the treemap renderer.
 * <ul>
 * <li>0: sequential, from a light to a dark blue;</li>
 * <li>1: sequential hue, from light yellow through orange to dark red;</li>
 * <li>2: cyclic sequential hue, once around the color circle;</li>
 * <li>3: qualitative, twelve distinct colors;</li>
 * <li>4 to 7: diverging red-green, green-red, blue-yellow and yellow-blue,
 * through a light gray in the middle of the range;</li>
 * <li>8 to 11: the diverging schemes 4 to 7, adjusted so that the average
 * value is in the middle of the range.</li>
 * </ul>
 */
public class IlvVariousValueColorSchemes extends IlvSimpleValueColorScheme
{
    private static final Color RED = new Color(200, 30, 30);
    private static final Color GREEN = new Color(30, 160, 40);
    private static final Color BLUE = new Color(30, 60, 200);
    private static final Color YELLOW = new Color(240, 210, 20);
    private static final Color MIDDLE = new Color(235, 235, 225);

    private static final Color[] QUALITATIVE = {
        new Color(31, 119, 180), new Color(255, 127, 14), new Color(44, 160, 44),
        new Color(214, 39, 40), new Color(148, 103, 189), new Color(140, 86, 75),
        new Color(227, 119, 194), new Color(127, 127, 127), new Color(188, 189, 34),
        new Color(23, 190, 207), new Color(255, 220, 120), new Color(90, 40, 20)
    };

    private final int kind;

    /**
     * Creates the built-in scheme of the specified number, from 0 to 11.
     * @throws IllegalArgumentException if the number is out of range.
     */
    public IlvVariousValueColorSchemes(int kind)
    {
        if (kind < 0 || kind > 11)
            throw new IllegalArgumentException("invalid color scheme: " + kind);
        this.kind = kind;
    }

    @Override
    public Color getFillColor(double fraction)
    {
        double f = fraction < 0 ? 0 : fraction > 1 ? 1 : fraction;
        switch (kind) {
        case 0:
            return Color.getHSBColor(0.6f, (float) (0.1 + 0.8 * f), (float) (1 - 0.55 * f));
        case 1:
            return Color.getHSBColor((float) ((1 - f) / 6), (float) (0.3 + 0.7 * f), (float) (1 - 0.45 * f));
        case 2:
            return Color.getHSBColor((float) f, 0.75f, 0.9f);
        case 3:
            return QUALITATIVE[(int) Math.round(f * (QUALITATIVE.length - 1))];
        default:
            // diverging, or adjusted diverging
            int k = kind > 7 ? kind - 4 : kind;
            Color low = k == 4 ? RED : k == 5 ? GREEN : k == 6 ? BLUE : YELLOW;
            Color high = k == 4 ? GREEN : k == 5 ? RED : k == 6 ? YELLOW : BLUE;
            return f < 0.5 ? mix(low, MIDDLE, 2 * f) : mix(MIDDLE, high, 2 * f - 1);
        }
    }

    // the color at fraction f between c1 and c2
    private static Color mix(Color c1, Color c2, double f)
    {
        return new Color((int) Math.round(c1.getRed() + f * (c2.getRed() - c1.getRed())),
                         (int) Math.round(c1.getGreen() + f * (c2.getGreen() - c1.getGreen())),
                         (int) Math.round(c1.getBlue() + f * (c2.getBlue() - c1.getBlue())));
    }

    @Override
    public IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                                                                       Evaluator evaluator,
                                                                       IlvValueNormalizer normalizer,
                                                                       double minValue,
                                                                       double maxValue)
    {
        if (kind > 7) {
            // the average schemes are the diverging ones adjusted to the average
            IlvMinMaxNormalizedValueColorScheme adjusted =
                (IlvMinMaxNormalizedValueColorScheme) IlvColorScheme.createAdjustedColorScheme(new IlvVariousValueColorSchemes(kind - 4));
            return adjusted.createContinuousDistribution(model, evaluator, normalizer, minValue, maxValue);
        }
        return super.createContinuousDistribution(model, evaluator, normalizer, minValue, maxValue);
    }

}
