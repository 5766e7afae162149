package ilog.views.chart.faces.component.data;

import ilog.views.chart.faces.dhtml.renderkit.IlvJDBCDataSourceRenderer;

/**
 * A data source component that reads its data from a database: from a result set (the
 * <code>resultSet</code> value binding), else from the query of its <code>url</code>,
 * <code>user</code>, <code>password</code>, <code>driver</code> and <code>query</code>
 * attributes. Its {@link IlvFacesJDBCMapping} children map the columns to the points.
 */
public class IlvFacesJDBCDataSource extends IlvFacesDataSource {

    /** Creates a component rendered by {@link IlvJDBCDataSourceRenderer}. */
    public IlvFacesJDBCDataSource() {
        setRendererType(IlvJDBCDataSourceRenderer.getRendererType());
    }

    /** Returns the component type. */
    public static String getComponentType() {
        return IlvFacesJDBCDataSource.class.getName();
    }

    @Override
    public String getFamily() {
        return IlvFacesJDBCDataSource.class.getName();
    }
}
