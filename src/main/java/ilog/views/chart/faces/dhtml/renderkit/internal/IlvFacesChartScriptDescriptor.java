/*
 * Shares one descriptor that lists the three script resources the chart proxies need: the generic
 * proxy script first, then the chart view and interactor scripts.
 */
package ilog.views.chart.faces.dhtml.renderkit.internal;

import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;

/**
 * The scripts of the chart view and interactor proxies.
 */
public class IlvFacesChartScriptDescriptor extends IlvScriptDescriptor {

    /** The descriptor. */
    public static final IlvFacesChartScriptDescriptor instance =
        new IlvFacesChartScriptDescriptor();

    private static final String[] SCRIPTS = {
        "/ilog/views/faces/dhtml/scripts/IlvDHTMLProxy.js",
        "/ilog/views/chart/faces/dhtml/scripts/IlvChartViewProxy.js",
        "/ilog/views/chart/faces/dhtml/scripts/IlvChartInteractorProxies.js"
    };

    @Override
    public String[] getScripts() {
        // A copy is returned so that no caller can change the shared list.
        return SCRIPTS.clone();
    }
}
