package ilog.views.faces.component;

import javax.faces.component.UIComponentBase;

/**
 * The base of the view components: a view shows the data given by its <code>data</code>
 * attribute or value binding.
 */
public abstract class IlvBasicView extends UIComponentBase {

    /**
     * Returns the data of the view: a String (a file or the id of a data component), a data
     * object or a data component; <code>null</code> when there is none.
     */
    public Object getData() {
        return getStateHelper().eval("data");
    }

    /** Sets the data of the view. */
    public void setData(Object data) {
        getStateHelper().put("data", data);
    }
}
