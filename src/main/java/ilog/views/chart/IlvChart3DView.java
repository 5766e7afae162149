package ilog.views.chart;

import ilog.views.chart.view3d.IlvChart3DScene;

/**
 * The 3D view of a chart: the scene that holds the 3D objects of its renderers. Setting a chart
 * to 3D, drawing the scene and its walls come with the 3D mode, in a later issue.
 */
public class IlvChart3DView {

    private final IlvChart chart;
    private final IlvChart3DScene scene;

    /** Creates the 3D view of a chart, with an empty scene. */
    public IlvChart3DView(IlvChart chart) {
        this.chart = chart;
        scene = new IlvChart3DScene(this);
    }

    /** Returns the chart. */
    public IlvChart getChart() {
        return chart;
    }

    /** Returns the scene. */
    public IlvChart3DScene getScene() {
        return scene;
    }
}
