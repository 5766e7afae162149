/*
 * Checks that a sum data set merges the x values of two data sets, adds up their y values at each
 * x, maps a sum point back to its source point and follows points added to a source.
 */
package ilog.views.chart.renderer.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDefaultDataSet;

import org.junit.jupiter.api.Test;

class IlvSumDataSetTest {

    @Test
    void sumsAtEachXAndFollowsChanges() {
        IlvDefaultDataSet a = new IlvDefaultDataSet("a", new double[] {0, 1}, new double[] {1, 2});
        IlvDefaultDataSet b = new IlvDefaultDataSet("b", new double[] {0, 2}, new double[] {10, 20});
        IlvSumDataSet sum = new IlvSumDataSet(a, b);
        assertEquals(3, sum.getDataCount());
        // b has no point at x 1, so its 10 from x 0 is added to a's 2, giving 12. At x 2, a keeps
        // its 2, giving 22.
        assertEquals("[(0.0, 11.0), (1.0, 12.0), (2.0, 22.0)]", sum.getData().toString());
        assertEquals("b", sum.getName());

        IlvDataSetPoint p = new IlvDataSetPoint(sum, 2);
        // Sum index 2, at x 2, maps back to index 1 of b.
        sum.unmap(p);
        assertEquals(b, p.dataSet);
        assertEquals(1, p.index);

        b.addData(3, 30);
        assertEquals(4, sum.getDataCount());
        // The new point of b at x 3 adds to a's last value, 2 plus 30, and the y range follows it.
        assertEquals(32, sum.getYData(3));
        assertEquals(32, sum.getYRange(null).getMax());
    }
}
