package ilog.views.util.servlet.model;

/**
 * Builds the popup menu of an object of a graphic component.
 */
public interface IlvMenuFactory {

    /**
     * Returns the popup menu of an object.
     * @param graphicComponent The component, such as a chart.
     * @param selectedObject The object under the mouse, or <code>null</code>.
     * @return The menu, or <code>null</code> for none.
     */
    IlvMenu createMenu(Object graphicComponent, Object selectedObject);
}
