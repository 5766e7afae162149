/*
 * Exercises 3D chart rendering end to end: chart3D builds a chart over small data sets with a
 * known wall color and turns 3D on, paint lays it out at 400 by 300, prints it into an image and
 * writes a PNG under target, and objects reads the scene's shapes back. The tests check shape
 * kinds and depth order, z layers, wall visibility by azimuth, rendering modes, hit testing and
 * label placement, a custom culled polyhedron, image-map areas and re-sorting after a geometry
 * change. Each test paints before reading objects, so the scene reflects the last layout.
 */
package ilog.views.chart.view3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvCompositeChartRenderer;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;
import ilog.views.chart.servlet.IlvIMapArea;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class IlvChart3DTest {

    /**
     * Plot fill color for the walls; count(img, WALL) matches this exact RGB to tell whether wall
     * faces were filled.
     */
    private static final Color WALL = new Color(230, 230, 250);

    /**
     * Data set k holds {4 + k, 6, 3, 5 - k, 2}, five points each, so the sets differ in their
     * first and fourth values; 3D is switched on after the rendering type and plot style are set.
     */
    static IlvChart chart3D(int type, int sets) {
        IlvDataSet[] ds = new IlvDataSet[sets];
        for (int k = 0; k < sets; k++) {
            ds[k] = new IlvDefaultDataSet("S" + k, new double[] {4 + k, 6, 3, 5 - k, 2});
        }
        IlvChart chart = new IlvChart(new IlvDefaultDataSource(ds));
        chart.setRenderingType(type);
        chart.getChartArea().setPlotStyle(new IlvStyle(Color.gray, WALL));
        chart.set3D(true);
        return chart;
    }

    /**
     * doLayout places the chart parts at the new size before printAll draws the chart and its
     * children into the image; the PNG written under target is only for looking at.
     */
    static BufferedImage paint(IlvChart chart, String name) throws Exception {
        chart.setSize(400, 300);
        chart.doLayout();
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        chart.printAll(g);
        g.dispose();
        ImageIO.write(img, "png", new File("target/" + name + ".png"));
        return img;
    }

    /**
     * Counts pixels exactly equal to c; antialiased edges in other shades are not counted.
     */
    static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                n += img.getRGB(x, y) == c.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Compares pixel by pixel over the size of a and stops at the first difference, so b must be
     * at least as large.
     */
    static boolean same(BufferedImage a, BufferedImage b) {
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Assumes renderer 0 is a composite whose first child is a single renderer; either cast throws
     * ClassCastException otherwise.
     */
    static IlvSingleChartRenderer child(IlvChart chart) {
        return (IlvSingleChartRenderer)((IlvCompositeChartRenderer)chart.getRenderer(0))
            .getChild(0);
    }

    /**
     * Casts every scene object to IlvChart3DObject, so a scene holding any other kind fails here.
     */
    static List<IlvChart3DObject> objects(IlvChart chart) {
        List<IlvChart3DObject> list = new ArrayList<IlvChart3DObject>();
        for (Ilv3DObject o : chart.get3DView().getScene().getObjects()) {
            list.add((IlvChart3DObject)o);
        }
        return list;
    }

    /**
     * Bars, lines, areas, stairs and pies become 3D shapes of their kind, sorted from back to
     * front, inside the filled walls; superimposed bars take a z layer each; the azimuth shows
     * the left or the right wall; the three rendering modes draw differently, and the lit one
     * shades the faces of a bar apart.
     */
    @Test
    void drawsChartsIn3D() throws Exception {
        // Each case pairs a rendering type with the shape class expected for every object; bars,
        // areas and stairs all become IlvChart3DArea.
        Object[][] cases = {
            {IlvChart.BAR, IlvChart3DArea.class}, {IlvChart.POLYLINE, IlvChart3DLine.class},
            {IlvChart.AREA, IlvChart3DArea.class}, {IlvChart.STAIR, IlvChart3DArea.class},
            {IlvChart.PIE, IlvChart3DSlice.class}};
        for (Object[] c : cases) {
            IlvChart chart = chart3D((Integer)c[0], 1);
            // For the pie case the chart type is also set to PIE, beside the rendering type.
            if (c[1] == IlvChart3DSlice.class) {
                chart.setType(IlvChart.PIE);
            }
            BufferedImage img = paint(chart, "chart3d-" + c[0]);
            List<IlvChart3DObject> objects = objects(chart);
            // A bar or a slice for each of the 5 points, else a shape between two points.
            boolean each = c[1] == IlvChart3DSlice.class || (Integer)c[0] == IlvChart.BAR;
            assertEquals(each ? 5 : 4, objects.size(), "" + c[0]);
            for (int i = 0; i < objects.size(); i++) {
                assertSame(c[1], objects.get(i).getClass());
                // Non-slice objects must be ordered by non-decreasing centre z; slices are not
                // checked.
                if (i > 0 && c[1] != IlvChart3DSlice.class) {
                    assertTrue(objects.get(i - 1).getCenter(true).z
                               <= objects.get(i).getCenter(true).z);
                }
            }
            // Walls are drawn for every case but the pie: more than 1000 wall-colored pixels means
            // a wall face was filled.
            assertEquals(c[1] != IlvChart3DSlice.class, count(img, WALL) > 1000, "" + c[0]);
        }
        IlvChart chart = chart3D(IlvChart.BAR, 1);
        // Turning 3D off drops the 3D view and makes the 2D projector the active one.
        chart.set3D(false);
        assertNull(chart.get3DView());
        assertSame(chart.getProjector2D(), chart.getProjector());
        // The polar configuration reads the polar projector of the plane of a 3D chart.
        chart = chart3D(IlvChart.POLYLINE, 1);
        chart.setType(IlvChart.POLAR);
        paint(chart, "chart3d-polar");

        // Three superimposed bar sets must give three z layers, layer i holding the renderer of
        // data set i, with z ranges that do not overlap and rise from layer to layer.
        chart = chart3D(IlvChart.SUPERIMPOSED_BAR, 3);
        IlvChart3DView view = chart.get3DView();
        BufferedImage right = paint(chart, "chart3d-layers");
        List<IlvChart3DView.ZLayer> layers = view.getZLayers();
        assertEquals(3, layers.size());
        for (int i = 0; i < 3; i++) {
            assertSame(chart.getDataSource().getDataSet(i),
                       layers.get(i).getRenderers().get(0).getDataSet());
            assertTrue(i == 0 || layers.get(i - 1).getZMax() < layers.get(i).getZMin());
        }
        IlvChart3DWalls walls = view.getGridProvider();
        assertFalse(walls.getZAnnotationBounds().isEmpty());
        // At the default azimuth only the left wall reports visible; at azimuth -30 only the right
        // one does, and the image changes.
        assertTrue(walls.isFaceVisible(walls.getFace(IlvChart3DWalls.LEFT_IDX)));
        assertFalse(walls.isFaceVisible(walls.getFace(IlvChart3DWalls.RIGHT_IDX)));
        view.setAzimuth(-30);
        BufferedImage left = paint(chart, "chart3d-azimuth");
        assertFalse(same(right, left));
        assertFalse(walls.isFaceVisible(walls.getFace(IlvChart3DWalls.LEFT_IDX)));
        assertTrue(walls.isFaceVisible(walls.getFace(IlvChart3DWalls.RIGHT_IDX)));

        chart = chart3D(IlvChart.BAR, 1);
        BufferedImage[] modes = new BufferedImage[3];
        // The loop ends in mode 2, so the first fill comparison below runs in that mode before
        // modes 1 and 0 are set.
        for (int m = 0; m < 3; m++) {
            chart.get3DView().setRenderingMode(m);
            modes[m] = paint(chart, "chart3d-mode" + m);
        }
        assertFalse(same(modes[0], modes[1]));
        assertFalse(same(modes[1], modes[2]));
        assertFalse(same(modes[0], modes[2]));
        // Lit: the front and the top of a bar differ; flat: one color; edges only: all faces.
        IlvChart3DArea bar = (IlvChart3DArea)objects(chart).get(0);
        assertNotEquals(bar.getFace(4).resolveStyle().getFillPaint(),
                        bar.getFace(0).resolveStyle().getFillPaint());
        chart.get3DView().setRenderingMode(1);
        assertEquals(bar.getFace(4).resolveStyle().getFillPaint(),
                     bar.getFace(0).resolveStyle().getFillPaint());
        chart.get3DView().setRenderingMode(0);
        // In mode 0 every face of the bar reports visible, front and back alike.
        for (int i = 0; i < bar.getFaceCount(); i++) {
            assertTrue(bar.isFaceVisible(bar.getFace(i)));
        }
        // A line ribbon with no outline paint is a face filled with the color of the line.
        chart = chart3D(IlvChart.POLYLINE, 1);
        chart.get3DView().setRenderingMode(1);
        // The ribbon should be filled with the line's stroke paint, so over 3000 pixels of exactly
        // that color must show in mode 1.
        Color line = (Color)child(chart).getStyle().getStrokePaint();
        int n = count(paint(chart, "chart3d-ribbon"), line);
        assertTrue(n > 3000, "" + n);
    }

    /**
     * A slice, a bar and a ribbon contain their label location; the renderer places the label
     * and finds the point there as the shape does; a slice of more than half a turn comes in two
     * pieces, and the label of its point belongs to the first.
     */
    @Test
    void hitTestsAndLabels3DShapes() throws Exception {
        // A bar chart switched to pie type gives one slice per point.
        IlvChart chart = chart3D(IlvChart.BAR, 1);
        chart.setType(IlvChart.PIE);
        paint(chart, "chart3d-pie");
        IlvSingleChartRenderer pie = child(chart);
        for (IlvChart3DObject o : objects(chart)) {
            IlvDisplayPoint dp = o.getDisplayPoint();
            // The renderer's label location must equal the slice's own, lie within a pixel of the
            // display point and inside the slice; a zero-distance pick there returns the slice's
            // point.
            Point label = pie.computeDataLabelLocation(dp, new Dimension(20, 10));
            assertEquals(o.computeDataLabelLocation(dp, new Dimension(20, 10)), label);
            assertEquals(label.x, dp.getXCoord(), 1);
            assertEquals(label.y, dp.getYCoord(), 1);
            assertTrue(o.contains(label.x, label.y));
            IlvDisplayPoint picked = pie.getNearestPoint(new IlvChartDataPicker(label.x,
                                                                                 label.y, 0));
            assertEquals(o.getDataIndex(), picked.getIndex());
        }
        // A pick at (1, 1), outside every slice, finds no point.
        assertNull(pie.getNearestPoint(new IlvChartDataPicker(1, 1, 0)));

        IlvDataSet big = new IlvDefaultDataSet("Big", new double[] {3, 1});
        // A slice spanning 0 to 300 is built in two pieces: this one ends at 190 and its next
        // slice covers 190 to 300.
        IlvChart3DSlice slice = new IlvChart3DSlice(chart.get3DView().getScene(),
                                                    new java.awt.geom.Point2D.Double(0, 0),
                                                    0, 100, 10, 300, new double[] {10, 0},
                                                    pie, 0);
        assertNotNull(slice.getNextSlice());
        assertEquals(190, slice.getNextSlice().startAngle);
        assertEquals(300, slice.getNextSlice().endAngle);
        assertEquals(190, slice.endAngle);
        // With values 3 and 1 the first point takes three quarters of the pie, more than half, so
        // it comes in two pieces and the scene holds 3 objects.
        chart.getRenderer(0).setDataSource(new IlvDefaultDataSource(new IlvDataSet[] {big}));
        paint(chart, "chart3d-bigslice");
        assertEquals(3, objects(chart).size());
        IlvChart3DSlice first = null;
        // The piece that has a next slice is the first of the pair; its label location must match
        // the renderer's.
        for (IlvChart3DObject o : objects(chart)) {
            if (o instanceof IlvChart3DSlice && ((IlvChart3DSlice)o).getNextSlice() != null) {
                first = (IlvChart3DSlice)o;
            }
        }
        pie = child(chart);
        IlvDisplayPoint dp = first.getDisplayPoint();
        assertEquals(first.computeDataLabelLocation(dp, new Dimension(4, 4)),
                     pie.computeDataLabelLocation(dp, new Dimension(4, 4)));

        // For a bar and a ribbon, object 2 is probed; the ribbon is given a black 3D outline paint
        // first.
        for (int type : new int[] {IlvChart.BAR, IlvChart.POLYLINE}) {
            chart = chart3D(type, 1);
            IlvSingleChartRenderer r = child(chart);
            if (r instanceof IlvSinglePolylineRenderer) {
                ((IlvSinglePolylineRenderer)r).set3DOutlinePaint(Color.black);
            }
            paint(chart, "chart3d-hit" + type);
            IlvChart3DObject o = objects(chart).get(2);
            dp = o.getDisplayPoint();
            Point label = r.computeDataLabelLocation(dp, new Dimension(10, 10));
            assertEquals(o.computeDataLabelLocation(dp, new Dimension(10, 10)), label);
            assertTrue(o.contains(label.x, label.y));
            // A point 300 pixels to the right of the label lies outside the shape.
            assertFalse(o.contains(label.x + 300, label.y));
            assertEquals(o.getDataIndex(),
                         r.getNearestPoint(new IlvChartDataPicker(label.x, label.y, 0))
                         .getIndex());
        }
    }

    /** The box of the polyhedron javadoc, turned, shows 3 faces with culling, 6 without. */
    @Test
    void drawsACustomPolyhedronWithCulling() throws Exception {
        // A standalone scene with two identical boxes, one culling and one not; only the culling
        // box is added to the scene and drawn.
        Ilv3DScene scene = new Ilv3DScene();
        Box box = new Box(scene, 100, 80, 60, true);
        Box open = new Box(scene, 100, 80, 60, false);
        scene.addObject(box);
        scene.setTransform(new Ilv3DTransform(25, 35, 0, 1, new Ilv3DVector()));
        // After the scene transform the culling box shows 3 faces; the open box, not in the scene,
        // gets the same transform through applyTransform and shows all 6.
        int visible = 0;
        for (int i = 0; i < box.getFaceCount(); i++) {
            visible += box.isFaceVisible(box.getFace(i)) ? 1 : 0;
        }
        assertEquals(3, visible);
        open.applyTransform(scene.getTransform(), 1);
        for (int i = 0; i < open.getFaceCount(); i++) {
            assertTrue(open.isFaceVisible(open.getFace(i)));
        }
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // Translating by (100, 100) puts the scene origin at the centre of the 200 by 200 image.
        g.translate(100, 100);
        scene.draw(g);
        g.dispose();
        ImageIO.write(img, "png", new File("target/chart3d-box.png"));
        // Three shades of blue, lit differently.
        List<Integer> blues = new ArrayList<Integer>();
        // Zero red and green with blue above zero keeps only blue shades, excluding the black
        // background.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                Color c = new Color(img.getRGB(x, y));
                if (c.getBlue() > 0 && c.getRed() == 0 && c.getGreen() == 0
                    && !blues.contains(c.getRGB())) {
                    blues.add(c.getRGB());
                }
            }
        }
        assertEquals(3, blues.size(), blues.toString());
        // The centre point (0, 0) lies inside the drawn box and (99, 99) outside it.
        assertTrue(box.contains(0, 0));
        assertFalse(box.contains(99, 99));
    }

    /** The box of the javadoc of IlvPolyhedron. */
    static class Box extends IlvPolyhedron {
        /**
         * Returned by isCulling, so the same geometry can be drawn with or without hiding faces
         * turned away.
         */
        private final boolean culling;

        Box(Ilv3DScene scene, double width, double height, double depth, boolean culling) {
            super(scene);
            this.culling = culling;
            // Eight corners of a box centred on the origin with half extents x, y and z; vertices
            // 0 to 3 lie at -z, 4 to 7 at +z.
            Ilv3DVector[] vertices = new Ilv3DVector[8];
            double x = width / 2;
            double y = height / 2;
            double z = depth / 2;
            vertices[0] = new Ilv3DVector(+x, +y, -z);
            vertices[1] = new Ilv3DVector(-x, +y, -z);
            vertices[2] = new Ilv3DVector(-x, -y, -z);
            vertices[3] = new Ilv3DVector(+x, -y, -z);
            vertices[4] = new Ilv3DVector(+x, +y, +z);
            vertices[5] = new Ilv3DVector(-x, +y, +z);
            vertices[6] = new Ilv3DVector(-x, -y, +z);
            vertices[7] = new Ilv3DVector(+x, -y, +z);
            setVertices(vertices, null);
            // Six four-sided faces given by vertex index: four sides joining the two z planes,
            // then the -z face and the +z face.
            setFaces(Arrays.asList(new Face(new int[] {0, 1, 5, 4}),
                                   new Face(new int[] {1, 2, 6, 5}),
                                   new Face(new int[] {2, 3, 7, 6}),
                                   new Face(new int[] {3, 0, 4, 7}),
                                   new Face(new int[] {0, 3, 2, 1}),
                                   new Face(new int[] {4, 5, 6, 7})));
            setStyle(IlvStyle.createFilled(Color.blue));
        }

        @Override
        public boolean isCulling() {
            return culling;
        }
    }

    /**
     * A 3D bar gives one image-map area per visible face, in chart area coordinates, or shifted
     * by the place of the chart area in the chart, or in the image it is painted into.
     */
    @Test
    void listsImageMapAreasOfVisibleFaces() throws Exception {
        IlvChart chart = chart3D(IlvChart.BAR, 1);
        // The header pushes the chart area down, so area.y is above 0 and chart-origin areas
        // differ from local ones.
        chart.setHeaderText("Header");
        paint(chart, "chart3d-imap");
        IlvChart3DArea bar = (IlvChart3DArea)objects(chart).get(1);
        // The test only checks that this same instance is attached to each area.
        IlvIMapAttributes attributes = new IlvIMapAttributes() {
            };
        List<IlvIMapArea> local = bar.getIMapAreas(definition(false), attributes);
        int visible = 0;
        for (int i = 0; i < bar.getFaceCount(); i++) {
            visible += bar.isFaceVisible(bar.getFace(i)) ? 1 : 0;
        }
        // The turned bar shows 3 faces, and there is one area per visible face.
        assertEquals(3, visible);
        assertEquals(visible, local.size());
        assertSame(attributes, local.get(0).getAttributes());
        Rectangle area = chart.getChartArea().getBounds();
        assertTrue(area.y > 0);
        List<IlvIMapArea> shifted = bar.getIMapAreas(definition(true), attributes);
        for (int i = 0; i < local.size(); i++) {
            // Each area lists 5 points; with the chart origin each point is shifted by exactly the
            // chart area's x and y.
            assertEquals(5, local.get(i).getXValues().length);
            for (int j = 0; j < 5; j++) {
                assertEquals(local.get(i).getXValues()[j] + area.x,
                             shifted.get(i).getXValues()[j], 1e-9);
                assertEquals(local.get(i).getYValues()[j] + area.y,
                             shifted.get(i).getYValues()[j], 1e-9);
            }
        }
        // While the chart is painted into an image, the paint context gives the bounds.
        final List<List<IlvIMapArea>> inImage = new ArrayList<List<IlvIMapArea>>();
        final IlvChart3DArea[] seen = new IlvChart3DArea[1];
        // The decoration runs during paintImage, checks that the chart reports painting an image,
        // and records the first scene object and its chart-origin areas at that moment.
        chart.addDecoration(new ilog.views.chart.IlvChartDecoration() {
                @Override
                public void draw(java.awt.Graphics g) {
                    assertTrue(getChart().isPaintingImage());
                    seen[0] = (IlvChart3DArea)getChart().get3DView().getScene().getObjects()
                        .get(0);
                    inImage.add(seen[0].getIMapAreas(definition(true), null));
                }

                @Override
                public boolean has3DSupport() {
                    return true;
                }
            });
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        chart.paintImage(g);
        g.dispose();
        // After paintImage the painting flag is cleared and the paint context is gone.
        assertFalse(chart.isPaintingImage());
        assertNull(chart.getPaintContext());
        assertEquals(1, inImage.size());
        // Areas computed during image painting must match those computed afterwards with the chart
        // origin, compared on the first y value.
        assertEquals(seen[0].getIMapAreas(definition(true), null).get(0).getYValues()[0],
                     inImage.get(0).get(0).getYValues()[0], 1e-9);
    }

    /**
     * Builds a definition whose isChartOrigin picks local or chart-shifted coordinates;
     * getAttributes returns null because the tests pass attributes to getIMapAreas directly.
     */
    static IlvIMapDefinition definition(final boolean chartOrigin) {
        return new IlvIMapDefinition() {
                public boolean isChartOrigin() {
                    return chartOrigin;
                }

                public ilog.views.chart.servlet.IlvIMapAttributes getAttributes(
                    ilog.views.chart.datax.tree.list.IlvTreeListModel model,
                    javax.swing.tree.TreePath path) {
                    return null;
                }
            };
    }

    /** Moving an area to the front through setGeometry makes the scene sort it again. */
    @Test
    void areaGeometryChangeInvalidatesTheDepthOrder() throws Exception {
        // A stair chart gives several areas, and after painting the scene's depth sort is valid.
        IlvChart chart = chart3D(IlvChart.STAIR, 1);
        paint(chart, "chart3d-sort");
        Ilv3DScene scene = chart.get3DView().getScene();
        IlvChart3DArea back = (IlvChart3DArea)scene.getObjects().get(0);
        assertTrue(scene.sortValid);
        double[] x = {0, 10, 10, 0};
        double[] y = {0, 0, 10, 10};
        // Changing the back area's geometry through setGeometry clears sortValid; the next draw
        // sorts again, and with the new values the area ends last in the list.
        back.setGeometry(x, y, new double[] {500, 400}, back.getDataIndex());
        assertFalse(scene.sortValid);
        scene.draw(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics());
        assertSame(back, scene.getObjects().get(scene.getObjects().size() - 1));
    }
}
