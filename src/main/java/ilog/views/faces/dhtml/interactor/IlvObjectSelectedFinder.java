package ilog.views.faces.dhtml.interactor;

import java.io.Serializable;

/**
 * Finds the object of a view that a select interactor designates.
 */
public interface IlvObjectSelectedFinder extends Serializable {
}
