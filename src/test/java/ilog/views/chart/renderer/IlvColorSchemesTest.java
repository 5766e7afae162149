/*
 * Checks value-to-colour normalisers and the distributions that colour schemes build from a tree
 * model. The linear and adjusted normalisers are called directly. The normalisers a scheme builds
 * for infinite ends are captured by overriding the five-argument createContinuousDistribution that
 * the four-argument call reaches. Sequential and average schemes then run on a small tree, first
 * with the tree's range and then with a range set on the column. A qualitative scheme maps strings
 * by their position in a list.
 */
package ilog.views.chart.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDefaultDataColumnInfo;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.renderer.internal.IlvVariousValueColorSchemes;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Colour schemes map values to colours through normalisers, alone, on a tree model.
 */
class IlvColorSchemesTest {

    /**
     * Tolerance for exactly linear results; the inverses of the adjusted and infinite-end
     * normalisers are checked with the looser 1e-6.
     */
    static final double EPS = 1e-9;

    @Test
    void normalisersMapRangesLinearlyAroundAnObservedValueAndOverInfiniteEnds() {
        // (15 - 10) / (20 - 10) = 0.5, and the inverse takes 0.5 back to 15.
        IlvValueNormalizer linear = IlvMinMaxNormalizedValueColorScheme.createLinearNormalizer(null, 10, 20);
        assertEquals(0.5, linear.normalize(15), EPS);
        assertEquals(15, linear.normalizeInverse(0.5), EPS);
        // The observed value 25 is put at 0.5, not at the 0.25 a linear mapping of 0..100 would
        // give, while the maximum 100 still maps to 1.
        IlvValueNormalizer adjusted = IlvMinMaxNormalizedValueColorScheme.createAdjustedNormalizer(null, 0, 100, 25);
        assertEquals(0.5, adjusted.normalize(25), EPS);
        assertEquals(1, adjusted.normalize(100), EPS);
        assertEquals(25, adjusted.normalizeInverse(0.5), 1e-6);
        // the normalisers of infinite ends, as a scheme builds them
        final IlvValueNormalizer[] built = new IlvValueNormalizer[1];
        // Records the normaliser it is given and returns null, since only the normaliser is
        // checked; built[0] is overwritten on every call.
        IlvMinMaxNormalizedValueColorScheme scheme = new IlvMinMaxNormalizedValueColorScheme() {
            public IlvContinuousColorDistribution createContinuousDistribution(IlvTreeListModel model,
                    Evaluator evaluator, IlvValueNormalizer normalizer, double min, double max) {
                built[0] = normalizer;
                return null;
            }
        };
        double inf = Double.POSITIVE_INFINITY;
        // Both ends infinite, only the lower one, only the upper one; the probes -3, 0.2 and 3.5
        // lie inside every finite end (-4 or 4).
        double[][] ends = {{-inf, inf}, {-inf, 4}, {-4, inf}};
        for (double[] e : ends) {
            scheme.createContinuousDistribution(null, null, e[0], e[1]);
            for (double x : new double[] {-3, 0.2, 3.5}) {
                assertEquals(x, built[0].normalizeInverse(built[0].normalize(x)), 1e-6);
            }
        }
        // On the fully infinite range, 0 sits in the middle at 0.5.
        scheme.createContinuousDistribution(null, null, -inf, inf);
        assertEquals(0.5, built[0].normalize(0), EPS);
    }

    @Test
    void schemesTakeTheRangeFromTheColumnOrTheTreeAndEnumerationsByPosition() {
        IlvDefaultDataColumnInfo value = new IlvDefaultDataColumnInfo("value", Double.class);
        IlvDataColumnInfo kind = new IlvDefaultDataColumnInfo("kind", String.class, true);
        IlvDefaultTreeListModel m = new IlvDefaultTreeListModel(new IlvDataColumnInfo[] {value, kind});
        m.setRoot("r");
        // Root 0, c1 0, c2 0 and c3 (under c2) 10: the tree spans [0, 10] and averages 10 / 4 =
        // 2.5.
        m.setValueAt(0.0, "r", 0);
        m.addChild("r", new Object[] {0.0, "a"}, "c1");
        m.addChild("r", new Object[] {0.0, "b"}, "c2");
        m.addChild("c2", new Object[] {10.0, "c"}, "c3");
        IlvSimpleValueColorScheme sequential = IlvTreemapChartRenderer.COLORSCHEME_SEQUENTIAL;
        // the range [0, 10] of the tree
        IlvContinuousColorDistribution d = sequential.createContinuousDistribution(m, value, null);
        // 2.5 within [0, 10] is (2.5 - 0) / 10 = 0.25.
        assertEquals(0.25, d.normalize(2.5), EPS);
        assertEquals(sequential.getFillColor(0.25), d.getFillColor(d.normalize(2.5)));
        // the range of the column wins over the tree
        value.setMinValue(-10.0);
        value.setMaxValue(30.0);
        d = sequential.createContinuousDistribution(m, value, new ilog.views.chart.data.IlvTreeTableDataSource());
        assertEquals(0.5, d.normalize(10), EPS);
        // Cleared so that the average scheme below works from the tree's values again.
        value.setMinValue(null);
        value.setMaxValue(null);
        // the average schemes put the average of the tree (2.5) in the middle
        IlvSimpleValueColorScheme average = IlvTreemapChartRenderer.COLORSCHEME_AVERAGE_RED_GREEN;
        d = average.createContinuousDistribution(m, value, null);
        assertEquals(0.5, d.normalize(2.5), EPS);
        assertEquals(1, d.normalize(10), EPS);
        assertEquals(new IlvVariousValueColorSchemes(4).getFillColor(0.5), d.getFillColor(0.5));
        // value v of cnt maps to v/cnt, an unknown value to 0
        IlvEnumeratedColorDistribution e = IlvTreemapChartRenderer.COLORSCHEME_QUALITATIVE
            .createEnumeratedDistribution(m, kind, Arrays.asList(new Object[] {"a", "b", "c"}));
        assertEquals(2 / 3.0, e.normalize("b"), EPS);
        assertEquals(0, e.normalize("zz"), EPS);
        // c is third of three and maps to 3/3 = 1, so its colour is the scheme's colour at 1.
        assertEquals(IlvTreemapChartRenderer.COLORSCHEME_QUALITATIVE.getFillColor(1), e.getFillColor("c"));
    }
}
