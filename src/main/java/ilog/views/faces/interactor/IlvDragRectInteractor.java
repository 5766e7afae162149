package ilog.views.faces.interactor;

/**
 * The base of the interactors that act on a rectangle dragged on the view.
 */
public abstract class IlvDragRectInteractor extends IlvInteractor {
}
