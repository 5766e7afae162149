package ilog.views.chart.view3d;

import ilog.views.chart.IlvChart3DView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

    /**
     * Returns the bounds of the cube of the chart, before the transformation of the scene: the
     * plotting rectangle of the chart between the back and the front depths of the view.
     */
    public Ilv3DBounds getCubeBounds() {
        return view.getCubeBounds();
    }

    /**
     * Sorts the objects by depth; the slices of pies then take the places of the slices in the
     * order of their angles, which tells better than their centers which one hides the other.
     */
    @Override
    protected void sortObjects(List<Ilv3DObject> list) {
        super.sortObjects(list);
        List<IlvChart3DSlice> slices = new ArrayList<IlvChart3DSlice>();
        List<Integer> places = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof IlvChart3DSlice) {
                slices.add((IlvChart3DSlice)list.get(i));
                places.add(i);
            }
        }
        // An insertion sort: the angular order is not a total order for any set of slices.
        Comparator<IlvChart3DSlice> c = IlvChart3DSlice.ZComparator.getInstance();
        for (int i = 1; i < slices.size(); i++) {
            IlvChart3DSlice s = slices.get(i);
            int j = i - 1;
            while (j >= 0 && c.compare(slices.get(j), s) > 0) {
                slices.set(j + 1, slices.get(j));
                j--;
            }
            slices.set(j + 1, s);
        }
        for (int i = 0; i < slices.size(); i++) {
            list.set(places.get(i), slices.get(i));
        }
    }
}
