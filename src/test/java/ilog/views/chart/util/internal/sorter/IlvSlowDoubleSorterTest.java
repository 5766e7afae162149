/*
 * Runs the shared sorter rules on a fresh IlvSlowDoubleSorter.
 */
package ilog.views.chart.util.internal.sorter;

class IlvSlowDoubleSorterTest extends IlvDoubleSorterTestBase {

    @Override
    IlvDoubleSorter create() {
        return new IlvSlowDoubleSorter();
    }

}
