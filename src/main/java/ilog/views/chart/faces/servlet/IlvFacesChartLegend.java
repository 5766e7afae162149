/*
 * Legend for IlvFacesChart whose revalidate does nothing. The no-argument constructor takes its
 * colors and font from the Swing "Panel" defaults, while the chart constructor only registers the
 * legend with the given chart.
 */
package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

public class IlvFacesChartLegend extends IlvLegend {

    public IlvFacesChartLegend() {
        super();
        setForeground(((Color) UIManager.get("Panel.foreground")));
        setBackground((Color) UIManager.get("Panel.background"));
        setFont((Font) UIManager.get("Panel.font"));
    }

    public IlvFacesChartLegend(IlvChart chart) {
        chart.setLegend(this);
    }

    @Override
    public void revalidate(){
        // do nothing
    }
}
