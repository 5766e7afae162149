package ilog.views.chart.faces.component.data;

import ilog.views.chart.data.IlvDataSource;

import javax.faces.component.UIComponentBase;

/**
 * The base of the data source components: each one gives a data source to the chart views
 * that name it. The data source is kept in the session by the renderer, under the id of the
 * component; <code>refreshData</code> (true until the renderer finds one there) tells the
 * renderer to build it again.
 */
public abstract class IlvFacesDataSource extends UIComponentBase {

    private transient IlvDataSource value;

    /** Returns the data source of the component. */
    public IlvDataSource getValue() {
        return value;
    }

    /** Sets the data source of the component. */
    public void setValue(IlvDataSource value) {
        this.value = value;
    }

    /** Tells whether the renderer builds the data source again. */
    public Boolean getRefreshData() {
        return (Boolean) getStateHelper().eval("refreshData", Boolean.TRUE);
    }

    /** Sets whether the renderer builds the data source again. */
    public void setRefreshData(Boolean refresh) {
        getStateHelper().put("refreshData", refresh);
    }
}
