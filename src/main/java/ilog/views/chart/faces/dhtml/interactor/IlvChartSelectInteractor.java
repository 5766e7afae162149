package ilog.views.chart.faces.dhtml.interactor;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartSelectInteractorRenderer;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectInteractor;

/**
 * The select interactor of a chart view: a click selects the data point (<code>mode</code>
 * <code>item</code>) or the data set under the mouse, and the chart servlet hands the
 * selection to the value change listener of the page (<code>facesSelectAction</code>).
 */
public class IlvChartSelectInteractor extends IlvObjectSelectInteractor
    implements IlvChartConstants {

    /** Creates an interactor rendered by {@link IlvChartSelectInteractorRenderer}. */
    public IlvChartSelectInteractor() {
        setRendererType(IlvChartSelectInteractorRenderer.getRendererType());
    }

    /** Returns the component type. */
    public static String getComponentType() {
        return IlvChartSelectInteractor.class.getName();
    }

    @Override
    public String getFamily() {
        return IlvChartSelectInteractor.class.getName();
    }
}
