package ilog.views.faces.dhtml.interactor;

import ilog.views.faces.interactor.IlvInteractor;

import javax.faces.component.UIComponent;

/**
 * The base of the interactors that select an object of a view. The selection is handed to
 * the value change listeners of the page, with the interactor as the source of the event.
 */
public abstract class IlvObjectSelectInteractor extends IlvInteractor {

    private transient UIComponent view;
    private transient int invocationContext;
    private transient IlvObjectSelectedFinder finder;

    /** Returns the view of the selection. */
    public UIComponent getView() {
        return view;
    }

    /** Sets the view of the selection. */
    public void setView(UIComponent view) {
        this.view = view;
    }

    /**
     * Returns where the selection comes from: <code>1</code> for a request of the chart
     * servlet, <code>0</code> for a faces request.
     */
    public int getInvocationContext() {
        return invocationContext;
    }

    /** Sets where the selection comes from. */
    public void setInvocationContext(int context) {
        invocationContext = context;
    }

    /** Returns the finder of the selected object. */
    public IlvObjectSelectedFinder getObjectSelectedFinder() {
        return finder;
    }

    /** Sets the finder of the selected object. */
    public void setObjectSelectedFinder(IlvObjectSelectedFinder finder) {
        this.finder = finder;
    }
}
