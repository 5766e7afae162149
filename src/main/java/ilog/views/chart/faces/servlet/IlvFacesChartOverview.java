/*
 * Chart that mirrors another chart as a compact overview. It copies that chart's data source, type
 * and style sheets, follows its later data source changes through a property listener, and removes
 * axis labels, margins and the 3D z annotation. Changing the data source, type or style sheets
 * applies that removal again, and the legend, header and footer setters are ignored.
 */
package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class IlvFacesChartOverview extends IlvFacesChart {

    private IlvChart chart;

    /**
     * The listener field is already set here, because field initializers run before the
     * constructor body.
     */
    public IlvFacesChartOverview(IlvChart chartapp) {
        setChart(chartapp);
    }

    public void setChart(IlvChart chartapp) {
        if (chartapp == null) {
            throw new NullPointerException();
        }
        // Detaches from the previous chart first, so that chart no longer pushes its data sources
        // into this overview.
        if (chart != null) {
            chart.removePropertyChangeListener("dataSource",
                                               dataSourceListener);
        }
        chart = chartapp;
        synchronizeWithView();
        resetOverview();
    }

    public IlvChart getChart() {
        return chart;
    }

    protected void resetOverview() {
        try {
            // Runs after each data source, type or style sheet change. Any exception skips the
            // remaining steps and is only logged.
            getXAxis().setAutoVisibleRange(true);
            for (int i = 0; i < getYAxisCount(); i++) {
                getYAxis(i).setAutoVisibleRange(true);
            }
            getChartArea().setMargins(new Insets(0, 0, 0, 0));
            if (getXScale() != null) {
                getXScale().setLabelVisible(false);
            }
            for (int i = 0; i < getYAxisCount(); i++) {
                getYScale(i).setLabelVisible(false);
            }
            if (is3D()) {
                get3DView().setZAnnotationVisible(false);
            }
        } catch (Exception e){
            IlvFacesUtil.log(e.getMessage());
        }
    }

    public void setDataSource(IlvDataSource ds) throws IllegalArgumentException {
        super.setDataSource(ds);
        resetOverview();
    }

    public synchronized void setStyleSheets(String [] styles) throws IlvStylingException {
        super.setStyleSheets(styles);
        resetOverview();
    }

    public void setType(int type) {
        super.setType(type);
        resetOverview();
    }

    public void setLegend(IlvLegend legend) {
        // do nothing
    }

    public void setLegendVisible(boolean visible) {
        // do nothing
    }

    public void setHeader(JComponent label) {
        // do nothing
    }

    public void setFooter(JComponent label) {
        // do nothing
    }

    public void setFooterText(String label) {
        // do nothing
    }

    public void setHeaderText(String label) {
        // do nothing
    }

    protected void synchronizeWithView() {
        // Calls the inherited setters so the overridden ones don't run resetOverview after each
        // step; it runs once at the end instead.
        super.setDataSource(chart.getDataSource());
        super.setType(chart.getType());
        chart.addPropertyChangeListener("dataSource", dataSourceListener);
        try {
            super.setStyleSheets(chart.getStyleSheets());
        } catch (IlvStylingException e) {
            e.printStackTrace();
        }
        resetOverview();
    }

    private final PropertyChangeListener dataSourceListener =
        new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // Turns automatic ranges back on before taking the new source so the overview
                    // fits the new data; setDataSource then calls resetOverview again.
                    getXAxis().setAutoVisibleRange(true);
                    for (int i = 0; i < getYAxisCount(); i++) {
                        getYAxis(i).setAutoVisibleRange(true);
                    }
                    IlvFacesChartOverview.this.setDataSource((IlvDataSource) evt.getNewValue());
                }
        };
}
