package ilog.views.faces.interactor;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

/**
 * The base of the interactor components. An interactor renders as a script proxy that a
 * view uses to act on what it shows.
 */
public abstract class IlvInteractor extends UIComponentBase {

    /**
     * Writes the local values of the properties to their value bindings. It is called in the
     * update model values phase.
     */
    public void updateModel(FacesContext context) {
    }

    @Override
    public void processUpdates(FacesContext context) {
        super.processUpdates(context);
        if (isRendered()) {
            updateModel(context);
        }
    }
}
