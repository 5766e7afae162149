/*
 * Checks that an x-sorted view over a data set presents the source points in ascending x order and
 * keeps that order as the source changes. The first test edits a default data set in place and by
 * appending, then compares the view's x and y arrays and the last contents event the view
 * forwards. The second uses a minimal abstract data set whose arrays are swapped wholesale and
 * announced as one range change, either in a single event or as a before/after pair. The xs and ys
 * helpers read any data set through its index accessors, so the view can be compared element by
 * element.
 */
package ilog.views.chart.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IlvXSortedDataSetTest {

    /**
     * Copies every x value into an array sized by getDataCount, so a view can be checked with
     * assertArrayEquals; ys does the same for y.
     */
    static double[] xs(IlvDataSet ds) {
        double[] r = new double[ds.getDataCount()];
        for (int i = 0; i < r.length; i++)
            r[i] = ds.getXData(i);
        return r;
    }

    static double[] ys(IlvDataSet ds) {
        double[] r = new double[ds.getDataCount()];
        for (int i = 0; i < r.length; i++)
            r[i] = ds.getYData(i);
        return r;
    }

    @Test
    void viewsSourceSortedAndFollowsEdits() {
        IlvDefaultDataSet base = new IlvDefaultDataSet("b",
            new double[] {5, 1, 3, 2, 4}, new double[] {50, 10, 30, 20, 40});
        // The base is unsorted (x = 5,1,3,2,4) and each y is ten times its x, so the view's y
        // array shows whether each point moved together with its x.
        IlvXSortedDataSet view = new IlvXSortedDataSet(base);
        // Collects every contents event the view sends, so the test can inspect the last one after
        // an edit.
        final List<DataSetContentsEvent> events = new ArrayList<DataSetContentsEvent>();
        view.addDataSetListener(new DataSetListener() {
            public void dataSetContentsChanged(DataSetContentsEvent e) {
                events.add(e);
            }
            public void dataSetPropertyChanged(DataSetPropertyEvent e) {
            }
        });
        assertArrayEquals(new double[] {1, 2, 3, 4, 5}, xs(view));
        assertArrayEquals(new double[] {10, 20, 30, 40, 50}, ys(view));

        base.setData(0, 0, 0);    // the point at x=5 moves to the front
        assertArrayEquals(new double[] {0, 1, 2, 3, 4}, xs(view));
        assertArrayEquals(new double[] {0, 10, 20, 30, 40}, ys(view));
        // Moving the point from x=5 to x=0 shifts view positions 0 through 4, and the expected
        // last event is DATA_CHANGED starting at view index 0.
        DataSetContentsEvent last = events.get(events.size() - 1);
        assertEquals(DataSetContentsEvent.DATA_CHANGED, last.getType());
        assertEquals(0, last.getFirstIdx());

        // Appending x=2.5 puts it between 2 and 3, at view index 3, and its y of 25 comes with it.
        base.addData(2.5, 25);
        assertArrayEquals(new double[] {0, 1, 2, 2.5, 3, 4}, xs(view));
        assertEquals(25, view.getYData(3));
    }

    /** A data set whose values all change at once, announced over the whole range. */
    static class ArrayDataSet extends IlvAbstractDataSet {
        /**
         * The test replaces these arrays directly, so the data set itself notices nothing; only
         * the events the test fires tell the view.
         */
        double[] x, y;
        ArrayDataSet(double[] x, double[] y) {
            this.x = x;
            this.y = y;
        }
        /**
         * The count comes from x alone, so x and y must always be replaced with arrays of the same
         * length.
         */
        protected int computeDataCount() {
            return x.length;
        }
        public double getXData(int i) {
            return x[i];
        }
        public double getYData(int i) {
            return y[i];
        }
    }

    @Test
    void wholeRangeChangeResorts() {
        ArrayDataSet base = new ArrayDataSet(new double[] {1, 2}, new double[] {10, 20});
        IlvXSortedDataSet view = new IlvXSortedDataSet(base);
        // Reverses the x order without touching y. After the DATA_CHANGED event over 0..1 the view
        // is expected to re-sort, so y comes out as 20,10.
        base.x = new double[] {5, 3};
        base.fireDataChangedEvent(0, 1, DataSetContentsEvent.DATA_CHANGED);
        assertArrayEquals(new double[] {3, 5}, xs(view));
        assertArrayEquals(new double[] {20, 10}, ys(view));

        // Here the change is bracketed by BEFORE and AFTER events, and the view is checked only
        // after AFTER. The new x values 4,6 are already ascending, so y stays 10,20 and the view
        // still reports sorted x.
        base.fireDataChangedEvent(0, 1, DataSetContentsEvent.BEFORE_DATA_CHANGED);
        base.x = new double[] {4, 6};
        base.fireDataChangedEvent(0, 1, DataSetContentsEvent.AFTER_DATA_CHANGED);
        assertArrayEquals(new double[] {4, 6}, xs(view));
        assertTrue(view.isXValuesSorted());
        assertArrayEquals(new double[] {10, 20}, ys(view));
    }
}
