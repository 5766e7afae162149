package ilog.views.chart.faces.component.data;

import javax.faces.component.UIComponentBase;

/**
 * The mapping of the columns of a query to the points of one data set: its
 * <code>xColumn</code>, <code>yColumn</code> and <code>labelColumn</code> attributes. The
 * first two are plain attributes: their getters make properties named XColumn and YColumn.
 */
public class IlvFacesJDBCMapping extends UIComponentBase {

    /** Returns the component type. */
    public static String getComponentType() {
        return IlvFacesJDBCMapping.class.getName();
    }

    @Override
    public String getFamily() {
        return IlvFacesJDBCMapping.class.getName();
    }

    /** Returns the column of the x values, or <code>null</code> for the row indexes. */
    public String getXColumn() {
        return (String) getAttributes().get("xColumn");
    }

    /** Returns the column of the y values. */
    public String getYColumn() {
        return (String) getAttributes().get("yColumn");
    }

    /** Returns the column of the labels, or <code>null</code>. */
    public String getLabelColumn() {
        return (String) getStateHelper().eval("labelColumn");
    }

    /** Sets the column of the labels. */
    public void setLabelColumn(String column) {
        getStateHelper().put("labelColumn", column);
    }
}
