package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.faces.taglib.IlvBaseTag;

import javax.faces.component.UIComponent;

/**
 * The base of the tags of the data source components. The <code>refreshData</code>
 * attribute, true by default, rebuilds the data source at each rendering.
 */
public abstract class IlvDataSourceTag extends IlvBaseTag {

    private String refreshData;

    public void setRefreshData(String refreshData) {
        this.refreshData = refreshData;
    }

    @Override
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        setProperty(component, "refreshData", refreshData);
    }

    @Override
    public void release() {
        super.release();
        refreshData = null;
    }
}
