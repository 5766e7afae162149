/*
 * Supplies the JSF variant of the chart popup-menu support. It resolves the selected object by
 * evaluating a value binding sent by the client, but only when that expression passes
 * isSimpleBinding. It encodes menus with the default Faces encoder and builds an
 * IlvFacesChartPopupAction as its server action. savePopupMenuModelInSession and
 * getPopupMenuFromSession share one session attribute key, so a menu stored on one request can be
 * read back on a later one.
 */
package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.interactor.IlvChartObjectSelectedFinder;
import ilog.views.chart.servlet.IlvChartPopupMenuSupport;
import ilog.views.chart.servlet.IlvChartServerAction;
import ilog.views.chart.servlet.IlvChartServletSupport;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.internalutil.IlvFacesDefaultPopupMenuEncoder;
import ilog.views.util.servlet.IlvPopupMenuEncoder;
import ilog.views.util.servlet.internal.IlvPopupMenuUtil;
import ilog.views.util.servlet.model.IlvMenu;

import java.util.regex.Pattern;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Customized Chart Popup menu support  working with JSF.
 */
public class IlvFacesChartPopupSupport extends IlvChartPopupMenuSupport
    implements IlvChartConstants {

    // a binding of a bean and its properties or method (.name, ['name'] or [0]), no call or operator
    private static final Pattern SIMPLE_BINDING = Pattern.compile("#\\{\\s*[A-Za-z_$][\\w$]*"
        + "(\\s*(\\.\\s*[A-Za-z_$][\\w$]*|\\[\\s*('[\\w .-]*'|\"[\\w .-]*\"|\\d+)\\s*\\]))*\\s*\\}");

    /**
     * Returns whether an expression sent by the client is such a plain binding of a bean, and
     * one that a page of the session wrote.
     */
    static boolean isSimpleBinding(String expression) {
        // The null check comes first so the matcher never sees null, and matches() needs the whole
        // string to fit the pattern. For example "#{bean.finder}", "#{a['x y']}" and "#{a[0]}"
        // pass, while "#{bean.run()}" and "#{a+b}" fail because parentheses and operators are not
        // allowed. Only an expression that fits the pattern goes on to
        // IlvFacesUtil.isRenderedBinding.
        return expression != null && SIMPLE_BINDING.matcher(expression).matches()
            && IlvFacesUtil.isRenderedBinding(expression);
    }

    public IlvFacesChartPopupSupport(IlvChartServletSupport chartServletSupport) {
        super(chartServletSupport);
    }

    @Override
    protected Object getSelectedObject(HttpServletRequest request,
                                       int x,
                                       int y)
        throws ServletException {
        Object selectedObject = null;
        String[] params = IlvPopupMenuUtil.extractParameterFromRequest(request,
                                                                       "params");
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Index 8 holds the finder binding, so fewer than 9 parameters, or an expression that
        // fails the check, gives no selected object.
        if (params.length < 9 || !isSimpleBinding(params[8])) {
            return null;
        }
        ValueBinding selectedBinding = facesContext.getApplication().createValueBinding(params[8]);
        if (selectedBinding != null) {
            IlvChart chart = (IlvChart) getGraphicComponent(request);
            // The bound value is cast straight to the finder type.
            IlvChartObjectSelectedFinder finder = (IlvChartObjectSelectedFinder) selectedBinding.getValue(facesContext);
            // The id is "ILOGCharts_" followed by the request's facesComponentId, the same form
            // IlvFacesChartSelectAction builds.
            selectedObject = finder.computeObjectSelected(chart, params, "ILOGCharts_" + request.getParameter("facesComponentId"));
        }
        return selectedObject;
    }

    protected IlvPopupMenuEncoder getMenuEncoder(HttpServletRequest request) throws ServletException {
        return new IlvFacesDefaultPopupMenuEncoder();
    }

    @Override
    protected IlvChartServerAction createListener() {
        return new IlvFacesChartPopupAction();
    }


    protected void savePopupMenuModelInSession(HttpServletRequest request,
                                               IlvMenu rootMenu) {
        // This key must match the one in getPopupMenuFromSession for the stored menu to be found
        // again.
        IlvFacesUtil.setSessionAttribute("ilog.views.util.servlet.RootMenu", rootMenu);
    }

    protected IlvMenu getPopupMenuFromSession(HttpServletRequest request) {
        return (IlvMenu) IlvFacesUtil.getSessionAttribute("ilog.views.util.servlet.RootMenu");
    }

}
