/*
 * Builds a demo chart of two generated data sets, paints it off-screen into a 600 by 400 image and
 * writes that image as a PNG file; with "-show" it also opens a Swing window. The image and the
 * window each get their own chart from createChart, and paint needs nothing but a chart and a
 * size.
 */
package ilog.views.chart.example;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The README example: a chart of two data sets, written to a PNG file and, with the argument
 * "-show" on a display, shown in a window.
 */
public class ChartExample {

    /** Builds a chart with two data sets, a legend, a header and a footer. */
    public static IlvChart createChart() {
        double[] x = new double[20];
        double[] sales = new double[20];
        double[] costs = new double[20];
        // Each week i gives x = i, sales on a sine wave around 50 with amplitude 30, and costs
        // rising by 2 a week; for i = 3, sales = 50 + 30 * sin(1) ≈ 75.2 and costs = 46.
        for (int i = 0; i < x.length; i++) {
            x[i] = i;
            sales[i] = 50 + 30 * Math.sin(i / 3.0);
            costs[i] = 40 + 2 * i;
        }
        IlvDefaultDataSource source = new IlvDefaultDataSource(new IlvDataSet[] {
            new IlvDefaultDataSet("Sales", x, sales), new IlvDefaultDataSet("Costs", x, costs)
        });
        IlvChart chart = new IlvChart(source);
        chart.setHeaderText("Sales and costs");
        chart.setFooterText("Weeks 0 to 19");
        chart.setLegendVisible(true);
        chart.getXScale().setTitle("Week");
        chart.getYScale(0).setTitle("Amount");
        chart.setAntiAliasing(true);
        return chart;
    }

    /** Paints a chart into an image of a size. */
    public static BufferedImage paint(IlvChart chart, int width, int height) {
        // The chart is never on screen, so it needs an explicit size and layout before it is
        // printed, or it would paint with no room for its parts.
        chart.setSize(width, height);
        chart.doLayout();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        chart.printAll(g);
        g.dispose();
        return image;
    }

    public static void main(String[] args) throws IOException {
        final IlvChart chart = createChart();
        // The first argument names the file unless it is "-show": {"out.png", "-show"} writes
        // out.png, while {"-show"} or no arguments write chart.png.
        File file = new File(args.length > 0 && !args[0].equals("-show") ? args[0] : "chart.png");
        ImageIO.write(paint(chart, 600, 400), "png", file);
        System.out.println("Wrote " + file.getAbsolutePath());
        // "-show" counts only as the last argument, and it is ignored on a headless system, where
        // no window can open.
        boolean show = args.length > 0 && args[args.length - 1].equals("-show");
        if (show && !GraphicsEnvironment.isHeadless()) {
            // Swing components are created on the event dispatch thread, after the file is
            // written.
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JFrame frame = new JFrame("Chart example");
                        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                        frame.getContentPane().add(createChart());
                        frame.setSize(600, 400);
                        frame.setVisible(true);
                    }
                });
        }
    }
}
