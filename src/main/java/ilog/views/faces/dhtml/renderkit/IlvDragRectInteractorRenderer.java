package ilog.views.faces.dhtml.renderkit;

/**
 * The base of the renderers of the interactors that act on a rectangle dragged on a view.
 */
public abstract class IlvDragRectInteractorRenderer extends IlvDHTMLRenderer {
}
