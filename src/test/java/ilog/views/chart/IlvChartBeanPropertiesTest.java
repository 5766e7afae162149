/*
 * Tests of chart bean properties. Each test builds its own chart from one or two data sets with a
 * helper, changes properties, then asserts on values read back after layout, after painting into
 * an image, or after dispatched mouse events.
 */
package ilog.views.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.data.IlvDefaultDataSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class IlvChartBeanPropertiesTest {

    @Test
    void stepUnitAutoModeChoosesPowersOfTen() {
        IlvChart chart = IlvChartTest.chart(new IlvDefaultDataSet("A", new double[] {3, 97}));
        chart.getYAxis(0).setVisibleRange(3, 97);
        IlvScale scale = chart.getYScale(0);
        IlvDefaultStepsDefinition def = (IlvDefaultStepsDefinition)scale.getStepsDefinition();
        // The steps definition computes its step unit only when steps are requested, so getSteps
        // must run before getStepUnit is read, here for the range 3 to 97.
        scale.getSteps();
        // log10 of the unit modulo 1 is 0 only for an exact power of ten; for example, 10 gives 1
        // % 1 = 0. The auto mode must pick some other unit first.
        assertNotEquals(0, Math.log10(def.getStepUnit()) % 1, 1e-9);
        def.setAutoMode(IlvDefaultStepsDefinition.POWER_OF_TEN_MODE);
        scale.getSteps();
        assertEquals(0, Math.log10(def.getStepUnit()) % 1, 1e-9);
    }

    @Test
    void shiftScrollAndScrollBarFollowTheXRange() {
        IlvDefaultDataSet ds = new IlvDefaultDataSet("A", new double[] {1, 2, 3, 4, 5});
        IlvChart chart = IlvChartTest.chart(ds);
        IlvAxis x = chart.getXAxis();
        x.setVisibleRange(0, 4);
        chart.setShiftScroll(true);
        chart.setScrollRatio(0.5);
        // The point at x 12 lies past the visible maximum 4. The window of width 4 shifts by half
        // its width, from 0-4 through 2-6, 4-8 and 6-10 to 8-12.
        ds.addData(12, 1);
        // Steps of 2 until 12 is visible.
        assertEquals(8, x.getVisibleMin(), 1e-9);
        assertEquals(12, x.getVisibleMax(), 1e-9);

        chart.setXScrollBar(true);
        chart.doLayout();
        JScrollBar bar = null;
        for (Component c : chart.getComponents()) {
            if (c instanceof JScrollBar) {
                bar = (JScrollBar)c;
            }
        }
        Rectangle area = chart.getChartArea().getBounds();
        // The scroll bar is laid out right below the chart area.
        assertEquals(area.y + area.height, bar.getY());
        // The bar spans the data range 0 to 12, so the value and the visible amount are the
        // fractions 8/12 and 4/12 of its maximum.
        assertEquals(8 / 12.0, bar.getValue() / (double)bar.getMaximum(), 1e-3);
        assertEquals(4 / 12.0, bar.getVisibleAmount() / (double)bar.getMaximum(), 1e-3);
        // A value of a quarter of the maximum maps to x 3. The width of 4 is kept, giving the
        // range 3 to 7.
        bar.setValue(bar.getMaximum() / 4);
        assertEquals(3, x.getVisibleMin(), 1e-3);
        assertEquals(7, x.getVisibleMax(), 1e-3);
        chart.setXScrollBar(false);
        assertTrue(chart.getComponentCount() > 0 && bar.getParent() == null);
    }

    @Test
    void fontScalingAndTitleRotation() {
        IlvChart chart = IlvChartTest.chart(new IlvDefaultDataSet("A", new double[] {1, 2}));
        chart.setFont(new Font("Dialog", Font.PLAIN, 12));
        chart.setScalingFont(true);
        chart.setSize(800, 600);
        chart.doLayout();
        // At 800 by 600, the scaled font is expected at twice the 12-point base. Turning scaling
        // off restores the base size.
        assertEquals(24, chart.getFont().getSize());
        chart.setScalingFont(false);
        assertEquals(12, chart.getFont().getSize());

        chart.setYScaleTitle("Sales");
        // Automatic rotation gives the Y title 270 degrees. With it off, the stored rotation is
        // shown, 0 until set. An explicit 90 survives turning automatic rotation back on.
        assertEquals(270, chart.getYScaleTitleRotation(), 1e-9);
        chart.setAutoScaleTitleRotation(false);
        assertEquals(0, chart.getYScaleTitleRotation(), 1e-9);
        chart.setYScaleTitleRotation(90);
        chart.setAutoScaleTitleRotation(true);
        assertEquals(90, chart.getYScaleTitleRotation(), 1e-9);
    }

    @Test
    void backgroundsAndMarginsOfTheArea() throws Exception {
        IlvChart chart = IlvChartTest.chart(new IlvDefaultDataSet("A", new double[] {1, 1}));
        chart.setBackgroundPaint(Color.yellow);
        chart.setPlotAreaBackground(Color.cyan);
        IlvChart.Area area = chart.getChartArea();
        Rectangle plot = area.getPlotRect();
        // The probe pixel is 5 pixels inside the bottom-left corner of the plot rectangle, moved
        // into chart coordinates by the area's position.
        int px = area.getX() + plot.x + 5;
        int py = area.getY() + plot.y + plot.height - 5;
        BufferedImage img = IlvChartTest.paint(chart);
        File dir = new File("target/beans");
        dir.mkdirs();
        ImageIO.write(img, "png", new File(dir, "backgrounds.png"));
        assertEquals(Color.yellow.getRGB(), img.getRGB(1, 1));
        assertEquals(Color.cyan.getRGB(), img.getRGB(px, py));
        // Once the plotting area is not filled, that pixel shows the area's own pink background.
        area.setFilledPlottingArea(false);
        area.setBackgroundPaint(Color.pink);
        img = IlvChartTest.paint(chart);
        assertEquals(Color.pink.getRGB(), img.getRGB(px, py));

        // The margins are the gaps between the plot rectangle and the area edges. Setting the left
        // margin changes only the left margin and moves the plot's x to it.
        Insets before = new Insets(plot.y, plot.x, area.getHeight() - plot.y - plot.height,
                                   area.getWidth() - plot.x - plot.width);
        area.setLeftMargin(before.left + 30);
        assertEquals(new Insets(before.top, before.left + 30, before.bottom, before.right),
                     area.getMargins());
        assertEquals(before.left + 30, area.getPlotRect().x);
    }

    @Test
    void floatingLegend() throws Exception {
        IlvChart chart = IlvChartTest.chart(new IlvDefaultDataSet("A", new double[] {1, 2}),
                                            new IlvDefaultDataSet("B", new double[] {2, 1}));
        chart.setLegendVisible(true);
        chart.doLayout();
        IlvLegend legend = chart.getLegend();
        Point p = legend.getLocation();
        // The press at (5,5) and the drag to (35,25) move the legend by (30,20) and switch its
        // position to absolute.
        legend.dispatchEvent(new MouseEvent(legend, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1,
                                            false, MouseEvent.BUTTON1));
        legend.dispatchEvent(new MouseEvent(legend, MouseEvent.MOUSE_DRAGGED, 0, 0, 35, 25, 1,
                                            false, MouseEvent.BUTTON1));
        assertEquals("Absolute", chart.getLegendPosition());
        assertEquals(new Point(p.x + 30, p.y + 20), legend.getLocation());

        int tall = legend.getPreferredSize().height;
        // Laying the two entries out horizontally must give a shorter legend.
        legend.setFloatingLayoutDirection(SwingConstants.HORIZONTAL);
        assertTrue(legend.getPreferredSize().height < tall);

        // With follow-resize on, the location is expected to double, from (100,70) to (200,140),
        // after the resize.
        legend.setFollowChartResize(true);
        legend.setLocation(100, 70);
        chart.setSize(1000, 700);
        chart.doLayout();
        assertEquals(new Point(200, 140), legend.getLocation());
    }
}
