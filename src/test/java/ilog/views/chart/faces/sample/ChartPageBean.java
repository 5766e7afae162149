package ilog.views.chart.faces.sample;

import javax.faces.component.UIComponent;

/**
 * The request bean of the sample page: it holds a data source component of the page, which
 * a chart view takes as its data.
 */
public class ChartPageBean {

    private UIComponent salesSource;

    public UIComponent getSalesSource() {
        return salesSource;
    }

    public void setSalesSource(UIComponent component) {
        salesSource = component;
    }
}
