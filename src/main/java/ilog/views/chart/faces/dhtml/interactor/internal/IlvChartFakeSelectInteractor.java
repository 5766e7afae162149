package ilog.views.chart.faces.dhtml.interactor.internal;

import ilog.views.faces.dhtml.interactor.IlvObjectSelectInteractor;

/**
 * A select interactor outside any page: the source of the value change events of the
 * selections made through the chart servlet.
 */
public class IlvChartFakeSelectInteractor extends IlvObjectSelectInteractor {

    @Override
    public String getFamily() {
        return IlvChartFakeSelectInteractor.class.getName();
    }
}
