/*
 * Per-renderer configuration that keeps a back reference to its IlvCompositeChartRenderer and
 * reports one slot; every data-set and render-lifecycle hook here does nothing.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.data.IlvDataSet;

import java.io.Serializable;

class IlvCompositeRendererConfig implements Serializable {

    IlvCompositeChartRenderer renderer;

    IlvCompositeRendererConfig(IlvCompositeChartRenderer r) {
        this.renderer = r;
    }

    int getSlotCount() {
        // A fixed count of one slot per configuration.
        return 1;
    }

    final IlvCompositeChartRenderer getRenderer() {
        return renderer;
    }

    void clearState() {
    }

    void attachDataSet(IlvDataSet dataSet) {
    }

    void detachDataSet(IlvDataSet dataSet) {
    }

    void onRendererStart() {
    }

    void onRendererEnd() {
    }

}
