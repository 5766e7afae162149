package ilog.views.chart.faces.component;

import ilog.views.faces.component.IlvBasicView;

/**
 * The base of the chart view components: besides its data, a chart view refers to its
 * interactor and data source components by their ids, and keeps the state of its proxy.
 */
public abstract class IlvChartView extends IlvBasicView {

    /** Returns the state that the proxy of the view sent back, or <code>null</code>. */
    public String getClientState() {
        return (String) getStateHelper().get("clientState");
    }

    /** Sets the state of the proxy of the view. */
    public void setClientState(String state) {
        getStateHelper().put("clientState", state);
    }

    /** Returns the id of the data source component of the view, or <code>null</code>. */
    public String getDataSourceId() {
        return (String) getStateHelper().eval("dataSourceId");
    }

    /** Sets the id of the data source component of the view. */
    public void setDataSourceId(String id) {
        getStateHelper().put("dataSourceId", id);
    }

    /** Returns the id of the interactor component of the view, or <code>null</code>. */
    public String getInteractorId() {
        return (String) getStateHelper().eval("interactorId");
    }

    /** Sets the id of the interactor component of the view. */
    public void setInteractorId(String id) {
        getStateHelper().put("interactorId", id);
    }
}
