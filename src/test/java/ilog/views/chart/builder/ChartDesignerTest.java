/*
 * Drives the chart designer without a screen, checking the selection of chart parts in Style mode,
 * mouse handling in Run mode and data editing in the table. start builds a designer, gives its
 * root panel a size, lays out every component recursively and paints once, so bounds, plot
 * rectangles and display points exist before any test reads them. click and drag turn
 * chart-relative points into coordinates of the event panel's first child and dispatch press, drag
 * and release events straight to it. mouse instead targets the chart area directly, with an
 * explicit button. Results are read from the selected rule's selector string and from the
 * customizer shown in the inspector area.
 */
package ilog.views.chart.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.builder.gui.IlvPropertyCustomizer;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.IlvChartEventPanel;
import ilog.views.chart.builder.docview.inspector.IlvDataIndicatorInspector;
import ilog.views.chart.builder.docview.inspector.IlvGridInspector;
import ilog.views.chart.builder.docview.inspector.IlvLegendInspector;
import ilog.views.chart.builder.docview.inspector.IlvSeriesInspector;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.css.model.IlvRule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The chart designer, headless: its start, the selection of chart parts in Style mode and
 * the Run mode, and the edition of the data in the table.
 */
class ChartDesignerTest {

    static IlvChartDesigner start() {
        IlvChartDesigner d = new IlvChartDesigner();
        JComponent root = d.getMainWindow().getRootPanel();
        // Without a size the later layout would leave every child with zero bounds.
        root.setSize(1000, 750);
        // doLayout on one container only places its direct children, so the helper walks the whole
        // tree.
        layout(root);
        paint(root);
        return d;
    }

    /**
     * Lays out a component and then, depth first, each of its descendants, parents before
     * children, so each child is laid out after its parent has given it bounds.
     */
    static void layout(Component c) {
        c.doLayout();
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                layout(k);
            }
        }
    }

    static BufferedImage paint(JComponent c) {
        // The image takes the component's current size, so the component needs a non-zero width
        // and height first (start sets them).
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        c.paint(g);
        // The graphics is disposed here; the image itself stays usable by the caller.
        g.dispose();
        return img;
    }

    /** Presses and releases the mouse at a point of the chart, through the event panel. */
    static void click(IlvChartDesigner d, Point inChart, int modifiers) {
        // The event panel sits over the chart; its first child is the layer that receives the
        // synthetic mouse events.
        IlvChartEventPanel panel = d.getChartView().getEventPanel();
        Component layer = panel.getComponent(0);
        // The point is given relative to the chart and converted into the layer's coordinates,
        // since the event must carry layer-relative x and y.
        Point p = SwingUtilities.convertPoint(d.getDocument().getChart(), inChart, layer);
        // Dispatching straight to the layer skips the AWT event queue, so the press and release
        // are handled before click returns.
        layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, 0, modifiers, p.x, p.y, 1, false));
        layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_RELEASED, 0, modifiers, p.x, p.y, 1, false));
    }

    /**
     * Converts a point from chart-area coordinates, which plot rectangles and display points use,
     * into coordinates of the whole chart.
     */
    static Point inChart(IlvChart chart, Point inArea) {
        return SwingUtilities.convertPoint(chart.getChartArea(), inArea, chart);
    }

    /**
     * Asks renderer 0 for the display point of one data point, truncates its coordinates to ints
     * and converts them into chart coordinates; for example, data set 0 at index 3 gives the pixel
     * where the first series draws its fourth point.
     */
    static Point pointOf(IlvChart chart, int dataSet, int index) {
        IlvDataSet ds = chart.getDataSource().getDataSet(dataSet);
        IlvDisplayPoint dp = chart.getRenderer(0).getDisplayPoint(ds, index);
        return inChart(chart, new Point((int) dp.getXCoord(), (int) dp.getYCoord()));
    }

    @Test
    void start_showsChartDataTableAndInspectorArea() throws Exception {
        IlvChartDesigner d = start();
        IlvChart chart = d.getDocument().getChart();
        // The chart is the component the event panel wraps.
        assertSame(chart, d.getChartView().getEventPanel().getComponent());
        assertTrue(chart.isShowing() || chart.getWidth() > 300, "chart laid out");
        JTable table = (JTable) find(d.getDataView(), JTable.class);
        // The default document's table has 6 columns, with "Sales" in column 1, and 6 rows.
        assertEquals(6, table.getColumnCount());
        assertEquals("Sales", table.getColumnName(1));
        assertEquals(6, table.getRowCount());
        assertNotNull(d.getInspectorArea().getParent());
        BufferedImage img = paint(d.getMainWindow().getRootPanel());
        // The painted window is also written to the system temporary directory as
        // designer-start.png; nothing in the test reads it back.
        ImageIO.write(img, "png", new File(System.getProperty("java.io.tmpdir"), "designer-start.png"));
        Point p = pointOf(chart, 0, 3);
        Point s = SwingUtilities.convertPoint(chart, p, d.getMainWindow().getRootPanel());
        // getRGB returns the pixel with an alpha byte, so the mask keeps only the red, green and
        // blue bytes for comparison with a plain 24-bit colour.
        int rgb = img.getRGB(s.x, s.y) & 0xffffff;
        assertEquals(0x3366cc, rgb, "the first series is drawn in its rule's color");
    }

    /**
     * Depth-first search in child order that returns the first descendant of the given type, or
     * null when there is none.
     */
    static Component find(Container c, Class type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return k;
            }
            if (k instanceof Container) {
                Component f = find((Container) k, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    void styleMode_selectsPartsAndRules_runModeGivesTheMouseToTheChart() {
        IlvChartDesigner d = start();
        IlvChartDocument doc = d.getDocument();
        IlvChart chart = doc.getChart();
        IlvLegend legend = chart.getLegend();
        // The legend's bounds are relative to its parent, so they are converted into chart
        // coordinates before taking the centre.
        Rectangle lb = SwingUtilities.convertRectangle(legend.getParent(), legend.getBounds(), chart);
        click(d, new Point((int) lb.getCenterX(), (int) lb.getCenterY()), 0);
        assertEquals("chartLegend", ((IlvRule) doc.getSelectionManager().getSelection()).getSelectorString());
        assertTrue(d.getInspectorArea().getCustomizer() instanceof IlvLegendInspector);

        Rectangle plot = chart.getChartArea().getPlotRect();
        // A point 5 pixels inside the lower-left corner of the plot rectangle hits no series, so
        // the click selects a grid rule.
        click(d, inChart(chart, new Point(plot.x + 5, plot.y + plot.height - 5)), 0);
        assertTrue(d.getInspectorArea().getCustomizer() instanceof IlvGridInspector);
        assertTrue(((IlvRule) doc.getSelectionManager().getSelection()).getSelectorString().startsWith("chartGrid"));

        IlvDataIndicator ind = (IlvDataIndicator) chart.getDecorations().get(0);
        Rectangle ib = ind.getShape().getBounds();
        // A third of the way across the indicator's shape, at its vertical centre, with the shape
        // bounds taken in chart-area coordinates and converted to chart coordinates.
        click(d, inChart(chart, new Point(ib.x + ib.width / 3, (int) ib.getCenterY())), 0);
        assertTrue(d.getInspectorArea().getCustomizer() instanceof IlvDataIndicatorInspector);
        assertEquals("#deco1", ((IlvRule) doc.getSelectionManager().getSelection()).getSelectorString());

        // A plain click on a point of data set 1 selects the rule of the whole series.
        click(d, pointOf(chart, 1, 1), 0);
        assertEquals("series[name=\"Costs\"]", ((IlvRule) doc.getSelectionManager().getSelection()).getSelectorString());
        assertTrue(d.getInspectorArea().getCustomizer() instanceof IlvSeriesInspector);

        // With Ctrl held, a click on a point selects a rule for that single point, matched by its
        // index, instead of the series rule.
        click(d, pointOf(chart, 0, 2), InputEvent.CTRL_DOWN_MASK);
        assertEquals("point[index=\"2\"]", ((IlvRule) doc.getSelectionManager().getSelection()).getSelectorString());

        // selecting a rule selects its objects in the chart view
        IlvRule grid = doc.getMatchedRules(chart.getYGrid(0))[0];
        doc.getSelectionManager().setSelection(grid);
        ilog.views.applications.util.eventpanel.IlvSelectable[] sel =
            d.getChartView().getEventPanel().getSelectionManager().getSelection();
        // One grid rule matches both the x and the y grid, so selecting it selects two objects in
        // the event panel.
        assertEquals(2, sel.length, "the x and y grids");
        assertTrue(sel[0].getTarget() instanceof IlvGrid && sel[1].getTarget() instanceof IlvGrid);

        // Run mode: the event panel no longer traps the mouse, the selection is cleared
        d.getMainWindow().getMessageMapper().sendMessage(this, "RunMode");
        assertFalse(d.getChartView().getEventPanel().isTrappingEvents());
        assertEquals(0, d.getChartView().getEventPanel().getSelectionManager().getSelection().length);
        assertEquals(null, doc.getSelectionManager().getSelection());
        d.getMainWindow().getMessageMapper().sendMessage(this, "StyleMode");
        assertTrue(d.getChartView().getEventPanel().isTrappingEvents());
    }

    /**
     * Sends a press, a single drag and a release, all with no modifiers; the press and the drag
     * target are converted from chart coordinates into the event layer's coordinates.
     */
    static void drag(IlvChartDesigner d, Point from, Point to) {
        Component layer = d.getChartView().getEventPanel().getComponent(0);
        IlvChart chart = d.getDocument().getChart();
        Point a = SwingUtilities.convertPoint(chart, from, layer);
        Point b = SwingUtilities.convertPoint(chart, to, layer);
        layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, 0, 0, a.x, a.y, 1, false));
        layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_DRAGGED, 0, 0, b.x, b.y, 1, false));
        layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_RELEASED, 0, 0, b.x, b.y, 1, false));
    }

    @Test
    void styleMode_dragsTheLegendAndADataIndicatorIntoTheirRules() {
        IlvChartDesigner d = start();
        IlvChartDocument doc = d.getDocument();
        IlvChart chart = doc.getChart();
        IlvLegend legend = chart.getLegend();
        Rectangle lb = SwingUtilities.convertRectangle(legend.getParent(), legend.getBounds(), chart);
        Point c = new Point((int) lb.getCenterX(), (int) lb.getCenterY());
        drag(d, c, new Point(c.x - 200, c.y - 100));
        // Moving the legend with the mouse switches its position to Absolute.
        assertEquals("Absolute", chart.getLegendPosition());
        IlvRule rule = doc.getMatchedRules(legend)[0];
        // The rule records the new location as "x,y" of the legend's moved top-left corner in
        // chart coordinates: an original corner of (300, 40) would give "100,-60".
        assertEquals((lb.x - 200) + "," + (lb.y - 100), rule.getDeclaration("location").getValue());

        IlvDataIndicator ind = (IlvDataIndicator) chart.getDecorations().get(0);
        Rectangle ib = ind.getShape().getBounds();
        Point from = inChart(chart, new Point(ib.x + ib.width / 3, (int) ib.getCenterY()));
        double before = ind.getValue();
        // The drag goes 40 pixels down the screen.
        drag(d, from, new Point(from.x, from.y + 40));
        IlvRule deco1 = doc.getMatchedRules(ind)[0];
        // The value falls as the pointer moves down, and the rule's value declaration holds
        // exactly the Double.toString text of the new value.
        assertTrue(ind.getValue() < before, "dragged down: " + ind.getValue());
        assertEquals(Double.toString(ind.getValue()), deco1.getDeclaration("value").getValue());
    }

    @Test
    void dataTable_editsTheChartAndMarksTheDocumentModified() {
        IlvChartDesigner d = start();
        IlvChartDocument doc = d.getDocument();
        JTable table = (JTable) find(d.getDataView(), JTable.class);
        assertFalse(doc.isModified());
        // Column 3, row 2 of the table edits y value 2 of data set 1.
        table.setValueAt(Double.valueOf(40), 2, 3);
        assertEquals(40, doc.getChart().getDataSource().getDataSet(1).getYData(2), 0);
        // The edit also marks the document as modified.
        assertTrue(doc.isModified());
        // Column 0 holds the labels; the label is checked on data set 0.
        table.setValueAt("March", 2, 0);
        assertEquals("March", doc.getChart().getDataSource().getDataSet(0).getDataLabel(2));
    }

    static void mouse(Component c, int id, int button, Point p) {
        // Sends an event with no modifiers, with the button passed explicitly so the Run mode
        // interactors can tell the buttons apart.
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, p.x, p.y, 1, false, button));
    }

    @Test
    void runMode_aDragZoomsAMiddleDragPansAClickShowsAllTheData() {
        IlvChartDesigner d = start();
        d.getMainWindow().getMessageMapper().sendMessage(this, "RunMode");
        IlvChart chart = d.getDocument().getChart();
        Component area = chart.getChartArea();
        Rectangle plot = chart.getChartArea().getPlotRect();
        // a is a quarter and b is half of the way across and down the plot, so the drag rectangle
        // from a to b covers a quarter of the plot's width.
        Point a = new Point(plot.x + plot.width / 4, plot.y + plot.height / 4);
        Point b = new Point(plot.x + plot.width / 2, plot.y + plot.height / 2);
        mouse(area, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, a);
        mouse(area, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, b);
        double xLength = chart.getXAxis().getVisibleRange().getLength();
        // The whole x range is 5 long (the last assertion), so zooming on a quarter of the plot
        // width leaves 5 / 4 = 1.25, give or take 0.1.
        assertEquals(5 / 4.0, xLength, 0.1, "zoomed on a quarter of the x range");
        double xMin = chart.getXAxis().getVisibleMin();
        // The middle-button drag moves from b back to a, a quarter of the plot width to the left;
        // at the zoomed scale that is xLength / 4 in data units, so the visible minimum rises by
        // that much.
        mouse(area, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON2, b);
        mouse(area, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON2, a);
        mouse(area, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON2, a);
        assertEquals(xMin + xLength / 4, chart.getXAxis().getVisibleMin(), 0.01, "panned by the drag");
        // A button-1 press and release at the same point selects no area, and it restores the full
        // x range of length 5.
        mouse(area, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, a);
        mouse(area, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, a);
        assertEquals(5, chart.getXAxis().getVisibleRange().getLength(), 1e-6);
    }

    @Test
    void defaultDocument_holdsAValueARangeAndAWindowIndicatorForTheInspector() {
        IlvChartDesigner d = start();
        IlvChartDocument doc = d.getDocument();
        IlvChart chart = doc.getChart();
        IlvDataIndicator window = null;
        java.util.Set<Integer> kinds = new java.util.HashSet<Integer>();
        for (Object o : chart.getDecorations()) {
            if (o instanceof IlvDataIndicator) {
                int type = ((IlvDataIndicator) o).getType();
                // Integer division puts the type codes in pairs (0 and 1 give 0, 4 and 5 give 2),
                // and the test expects three such groups among the indicators.
                kinds.add(type / 2);
                // The indicator of type 4 is kept; if several have that type, the last one wins.
                window = type == 4 ? (IlvDataIndicator) o : window;
            }
        }
        assertEquals(3, kinds.size(), "values, ranges and windows");
        Rectangle wb = window.getShape().getBounds();
        click(d, inChart(chart, new Point((int) wb.getCenterX(), (int) wb.getCenterY())), 0);
        // Clicking the window's centre selects a rule whose first matching object is that very
        // indicator.
        assertSame(window, doc.getMatchingObjects((IlvRule) doc.getSelectionManager().getSelection())[0]);
        IlvDecimalNumberCustomizer yMax = (IlvDecimalNumberCustomizer) findProperty((Container) d.getInspectorArea().getCustomizer(), "ymax");
        assertTrue(yMax.isEnabled());
        yMax.getTextField().setText("30");
        // The typed text reaches the indicator only when commit is called.
        yMax.commit();
        assertEquals(30, window.getDataWindow().getYMax(), 0);
    }

    /**
     * Depth-first search for the property customizer whose property name equals the given one;
     * each child is tested before its own children are searched, and null is returned when nothing
     * matches.
     */
    static Component findProperty(Container c, String property) {
        for (Component k : c.getComponents()) {
            if (k instanceof IlvPropertyCustomizer && property.equals(((IlvPropertyCustomizer) k).getProperty())) {
                return k;
            }
            Component f = k instanceof Container ? findProperty((Container) k, property) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
