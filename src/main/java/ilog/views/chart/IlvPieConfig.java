package ilog.views.chart;

import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.internal.IlvPolarProjector;
import ilog.views.chart.renderer.IlvPieChartRenderer;

import java.util.HashMap;

/**
 * The <code>IlvPieConfig</code> class allows to use a layout mode
 * that forces the polar chart to display only pie charts. <br>
 * The plot style is set to <code>null</code>, and each renderer that is
 * not a pie chart renderer is replaced by a pie chart renderer. The axes
 * have no scale and no grid.
 */
class IlvPieConfig
        extends IlvChartConfig {

    transient boolean pieOnlyMode = true;
    transient IlvStyle savedPlotStyle;
    transient HashMap rendererMap;

    /**
     * Constructs a pie configuration.
     */
    IlvPieConfig() {
    }

    /**
     * Returns the layout mode.
     * @return the pie layout mode
     */
    @Override
    public int getType() {
        return 3;
    }

    /**
     * Creates a non-symmetric polar projector.
     */
    @Override
    protected IlvChartProjector createProjector(IlvChart chart) {
        IlvPolarProjector projector = new IlvPolarProjector();
        projector.setStartingAngle(chart.getPolarStartingAngle());
        projector.setRange(chart.getPolarRange());
        projector.setSymmetric(false);
        return projector;
    }

    @Override
    protected IlvScale createScale(int axisOrientation) {
        return null;
    }

    @Override
    protected IlvGrid createGrid(int axisOrientation) {
        return null;
    }

    @Override
    void attachChart(IlvChart newChart, boolean updateUI) {
        if (newChart != null) {
            savedPlotStyle = newChart.getChartArea().getPlotStyle();
            newChart.getChartArea().setPlotStyle(null);
            for (int i = 0; i < newChart.getRendererCount(); ++i) {
                IlvChartRenderer r = newChart.getRenderer(i);
                if (!(r instanceof IlvPieChartRenderer)) {
                    IlvPieChartRenderer pr = new IlvPieChartRenderer();
                    getRendererMap().put(pr, r);
                    newChart.setRenderer(i, pr);
                }
            }
            newChart.getXAxis().setAutoVisibleRange(true);
            newChart.getYAxis(0).setAutoVisibleRange(true);
        }
        else {
            // Restore the original renderers while non-pie renderers are accepted.
            pieOnlyMode = false;
            _chart.getChartArea().setPlotStyle(savedPlotStyle);
            for (int i = 0; i < _chart.getRendererCount(); ++i) {
                IlvChartRenderer r = _chart.getRenderer(i);
                IlvChartRenderer pr = (IlvChartRenderer) getRendererMap().get(r);
                if (pr != null) {
                    _chart.setRenderer(i, pr);
                    r.setDataSource(new IlvDefaultDataSource());
                }
            }
            pieOnlyMode = true;
        }
        super.attachChart(newChart, updateUI);
    }

    private synchronized HashMap getRendererMap() {
        if (rendererMap == null) {
            rendererMap = new HashMap();
        }
        return rendererMap;
    }

    @Override
    boolean acceptsRenderer(IlvChartRenderer renderer) {
        if (pieOnlyMode && !(renderer instanceof IlvPieChartRenderer))
            return false;
        return true;
    }

}
