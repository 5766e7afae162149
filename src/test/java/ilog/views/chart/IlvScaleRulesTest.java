/*
 * Checks how scales place steps and labels and how axes take their ranges: nice linear multiples,
 * logarithmic powers, category and time steps, and labels under affine transformers. It also
 * checks the local zoom and affine transformers as plain functions, and how an axis range follows
 * the data until it is set. Charts come from IlvChartTest.chart, and the helpers read step values
 * or labels out of a scale's current Steps.
 */
package ilog.views.chart;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.data.IlvDefaultDataSet;

import java.awt.Rectangle;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

class IlvScaleRulesTest {

    /**
     * Reads every step value of the scale's current steps, in step order.
     */
    private static double[] steps(IlvScale scale) {
        IlvScale.Steps s = scale.getSteps();
        double[] v = new double[s.getStepCount()];
        for (int i = 0; i < v.length; i++) {
            v[i] = s.getStepValue(i);
        }
        return v;
    }

    @Test
    void defaultStepsAreNiceMultiplesInsideTheVisibleRange() {
        IlvChart chart = IlvChartTest.chart(new IlvDefaultDataSet("A", new double[] {3, 97}));
        chart.getYAxis(0).setVisibleRange(3, 97);
        double[] v = steps(chart.getYScale(0));
        assertTrue(v.length >= 3 && v[0] >= 3 && v[v.length - 1] <= 97);
        double unit = v[1] - v[0];
        // For the range 3 to 97 the unit must be 10, 20, 25 or 50 and the first step a whole
        // multiple of it, for example unit 10 with steps 10 to 90.
        assertTrue(unit == 10 || unit == 20 || unit == 25 || unit == 50, "unit " + unit);
        assertEquals(0, v[0] % unit, 1e-9);
    }

    @Test
    void logarithmicAxisPlacesPowersEvenly() {
        IlvChart chart = IlvChartTest.chart(new IlvDefaultDataSet("A", new double[] {0, 1},
                                                                  new double[] {2, 700}));
        chart.getYAxis(0).setTransformer(new IlvLogarithmicAxisTransformer());
        // With a logarithmic transformer and steps, the visible range rounds out from the data 2
        // to 700 to the powers 1 and 1000.
        chart.getYScale(0).setStepsDefinition(new IlvLogarithmicStepsDefinition());
        // Rounded to the powers around the data.
        assertEquals(1, chart.getYAxis(0).getVisibleMin(), 1e-9);
        assertEquals(1000, chart.getYAxis(0).getVisibleMax(), 1e-9);
        assertArrayEquals(new double[] {1, 10, 100, 1000}, steps(chart.getYScale(0)), 1e-9);
        IlvChartRenderer r = chart.getRenderer(0);
        IlvDoublePoints p = new IlvDoublePoints(3);
        p.add(0, 1);
        p.add(0, 10);
        p.add(0, 100);
        r.toDisplay(p);
        // Equal pixel gaps between 1, 10 and 100 show that each decade takes the same length.
        assertEquals(p.getY(0) - p.getY(1), p.getY(1) - p.getY(2), 1e-6);
    }

    @Test
    void localZoomIsContinuousAndInvertible() {
        // With the flag true, the interval 10 to 20 becomes 10 to 40, three times its length, and
        // 25 beyond it moves up by the 20 gained, to 45; inverse undoes apply across 0 to 30.
        IlvLocalZoomAxisTransformer t = new IlvLocalZoomAxisTransformer(10, 20, 3, true);
        assertEquals(10, t.apply(10));
        assertEquals(40, t.apply(20));
        assertEquals(45, t.apply(25));
        for (double v = 0; v < 30; v += 2.5) {
            assertEquals(v, t.inverse(t.apply(v)), 1e-9);
        }
        // With the flag false, 5 outside the interval is unchanged and 20 maps to 25, while 18
        // inside still round-trips.
        IlvLocalZoomAxisTransformer d = new IlvLocalZoomAxisTransformer(10, 20, 2, false);
        assertEquals(5, d.apply(5));
        assertEquals(25, d.apply(20));
        assertEquals(18, d.inverse(d.apply(18)), 1e-9);
        IlvAffineAxisTransformer a = new IlvAffineAxisTransformer(2, 1);
        assertEquals(-3, a.inverse(a.apply(-3)));
    }

    @Test
    void categoryStepsAreLabelledWithTheDataLabels() {
        IlvDefaultDataSet ds = new IlvDefaultDataSet("A", new double[] {4, 6, 5});
        ds.setDataLabels(new String[] {"Mon", "Tue", "Wed"});
        IlvChart chart = IlvChartTest.chart(ds);
        // The range -0.5 to 2.5 gives each of categories 0, 1 and 2 a unit cell: steps fall on the
        // cell edges and labels at the centres, so label 1 is Tue at value 1.
        chart.getXAxis().setVisibleRange(-0.5, 2.5);
        chart.getXScale().setStepsDefinition(new IlvCategoryStepsDefinition());
        IlvScale.Steps s = chart.getXScale().getSteps();
        assertArrayEquals(new double[] {-0.5, 0.5, 1.5, 2.5}, steps(chart.getXScale()));
        assertEquals(3, s.getLabelCount());
        assertEquals("Tue", s.getLabel(1));
        assertEquals(1, s.getLabelValue(1));
    }

    @Test
    void timeStepsFallOnWholeUnits() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.JANUARY, 1, 5, 0);
        // The data span six and a half days starting five hours after midnight, so in DAY units
        // the six steps in range must all fall at midnight in the default time zone.
        double t0 = c.getTimeInMillis();
        double day = 86400000.0;
        IlvChart chart = IlvChartTest.chart(new IlvDefaultDataSet("A",
            new double[] {t0, t0 + 6.5 * day}, new double[] {1, 2}));
        IlvTimeStepsDefinition def = new IlvTimeStepsDefinition();
        chart.getXScale().setStepsDefinition(def);
        // The steps are read after the unit change, so they must reflect it.
        def.setUnit(IlvTimeUnit.DAY);
        double[] v = steps(chart.getXScale());
        assertEquals(6, v.length);
        for (int i = 0; i < v.length; i++) {
            c.setTimeInMillis((long)v[i]);
            assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        }
    }

    @Test
    void axisRangesFollowTheDataUntilSet() {
        IlvDefaultDataSet ds = new IlvDefaultDataSet("A", new double[] {1, 2, 3});
        IlvChart chart = IlvChartTest.chart(ds);
        IlvAxis y = chart.getYAxis(0);
        // With an automatic range, the visible max follows the data max, 3.
        assertEquals(3, y.getVisibleMax());
        y.setVisibleRange(0, 10);
        // After an explicit visible range, new data (x 3, y 50) moves the data max but not the
        // visible max, and auto range is off.
        ds.addData(3, 50);
        assertEquals(50, y.getDataMax());
        assertEquals(10, y.getVisibleMax());
        assertFalse(y.isAutoVisibleRange());
        // Turning auto range back on raises the visible max to the data max, 50.
        y.setAutoVisibleRange(true);
        assertEquals(50, y.getVisibleMax());
        // An explicit data range overrides the data: adding y 80 leaves both the data max and the
        // visible max at 5.
        y.setDataRange(-5, 5);
        ds.addData(4, 80);
        assertEquals(5, y.getDataMax());
        assertEquals(5, y.getVisibleMax());
        // The inverted range 10 to 0 may throw or not; either way the data range must stay -5 to
        // 5.
        try {
            y.setDataRange(10, 0);
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(-5, y.getDataMin());
        assertEquals(5, y.getDataMax());
    }

    private static String[] labels(IlvScale scale) {
        IlvScale.Steps s = scale.getSteps();
        String[] l = new String[s.getLabelCount()];
        for (int i = 0; i < l.length; i++) {
            l[i] = s.getLabel(i);
        }
        return l;
    }

    @Test
    void affineTransformerReversesTheAxisAndLabelsTheTransformedValues() {
        IlvChart chart = IlvChartTest.chart(new IlvDefaultDataSet("A", new double[] {3, 1, 4, 1, 5}));
        // The transformer with -1 and 0 negates x, so data 0 is drawn right of data 4 by more than
        // 100 pixels.
        chart.getXAxis().setTransformer(new IlvAffineAxisTransformer(-1, 0));
        IlvDoublePoints p = new IlvDoublePoints(2);
        p.add(0, 1);
        p.add(4, 1);
        chart.getRenderer(0).toDisplay(p);
        assertTrue(p.getX(0) > p.getX(1) + 100, p.getX(0) + " " + p.getX(1));
        // The y scale, where x is at its minimum, has its room on the right.
        Rectangle plot = chart.getChartArea().getPlotRect();
        // With x reversed, its minimum is on the right, where the y scale takes its room, leaving
        // over 30 pixels after the plot.
        assertTrue(plot.x + plot.width < chart.getChartArea().getWidth() - 30, plot.toString());
        IlvScale.Steps s = chart.getXScale().getSteps();
        IlvStepsDefinition def = chart.getXScale().getStepsDefinition();
        // Labels show transformed values: the first label reads -4 although its data value is 4,
        // and the last reads 0.
        assertEquals(def.computeLabel(-4), s.getLabel(0));
        assertEquals(4, s.getLabelValue(0), 1e-9);
        assertEquals(def.computeLabel(0), s.getLabel(s.getLabelCount() - 1));
        // With 2 and 10, data 0 transforms to 10, so the first label is computed from 10.
        chart.getXAxis().setTransformer(new IlvAffineAxisTransformer(2, 10));
        s = chart.getXScale().getSteps();
        assertEquals(def.computeLabel(10), s.getLabel(0));
        assertEquals(0, s.getLabelValue(0), 1e-9);
    }

    @Test
    void categoryLabelsCoverEveryCategoryInRange() {
        IlvDefaultDataSet ds = new IlvDefaultDataSet("A", new double[] {4, 6, 5, 7, 3, 2});
        ds.setDataLabels(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun"});
        IlvChart chart = IlvChartTest.chart(ds, new IlvDefaultDataSet("B", new double[] {1, 2}));
        // By default the labels come from data set 0, one for each of the six categories in range.
        IlvCategoryStepsDefinition def = new IlvCategoryStepsDefinition();
        chart.getXScale().setStepsDefinition(def);
        assertArrayEquals(new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun"},
                          labels(chart.getXScale()));
        // A data set without labels gives the category numbers.
        def.setLabelDataSetIndex(1);
        assertArrayEquals(new String[] {"0", "1", "2", "3", "4", "5"}, labels(chart.getXScale()));
    }
}
