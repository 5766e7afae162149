package ilog.views.chart;

import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvCompositeChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.view3d.Ilv3DBounds;
import ilog.views.chart.view3d.Ilv3DPoints;
import ilog.views.chart.view3d.Ilv3DTransform;
import ilog.views.chart.view3d.Ilv3DUtil;
import ilog.views.chart.view3d.Ilv3DVector;
import ilog.views.chart.view3d.IlvChart3DScene;
import ilog.views.chart.view3d.IlvChart3DWalls;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The 3D view of a chart: the scene that holds the 3D objects of its renderers, seen inside
 * the walls of a cube.
 * <p>
 * The scene is in display coordinates: its x and y are those of the plotting rectangle of the
 * chart, and its z, in pixels too, goes from the back of the cube (0) to its front, toward the
 * viewer. The depth is divided into z layers, one for each renderer, or for each group of
 * renderers whose shapes stack up or stand side by side; the first renderers are at the back.
 * <p>
 * The viewer looks at the cube from an elevation and an azimuth. For a cartesian chart, the
 * elevation is the angle above the bottom wall and the azimuth the angle to the right of the
 * front. For a pie chart, whose pie lies in the plane of the screen, the elevation is the angle
 * above the plane of the pie and the azimuth turns the pie about its axis. The rotated cube is
 * scaled to fit in the plotting rectangle.
 */
public class IlvChart3DView {

    private final IlvChart chart;
    private final IlvChart3DScene scene;
    private final IlvChart3DWalls walls;
    private final IlvChartProjector projector;
    private double elevation = 20;
    private double azimuth = 20;
    private double depth = 30;
    private List<ZLayer> zLayers = new ArrayList<ZLayer>();
    private Ilv3DBounds cubeBounds = new Ilv3DBounds(0, 0, 0, 0, 0, 0);

    /** Creates the 3D view of a chart, with an empty scene. */
    public IlvChart3DView(IlvChart chart) {
        this.chart = chart;
        scene = new IlvChart3DScene(this);
        walls = new IlvChart3DWalls(scene);
        projector = new IlvChart3DProjector(this);
    }

    /** Returns the chart. */
    public IlvChart getChart() {
        return chart;
    }

    /** Returns the scene. */
    public IlvChart3DScene getScene() {
        return scene;
    }

    /** Returns the projector of the chart in 3D. */
    IlvChartProjector getProjector() {
        return projector;
    }

    /** Returns the walls of the cube, which also give the positions of the grid lines. */
    public IlvChart3DWalls getGridProvider() {
        return walls;
    }

    // --- Viewpoint ------------------------------------------------------------------------------

    public final double getElevation() {
        return elevation;
    }

    /** Sets the angle of the viewer above the floor of the chart, in degrees. */
    public void setElevation(double elevation) {
        this.elevation = elevation;
        chart.getChartArea().repaint();
    }

    public final double getAzimuth() {
        return azimuth;
    }

    /** Sets the angle of the viewer around the chart, in degrees. */
    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
        chart.getChartArea().repaint();
    }

    public final double getDepth() {
        return depth;
    }

    /**
     * Sets the depth of the cube, as a percentage of the smaller side of the plotting rectangle
     * (of the radius of a pie).
     */
    public void setDepth(double depth) {
        this.depth = depth;
        chart.getChartArea().repaint();
    }

    /** Returns the rendering mode of the shapes: see {@link #setRenderingMode}. */
    public int getRenderingMode() {
        return scene.getRenderingMode();
    }

    /**
     * Sets how the shapes are drawn: 0 draws the edges of their faces only, 1 fills the faces
     * with their color, 2 fills them with their color shaded by the light.
     */
    public void setRenderingMode(int mode) {
        scene.setRenderingMode(mode);
        chart.getChartArea().repaint();
    }

    // --- Z annotations and grid (held by the walls) ---------------------------------------------

    /** Returns the renderer of the labels of the z layers. */
    public IlvLabelRenderer getZAnnotationRenderer() {
        return walls.getZAnnotationRenderer();
    }

    public void setZAnnotationRenderer(IlvLabelRenderer renderer) {
        walls.setZAnnotationRenderer(renderer);
    }

    public boolean isZAnnotationVisible() {
        return walls.isZAnnotationVisible();
    }

    /** Sets whether each z layer is labeled, by the z annotation text of its renderers. */
    public void setZAnnotationVisible(boolean visible) {
        walls.setZAnnotationVisible(visible);
        chart.getChartArea().repaint();
    }

    public boolean isZGridVisible() {
        return walls.isZGridVisible();
    }

    /** Sets whether a grid line is drawn on the walls between consecutive z layers. */
    public void setZGridVisible(boolean visible) {
        walls.setZGridVisible(visible);
        chart.getChartArea().repaint();
    }

    // --- Layers and projection ------------------------------------------------------------------

    /** A slice of the depth of the cube, that holds the shapes of some renderers. */
    public static class ZLayer {
        private final List<IlvSingleChartRenderer> renderers =
            new ArrayList<IlvSingleChartRenderer>();
        private double zMin;
        private double zMax;

        /** Returns the renderers whose shapes are in this layer. */
        public List<IlvSingleChartRenderer> getRenderers() {
            return Collections.unmodifiableList(renderers);
        }

        /** Returns the z of the back of the shapes of the layer. */
        public double getZMin() {
            return zMin;
        }

        /** Returns the z of the front of the shapes of the layer. */
        public double getZMax() {
            return zMax;
        }
    }

    /** Returns the z layers, from the back to the front, as of the last layout. */
    public List<ZLayer> getZLayers() {
        return Collections.unmodifiableList(zLayers);
    }

    /** Returns the z layer of a renderer, or <code>null</code>. */
    public ZLayer getZLayer(IlvChartRenderer renderer) {
        for (int i = 0; i < zLayers.size(); i++) {
            if (zLayers.get(i).renderers.contains(renderer)) {
                return zLayers.get(i);
            }
        }
        return null;
    }

    /** Returns the z of the front of the cube. */
    public double getFrontDepth() {
        return cubeBounds.zMax;
    }

    /** Returns the z of the back of the cube. */
    public double getBackDepth() {
        return cubeBounds.zMin;
    }

    /** Returns the bounds of the cube, before the transformation of the scene. */
    public Ilv3DBounds getCubeBounds() {
        return new Ilv3DBounds(cubeBounds.xMin, cubeBounds.yMin, cubeBounds.zMin,
                               cubeBounds.xMax, cubeBounds.yMax, cubeBounds.zMax);
    }

    /** Moves points of the scene to where the viewer sees them, in place. */
    public void project(Ilv3DPoints points) {
        Ilv3DTransform t = scene.getTransform();
        Ilv3DVector v = new Ilv3DVector();
        for (int i = 0; i < points.size(); i++) {
            v.set(points.getX(i), points.getY(i), points.getZ(i));
            t.transform(0, v, v);
            points.set(i, v.x, v.y);
        }
    }

    /** Moves points of the plane of the scene at a depth to where the viewer sees them. */
    public void projectAtDepth(IlvDoublePoints points, double depth) {
        Ilv3DTransform t = scene.getTransform();
        Ilv3DVector v = new Ilv3DVector();
        for (int i = 0; i < points.size(); i++) {
            v.set(points.getX(i), points.getY(i), depth);
            t.transform(0, v, v);
            points.set(i, v.x, v.y);
        }
    }

    /**
     * Lays out the view for the plotting rectangle of the chart: the z layers of the renderers,
     * the cube, and the transformation of the scene that shows the cube from the viewpoint.
     */
    public void layout() {
        Rectangle plot = chart.getChartArea().getPlotRect();
        boolean pie = chart.getType() == IlvChart.PIE;
        List<List<IlvSingleChartRenderer>> groups = new ArrayList<List<IlvSingleChartRenderer>>();
        for (int i = 0; i < chart.getRendererCount(); i++) {
            addLayers(chart.getRenderer(i), groups);
        }
        double total = depth / 100 * Math.min(plot.width, plot.height) * (pie ? 0.5 : 1);
        cubeBounds = new Ilv3DBounds(plot.x, plot.y, 0, plot.x + plot.width,
                                     plot.y + plot.height, total);
        List<ZLayer> layers = new ArrayList<ZLayer>();
        int n = groups.size();
        for (int i = 0; i < n; i++) {
            double slot = total / n;
            // The shapes of a layer leave gaps between the layers, except the rings of a pie.
            double gap = pie ? 0 : slot * 0.15;
            ZLayer layer = new ZLayer();
            layer.renderers.addAll(groups.get(i));
            layer.zMin = i * slot + gap;
            layer.zMax = (i + 1) * slot - gap;
            layers.add(layer);
        }
        zLayers = layers;

        double xRot = pie ? elevation - 90 : elevation;
        double yRot = pie ? 0 : azimuth;
        double zRot = pie ? azimuth : 0;
        Ilv3DVector center = cubeBounds.getCenter();
        Ilv3DTransform t = new Ilv3DTransform(xRot, yRot, zRot, 1, center);
        Ilv3DVector[] corners = Ilv3DUtil.createCubeVertices(
            cubeBounds.xMin, cubeBounds.yMin, cubeBounds.xMax, cubeBounds.yMax,
            cubeBounds.zMax, cubeBounds.zMin, null);
        t.transform(0, corners, corners, 8);
        Ilv3DBounds seen = Ilv3DBounds.getBounds(corners);
        double scale = Math.min(plot.width / Math.max(seen.xMax - seen.xMin, 1),
                                plot.height / Math.max(seen.yMax - seen.yMin, 1));
        scene.setTransform(new Ilv3DTransform(xRot, yRot, zRot, scale, center));
    }

    /**
     * Adds the z layers of a renderer: one for a single renderer; for a composite one, one for
     * all its children when their shapes stack up or stand side by side (stacked or clustered
     * bars, stacked polylines), else the layers of each child (the last first for summed
     * polylines).
     */
    private void addLayers(IlvChartRenderer r, List<List<IlvSingleChartRenderer>> groups) {
        if (!r.isVisible()) {
            return;
        }
        if (r instanceof IlvSingleChartRenderer) {
            List<IlvSingleChartRenderer> g = new ArrayList<IlvSingleChartRenderer>();
            g.add((IlvSingleChartRenderer)r);
            groups.add(g);
        } else if (r instanceof IlvCompositeChartRenderer) {
            IlvCompositeChartRenderer c = (IlvCompositeChartRenderer)r;
            boolean shared =
                (r instanceof IlvBarChartRenderer
                 && ((IlvBarChartRenderer)r).getMode() != IlvBarChartRenderer.SUPERIMPOSED)
                || (r instanceof IlvPolylineChartRenderer
                    && ((IlvPolylineChartRenderer)r).getMode()
                       == IlvPolylineChartRenderer.STACKED);
            List<List<IlvSingleChartRenderer>> inner =
                new ArrayList<List<IlvSingleChartRenderer>>();
            Iterator it = c.getChildIterator();
            while (it.hasNext()) {
                addLayers((IlvChartRenderer)it.next(), inner);
            }
            if (r instanceof IlvPolylineChartRenderer
                && ((IlvPolylineChartRenderer)r).getMode() == IlvPolylineChartRenderer.SUMMED) {
                // The larger sums behind, as in 2D.
                Collections.reverse(inner);
            }
            if (shared && !inner.isEmpty()) {
                for (int i = 1; i < inner.size(); i++) {
                    inner.get(0).addAll(inner.get(i));
                }
                groups.add(inner.get(0));
            } else {
                groups.addAll(inner);
            }
        }
    }

    /**
     * Draws the chart in 3D: the walls with the grids and the z layers, then the shapes that
     * the renderers add to the scene, from the farthest to the nearest, then the scales and the
     * annotations.
     */
    public void draw(Graphics g) {
        layout();
        Ilv3DTransform t = scene.getTransform();
        walls.update();
        walls.applyTransform(t, 1);
        if (chart.getType() != IlvChart.PIE) {
            walls.draw(g);
        }
        scene.removeAllObjects();
        for (int i = 0; i < chart.getRendererCount(); i++) {
            if (chart.getRenderer(i).isVisible()) {
                chart.getRenderer(i).draw(g);
            }
        }
        scene.setTransform(t);
        scene.draw(g);
        drawScale(g, chart.getXScale());
        for (int i = 0; i < chart.getYAxisCount(); i++) {
            drawScale(g, chart.getYScale(i));
        }
        for (int i = 0; i < chart.getRendererCount(); i++) {
            if (chart.getRenderer(i).isVisible()) {
                chart.getRenderer(i).drawAnnotations(g);
            }
        }
    }

    /** Draws a straight scale, whose axis the projector puts on the front of the cube. */
    private static void drawScale(Graphics g, IlvScale scale) {
        if (scale != null && scale.isVisible()
            && scale.getConfiguration() instanceof IlvRectangularScaleConfiguration
            && !(scale.getConfiguration() instanceof IlvRadialScaleConfiguration)) {
            scale.draw(g);
        }
    }
}
