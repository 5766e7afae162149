/*
 * Exercises the treemap renderer on a five-node tree: tree builds the model, renderer wraps it in
 * a tree table data source with size as area and name as label, and chart lays it out at 400 by
 * 400 without showing a window. Each test then paints through paint, which also saves a PNG, and
 * checks the geometry through picks and image map areas. cell reads a node's rectangle from those
 * areas, and colorAt samples the painted image inside that rectangle. Both helpers rely on the
 * chart having been laid out, and colorAt on it having been painted, so tests call chart and paint
 * before either.
 */
package ilog.views.chart.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvDisplayObjectArea;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvTreemapRendererLegendItem;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.data.IlvTreeTableDataSource;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDefaultDataColumnInfo;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.event.TreemapFocusEvent;
import ilog.views.chart.event.TreemapFocusListener;
import ilog.views.chart.example.ChartExample;
import ilog.views.chart.servlet.IlvIMapArea;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The treemap renderer draws a tree data source as nested cells, colours them, zooms on a
 * focus, picks and labels nodes, styles them per node and gives their image map areas.
 * The tree: root -> A (A1 size 2, A2 size 1), B (size 1).
 */
class IlvTreemapChartRendererTest {

    static final String[] NAMES = {"root", "A", "A1", "A2", "B"};

    /**
     * The size, value and cls columns are left null on A, so its weight of 3 comes from its
     * children (2 plus 1), and root and A have no value. The kind column is built with the extra
     * true flag; the legend test expects one item per distinct value of that column.
     */
    static IlvDefaultTreeListModel tree() {
        IlvDefaultTreeListModel m = new IlvDefaultTreeListModel(new IlvDataColumnInfo[] {
            new IlvDefaultDataColumnInfo("name", String.class),
            new IlvDefaultDataColumnInfo("size", Double.class),
            new IlvDefaultDataColumnInfo("value", Double.class),
            new IlvDefaultDataColumnInfo("cls", String.class),
            new IlvDefaultDataColumnInfo("kind", String.class, true)});
        m.setRoot("root");
        // setRoot only supplies the key, so column 0 of the root is set separately to give it the
        // name root.
        m.setValueAt("root", "root", 0);
        m.addChild("root", new Object[] {"A", null, null, null, "x"}, "A");
        // A1 is the only node whose cls is hot, which the style sheet test matches. Its value 1 is
        // the lowest value and B's 9 is the highest.
        m.addChild("A", new Object[] {"A1", 2.0, 1.0, "hot", "y"}, "A1");
        m.addChild("A", new Object[] {"A2", 1.0, 5.0, null, "x"}, "A2");
        m.addChild("root", new Object[] {"B", 1.0, 9.0, null, "z"}, "B");
        return m;
    }

    static IlvTreemapChartRenderer renderer() {
        IlvTreeTableDataSource ds = new IlvTreeTableDataSource();
        ds.setUnderlyingModel(tree());
        IlvTreemapChartRenderer r = new IlvTreemapChartRenderer();
        r.setDataSource(ds);
        r.setAreaColumnName("size");
        r.setLabelColumnName("name");
        return r;
    }

    /**
     * doLayout computes the chart area and plot rectangle at once, so picks and image map areas
     * work before anything is painted.
     */
    static IlvChart chart(IlvTreemapChartRenderer r) {
        IlvChart chart = new IlvChart();
        chart.addRenderer(r);
        chart.setSize(400, 400);
        chart.doLayout();
        return chart;
    }

    /**
     * The image is drawn off screen at the chart's own size and written to
     * target/treemap-images/name.png for inspection; mkdirs does nothing when the folder already
     * exists.
     */
    static BufferedImage paint(IlvChart chart, String name) throws Exception {
        BufferedImage img = ChartExample.paint(chart, chart.getWidth(), chart.getHeight());
        File dir = new File("target/treemap-images");
        dir.mkdirs();
        ImageIO.write(img, "png", new File(dir, name + ".png"));
        return img;
    }

    /**
     * Builds a picker at the given point, with 0 as its third argument.
     */
    static IlvChartDataPicker picker(final int x, final int y) {
        return new IlvChartDataPicker(x, y, 0);
    }

    /** Returns the display rectangle of the node picked at the centre of the named node. */
    static Rectangle cell(IlvTreemapChartRenderer r, IlvChart chart, String name) {
        // Areas come with chart-relative coordinates turned off, so the rectangle is relative to
        // the chart area. The width is taken from the first two x values and the height from the
        // first and third y values, which assumes the first corner is top-left. For example, xs
        // {10, 110, 110, 10} and ys {20, 20, 80, 80} give Rectangle(10, 20, 100, 60). The doubles
        // are truncated to int. A name with no area returns null, so a caller fails on first use.
        List areas = imageMap(r, false);
        for (int i = 0; i < areas.size(); i++) {
            IlvIMapArea a = (IlvIMapArea) areas.get(i);
            if (name.equals(a.getAttributes().toString())) {
                double[] xs = a.getXValues();
                double[] ys = a.getYValues();
                return new Rectangle((int) xs[0], (int) ys[0], (int) (xs[1] - xs[0]), (int) (ys[2] - ys[0]));
            }
        }
        return null;
    }

    static List imageMap(IlvTreemapChartRenderer r, final boolean chartOrigin) {
        List areas = new ArrayList();
        // The attributes' toString is the node key at the end of the path. That key is what cell
        // and the image map test compare against node names.
        r.addImageMapAreas(new IlvIMapDefinition() {
            public boolean isChartOrigin() {
                return chartOrigin;
            }

            public IlvIMapAttributes getAttributes(IlvTreeListModel model, final TreePath path) {
                return new IlvIMapAttributes() {
                    public String toString() {
                        return path.getLastPathComponent().toString();
                    }
                };
            }
        }, areas);
        return areas;
    }

    /** The colour most pixels around the centre of a cell have (the watermark covers a few). */
    static Color colorAt(BufferedImage img, IlvChart chart, Rectangle cell) {
        // Cell rectangles are relative to the chart area, so its origin is added before the pixels
        // are read.
        Rectangle a = chart.getChartArea().getBounds();
        int cx = a.x + (int) cell.getCenterX();
        int cy = a.y + (int) cell.getCenterY();
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<Integer, Integer>();
        int best = 0;
        // Samples a 7 by 7 window, 49 pixels, around the centre. A later colour replaces best only
        // when its count is strictly higher, so a tie keeps the colour reached first. new
        // Color(int) drops the alpha, so the result compares equal to opaque style colours.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                int rgb = img.getRGB(cx + dx, cy + dy);
                Integer c = counts.get(rgb);
                counts.put(rgb, c == null ? 1 : c + 1);
                if (counts.get(rgb) > counts.getOrDefault(best, 0)) {
                    best = rgb;
                }
            }
        }
        return new Color(best);
    }

    @Test
    void drawsNestedCellsWithEachPackingAndDirection() throws Exception {
        // Three packings times three directions give nine renderings, each on a fresh renderer and
        // chart.
        IlvTreemapPacking[] packings = {IlvTreemapChartRenderer.ALTERNATING_PACKING,
            IlvTreemapChartRenderer.SQUARIFIED_CORNER_PACKING, IlvTreemapChartRenderer.BAR_PACKING};
        for (int p = 0; p < packings.length; p++) {
            for (int direction : new int[] {IlvTreemapChartRenderer.DEFAULT_PRIMARY_DIRECTION, 2, 1}) {
                IlvTreemapChartRenderer r = renderer();
                r.setPacking(packings[p]);
                r.setPrimaryDirection(direction);
                IlvChart chart = chart(r);
                BufferedImage img = paint(chart, "packing" + p + "-" + direction);
                // A weighs 3 and B 1: picks in the cells below the root fall 3/4 in A
                Rectangle plot = chart.getChartArea().getPlotRect();
                // Probes the plot on a 6-pixel grid. Only hits deeper than the root are counted,
                // so the root's own margins do not dilute the share. For example, 300 hits in A
                // and 100 in B give 0.75.
                int inA = 0;
                int inB = 0;
                for (int x = plot.x + 2; x < plot.x + plot.width; x += 6) {
                    for (int y = plot.y + 2; y < plot.y + plot.height; y += 6) {
                        IlvDisplayObjectArea item = r.getDisplayItem(picker(x, y), null);
                        if (item != null && item.getPath().getPathCount() > 1) {
                            if ("A".equals(item.getPath().getPathComponent(1))) {
                                inA++;
                            } else {
                                inB++;
                            }
                        }
                    }
                }
                // If no probe hits a node below the root, this is 0 over 0, NaN, and the assertion
                // fails.
                double share = inA / (double) (inA + inB);
                assertEquals(0.75, share, 0.05, "packing " + p + " direction " + direction);
                // A1 and A2 lie inside A, side by side, A1 twice as large; B does not overlap A
                Rectangle a = cell(r, chart, "A");
                Rectangle a1 = cell(r, chart, "A1");
                Rectangle a2 = cell(r, chart, "A2");
                Rectangle b = cell(r, chart, "B");
                assertTrue(a.contains(a1) && a.contains(a2) && !a1.intersects(a2) && !a.intersects(b));
                // The tolerance absorbs the truncation of cell corners to whole pixels.
                assertEquals(2.0, a1.width * (double) a1.height / (a2.width * a2.height), 0.15);
                // the leaves carry the fill colour of the style
                assertEquals(r.getStyle().getFillColor(), colorAt(img, chart, b));
                if (p == 0) {
                    // A comes first in the primary direction: right, left, then up
                    assertTrue(direction == 2 ? a.x > b.x : direction == 1 ? a.y > b.y : a.x < b.x);
                } else if (p == 2 && direction != 1) {
                    // B, too wide beside A, starts the next bar down
                    assertTrue(a.y < b.y);
                }
            }
        }
        // A direction outside the accepted values, here 5, is refused when it is set.
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() {
                renderer().setPrimaryDirection(5);
            }
        });
    }

    @Test
    void plainDataSourceIsDrawnAsOneCellPerPoint() throws Exception {
        // A plain data source: each point becomes one cell, and the image map names that cell by
        // the point's index, 0 or 1.
        IlvTreemapChartRenderer r = new IlvTreemapChartRenderer();
        IlvChart chart = new IlvChart();
        IlvDefaultDataSet set = new IlvDefaultDataSet("S", new double[] {3, 1});
        chart.addRenderer(r, new IlvDefaultDataSource(new IlvDataSet[] {set}));
        chart.setSize(400, 400);
        chart.doLayout();
        // The area column is named Y after layout; the Y values 3 and 1 then give a 3 to 1 area
        // ratio.
        r.setAreaColumnName("Y");
        paint(chart, "datasource");
        Rectangle p0 = cell(r, chart, "0");
        Rectangle p1 = cell(r, chart, "1");
        assertEquals(3.0, p0.width * (double) p0.height / (p1.width * p1.height), 0.1);
        IlvDisplayObjectArea item = r.getDisplayItem(picker((int) p1.getCenterX(), (int) p1.getCenterY()), null);
        // Naming the DataSet column as the label column makes the label the data set's name, S.
        r.setLabelColumnName("DataSet");
        assertEquals("S", r.computeDataLabel(item));
        // the cells follow the points added
        set.addData(2, 4);
        paint(chart, "datasource-added");
        Rectangle p2 = cell(r, chart, "2");
        p1 = cell(r, chart, "1");
        assertEquals(4.0, p2.width * (double) p2.height / (p1.width * p1.height), 0.1);
    }

    @Test
    void coloursByDepthAndByValueThroughEachSchemeWithItsLegend() throws Exception {
        IlvTreemapChartRenderer r = renderer();
        // Three depths (root; A and B; A1 and A2) give three legend items. Item 0 carries the
        // deepest colour, A1's, and item 2 the root's.
        r.setColorScheme(IlvTreemapChartRenderer.COLORSCHEME_DEPTH);
        IlvChart chart = chart(r);
        BufferedImage img = paint(chart, "depth");
        IlvLegendItem[] items = r.createLegendItems();
        assertEquals(3, items.length);
        assertEquals("Depth", r.getDefaultLegendTitle());
        // The root's own colour is read only in the top 14 pixels of its cell, where the children
        // do not cover it.
        Color root = colorAt(img, chart, cell(r, chart, "root").intersection(new Rectangle(0, 0, 1000, 14)));
        Color a = ((IlvTreemapRendererLegendItem) items[1]).getColor();
        Color a1 = colorAt(img, chart, cell(r, chart, "A1"));
        assertEquals(((IlvTreemapRendererLegendItem) items[0]).getColor(), a1);
        assertEquals(((IlvTreemapRendererLegendItem) items[2]).getColor(), root);
        assertTrue(!root.equals(a) && !a.equals(a1));

        // values 1 (A1) to 9 (B): the legend steps run from the colour of 9 to that of 1
        r.setColorColumnName("value");
        IlvSimpleValueColorScheme[] schemes = {
            IlvTreemapChartRenderer.COLORSCHEME_SEQUENTIAL, IlvTreemapChartRenderer.COLORSCHEME_SEQUENTIAL_HUE,
            IlvTreemapChartRenderer.COLORSCHEME_CYCLIC_SEQUENTIAL_HUE, IlvTreemapChartRenderer.COLORSCHEME_QUALITATIVE,
            IlvTreemapChartRenderer.COLORSCHEME_DIVERGING_RED_GREEN, IlvTreemapChartRenderer.COLORSCHEME_DIVERGING_GREEN_RED,
            IlvTreemapChartRenderer.COLORSCHEME_DIVERGING_BLUE_YELLOW, IlvTreemapChartRenderer.COLORSCHEME_DIVERGING_YELLOW_BLUE,
            IlvTreemapChartRenderer.COLORSCHEME_AVERAGE_RED_GREEN, IlvTreemapChartRenderer.COLORSCHEME_AVERAGE_GREEN_RED,
            IlvTreemapChartRenderer.COLORSCHEME_AVERAGE_BLUE_YELLOW, IlvTreemapChartRenderer.COLORSCHEME_AVERAGE_YELLOW_BLUE};
        for (int i = 0; i < schemes.length; i++) {
            r.setColorScheme(schemes[i]);
            img = paint(chart, "scheme" + i);
            items = r.createLegendItems();
            assertEquals(11, items.length);
            assertEquals("9.0", items[0].getLabel());
            assertEquals("1.0", items[10].getLabel());
            assertEquals(schemes[i].getFillColor(1), colorAt(img, chart, cell(r, chart, "B")), "scheme " + i);
            assertEquals(schemes[i].getFillColor(0), colorAt(img, chart, cell(r, chart, "A1")), "scheme " + i);
            assertEquals(IlvTreemapChartRenderer.DEFAULT_COLOR_FOR_NAN, colorAt(img, chart,
                cell(r, chart, "root").intersection(new Rectangle(0, 0, 1000, 14))));
        }
        // adjusted to 5: A2, of value 5, gets the middle colour
        IlvSimpleValueColorScheme diverging = IlvTreemapChartRenderer.COLORSCHEME_DIVERGING_BLUE_YELLOW;
        // The values run from 1 to 9 and the scheme is adjusted around 5, so A2 at 5 maps to 0.5
        // and takes the middle colour.
        r.setColorScheme(IlvColorScheme.createAdjustedColorScheme(diverging, 5));
        img = paint(chart, "adjusted");
        assertEquals(diverging.getFillColor(0.5), colorAt(img, chart, cell(r, chart, "A2")));

        // an enumerated column: one legend item per value, the null of the root first
        r.setColorScheme(IlvTreemapChartRenderer.COLORSCHEME_QUALITATIVE);
        // kind holds x, y, z and the root's null, giving 4 items. z comes first and the null shows
        // as an empty label in item 3.
        r.setColorColumnName("kind");
        items = r.createLegendItems();
        assertEquals(4, items.length);
        assertEquals("z", items[0].getLabel());
        assertEquals("", items[3].getLabel());
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() {
                // A bare anonymous IlvColorScheme subclass is refused with
                // IllegalArgumentException.
                r.setColorScheme(new IlvColorScheme() {
                });
            }
        });
    }

    @Test
    void focusZoomsOnANodeFiresEventsAndLabelsTheNodes() throws Exception {
        IlvTreemapChartRenderer r = renderer();
        IlvChart chart = chart(r);
        final List<TreemapFocusEvent> events = new ArrayList<TreemapFocusEvent>();
        // The listener records events as they are fired, so the size checks just after setFocus
        // need no painting.
        r.addTreemapFocusListener(new TreemapFocusListener() {
            public void focusChanged(TreemapFocusEvent event) {
                events.add(event);
            }
        });
        TreePath focus = new TreePath(new Object[] {"root", "A"});
        // setFocus fires a single FOCUS_CHANGED event carrying the very TreePath passed in, and
        // the focus level is 1, A's depth below the root.
        r.setFocus(focus);
        assertEquals(1, events.size());
        assertEquals(TreemapFocusEvent.FOCUS_CHANGED, events.get(0).getType());
        assertSame(focus, events.get(0).getNewFocus());
        assertEquals(1, r.getFocusLevel());
        paint(chart, "focus");
        Rectangle plot = chart.getChartArea().getPlotRect();
        // Five probes, from 100 pixels left of the centre to 100 right in steps of 50, must all
        // land in A because the focus makes A fill the plot.
        for (int dx = -100; dx <= 100; dx += 50) {
            IlvDisplayObjectArea item = r.getDisplayItem(picker((int) plot.getCenterX() + dx, (int) plot.getCenterY()), null);
            assertEquals("A", item.getPath().getPathComponent(1));
        }
        // the node under a point, its label, info text and label location
        r.setFocus(null);
        paint(chart, "nofocus");
        Rectangle b = cell(r, chart, "B");
        IlvDisplayObjectArea item = r.getDisplayItem(picker((int) b.getCenterX(), (int) b.getCenterY()), null);
        // The picked item's object is the node key, and by default its label is the name column,
        // both B.
        assertEquals("B", item.getObject());
        assertEquals("B", r.computeDataLabel(item));
        r.setLabelFormat(new MessageFormat("<{0}>"));
        assertEquals("<B>", r.computeDataLabel(item));
        r.setColorColumnName("value");
        // The info text value part comes from the colour column: B's value 9.0.
        assertEquals("9.0", r.computeInfoTextValuePart(item));
        r.setLabelAlignmentX(2);
        r.setLabelAlignmentY(3);
        // With alignments 2 and 3 and a 20 by 10 label, the location is shape.x plus 10 and the
        // shape's bottom minus 5. For a cell at (200, 0, 100, 400) that is (210, 395).
        Rectangle shape = (Rectangle) item.getShape();
        assertEquals(new Point(shape.x + 10, shape.y + shape.height - 5),
                     r.computeDataLabelLocation(item, new Dimension(20, 10)));
        // a path that is not in the model clears the focus when the treemap is drawn
        events.clear();
        // Setting the focus to a path with no node C is accepted, and only the next paint clears
        // it and fires FOCUS_CLEARED as the latest event.
        r.setFocus(new TreePath(new Object[] {"root", "C"}));
        paint(chart, "badfocus");
        assertNull(r.getFocus());
        assertEquals(TreemapFocusEvent.FOCUS_CLEARED, events.get(events.size() - 1).getType());
    }

    @Test
    void styleSheetRuleOnACssClassColoursTheMatchingCell() throws Exception {
        IlvTreemapChartRenderer r = renderer();
        // Each node's CSS classes come from the cls column, so only A1, with class hot, matches
        // the point.hot rule.
        r.setCSSClassesColumnName("cls");
        IlvChart chart = chart(r);
        // color1 set to red on the rule paints A1 red, while A2, with a null class, keeps the
        // style's fill colour.
        chart.setStyleSheet("point.hot { color1: red; }");
        BufferedImage img = paint(chart, "css");
        assertEquals(Color.red, colorAt(img, chart, cell(r, chart, "A1")));
        assertEquals(r.getStyle().getFillColor(), colorAt(img, chart, cell(r, chart, "A2")));
        // removing the style sheets drops the colours of the cells
        chart.setStyleSheets(null);
        img = paint(chart, "css-removed");
        assertEquals(r.getStyle().getFillColor(), colorAt(img, chart, cell(r, chart, "A1")));
    }

    @Test
    void imageMapHasOneAreaPerVisibleNodeChildrenFirst() throws Exception {
        IlvTreemapChartRenderer r = renderer();
        IlvChart chart = chart(r);
        paint(chart, "imap");
        // One area per node, all five, with children before their parent: A1 comes first and root
        // last.
        List areas = imageMap(r, false);
        assertEquals(5, areas.size());
        assertEquals("A1", ((IlvIMapArea) areas.get(0)).getAttributes().toString());
        assertEquals("root", ((IlvIMapArea) areas.get(4)).getAttributes().toString());
        Rectangle b = cell(r, chart, "B");
        IlvDisplayObjectArea item = r.getDisplayItem(picker((int) b.getCenterX(), (int) b.getCenterY()), null);
        // The picked item's shape is the same integer rectangle as the image map area.
        assertEquals(b, item.getShape());
        Rectangle origin = chart.getChartArea().getBounds();
        // With chart-relative coordinates turned on, each x value is shifted by the chart area's x
        // origin.
        double[] xs = ((IlvIMapArea) imageMap(r, true).get(0)).getXValues();
        assertEquals(((IlvIMapArea) areas.get(0)).getXValues()[0] + origin.x, xs[0]);
    }

    /** A column setter takes null to remove the column, and an empty tree paints by depth. */
    @Test
    void columnIsRemovedWithNullAndAnEmptyTreeIsColouredByDepth() throws Exception {
        IlvTreemapChartRenderer r = renderer();
        IlvChart chart = chart(r);
        // Passing null removes the area column, so its name reads back as null.
        r.setAreaColumn(null);
        assertNull(r.getAreaColumnName());
        IlvTreeTableDataSource empty = new IlvTreeTableDataSource();
        // The model has columns but no root. The only check is that painting with the depth scheme
        // completes without an exception.
        empty.setUnderlyingModel(new IlvDefaultTreeListModel(new IlvDataColumnInfo[] {
            new IlvDefaultDataColumnInfo("size", Double.class)}));
        r.setDataSource(empty);
        r.setColorScheme(IlvTreemapChartRenderer.COLORSCHEME_DEPTH);
        paint(chart, "empty-depth");
    }
}
