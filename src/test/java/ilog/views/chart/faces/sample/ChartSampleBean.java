/*
 * Holds the sample page's session state and turns chart events into text for the page.
 * getDataSource builds a one-series data source on first use. The pick, select and menu handlers
 * each pass the event's object to describe and overwrite message with the result. The data source
 * field is transient, so after the bean is serialized it is rebuilt on the next getDataSource
 * call.
 */
package ilog.views.chart.faces.sample;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.faces.dhtml.interactor.IlvChartObjectSelectedFinder;
import ilog.views.chart.servlet.IlvChartServletSupport;
import ilog.views.util.servlet.event.ServletActionEvent;
import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuFactory;
import ilog.views.util.servlet.model.IlvMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.faces.event.ValueChangeEvent;

/**
 * The session bean of the sample page: its data, the methods of its pick and select
 * interactors, and its popup menus. The last event shows as the message of the page.
 */
public class ChartSampleBean implements IlvMenuFactory, Serializable {

    /**
     * Starts empty, so the page shows no text before the first event; each handler replaces it
     * rather than appending.
     */
    private String message = "";
    private transient IlvDataSource dataSource;

    public String getMessage() {
        return message;
    }

    public IlvDataSource getDataSource() {
        // Built once per bean instance, and again after deserialization, because the field is
        // transient and comes back null.
        if (dataSource == null) {
            double[] x = new double[12];
            double[] y = new double[12];
            for (int i = 0; i < x.length; i++) {
                // x runs from 1 to 12, one point per slot.
                x[i] = i + 1;
                // y stays between 20 and 80 because sin is within -1 and 1; for example, i = 3
                // gives 50 + 30 * sin(1.5), about 79.92.
                y[i] = 50 + 30 * Math.sin(i / 2.0);
            }
            dataSource = new IlvDefaultDataSource(new IlvDataSet[] {
                new IlvDefaultDataSet("Revenue", x, y)});
        }
        return dataSource;
    }

    public String getDatabaseURL() {
        return ChartSampleServer.DATABASE_URL;
    }

    public IlvChartObjectSelectedFinder getFinder() {
        return new IlvChartObjectSelectedFinder("item");
    }

    /** The method of the pick interactor. */
    public void pick(IlvChart chart, String[] point) {
        // point holds display x and y as strings; a non-numeric entry makes parseInt throw
        // NumberFormatException.
        message = "picked " + describe(IlvChartServletSupport.getDisplayItemAt(
            chart, Integer.parseInt(point[0]), Integer.parseInt(point[1])));
    }

    /** The value change listener of the select interactor. */
    public void select(ValueChangeEvent event) {
        message = "selected " + describe(event.getNewValue());
    }

    /**
     * The same two items are built for any chart and selection: selected is not read, and Describe
     * uses the object carried by the event.
     */
    public IlvMenu createMenu(Object chart, final Object selected) {
        IlvMenu menu = new IlvMenu("chart");
        IlvMenuItem item = new IlvMenuItem("Describe");
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    message = "menu " + describe(((ServletActionEvent) e).getObject());
                }
            });
        menu.addItem(item);
        IlvMenuItem all = new IlvMenuItem("Show all");
        all.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    IlvChart c = (IlvChart) ((ServletActionEvent) e).getGraphicComponent();
                    // Turns the x axis of the chart that raised the event back to automatic range,
                    // so it again follows the data.
                    c.getXAxis().setAutoVisibleRange(true);
                    message = "menu show all";
                }
            });
        menu.addItem(all);
        return menu;
    }

    /**
     * A point gives its series, index and y rounded to two decimals, e.g. "Revenue #3 = 79.92" for
     * the fourth generated point; a data set gives its name; null or any other type gives
     * "nothing".
     */
    static String describe(Object o) {
        if (o instanceof IlvDisplayPoint) {
            IlvDisplayPoint p = (IlvDisplayPoint) o;
            return p.getDataSet().getName() + " #" + p.getIndex() + " = "
                + Math.round(p.getYData() * 100) / 100.0;
        }
        return o instanceof IlvDataSet ? ((IlvDataSet) o).getName() : "nothing";
    }
}
