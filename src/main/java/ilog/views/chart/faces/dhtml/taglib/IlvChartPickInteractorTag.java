package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.dhtml.renderkit.IlvChartPickInteractorRenderer;
import ilog.views.chart.faces.interactor.IlvChartPickInteractor;

/**
 * The tag <strong>pickInteractor</strong>: its <code>actionName</code> is a server
 * action, or a method binding <code>#{bean.method}</code> of a method
 * <code>(IlvChart, String[] point)</code>.
 */
public class IlvChartPickInteractorTag extends IlvChartInteractorTag {
    public String getComponentType() { return IlvChartPickInteractor.getComponentType(); }
    public String getRendererType() { return IlvChartPickInteractorRenderer.getRendererType(); }
}
