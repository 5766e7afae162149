/*
 * Runs the shared int set rules on a fresh IlvSlowIntSet.
 */
package ilog.views.chart.util.internal.intset;

class IlvSlowIntSetTest extends IlvIntSetTestBase {

    @Override
    IlvIntSet create() {
        return new IlvSlowIntSet();
    }

}
