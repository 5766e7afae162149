package ilog.views.chart.view3d;

import ilog.views.chart.IlvChart3DView;

/**
 * The scene of a chart drawn in 3D: the objects the renderers make of their data.
 */
public class IlvChart3DScene extends Ilv3DScene {

    private final IlvChart3DView view;

    /** Creates the scene of a 3D view. */
    public IlvChart3DScene(IlvChart3DView view) {
        this.view = view;
    }

    /** Returns the 3D view that shows this scene. */
    public IlvChart3DView get3DView() {
        return view;
    }
}
