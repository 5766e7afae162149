package ilog.views.chart.faces.dhtml.renderkit;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.renderkit.internal.IlvFacesChartScriptDescriptor;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLRenderer;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;
import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * The renderer of the pick interactor of a chart view: a click sends the action of the
 * interactor with the point clicked. An action name that is a method binding
 * (<code>#{bean.method}</code>) calls that method, with the chart and the point, through
 * the <code>jsfAction</code> action.
 */
public class IlvChartPickInteractorRenderer
    extends IlvDHTMLRenderer
    implements IlvChartConstants {

    public IlvScriptDescriptor getScriptDescriptor() {
        return IlvFacesChartScriptDescriptor.instance;
    }

    public static String getRendererType() {
        return IlvChartPickInteractorRenderer.class.getName();
    }

    protected void emitJSCreation(FacesContext context, UIComponent component)
        throws IOException {
        Object actionName = component.getAttributes().get("actionName");
        if (actionName instanceof String) {
            IlvFacesUtil.addRenderedBinding((String) actionName);
        }
        new IlvDHTMLResponseWriter(context, component)
            .writeJSProxyCreation("IlvChartPickInteractorProxy", new Object[] {actionName});
    }
}
