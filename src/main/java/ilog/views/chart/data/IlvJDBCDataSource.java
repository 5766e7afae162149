package ilog.views.chart.data;

import ilog.views.util.data.IlvJDBCTableModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A data source that builds its data sets from the result of a database
 * query, read with JDBC. The result is read into an
 * {@link IlvJDBCTableModel}, whose columns (or rows) become data sets as in
 * {@link IlvSwingTableDataSource}.
 */
public class IlvJDBCDataSource extends IlvSwingTableDataSource {

    private String databaseURL;
    private String driverClassname;
    private String userName;
    private String password;
    private String query;

    private transient Connection connection;

    /**
     * Creates a data source with no connection settings.
     */
    public IlvJDBCDataSource() {
    }

    /**
     * Creates a data source with the given connection settings. The query is
     * run by {@link #executeQuery()}.
     * @param databaseURL The JDBC URL of the database.
     * @param userName The user name.
     * @param password The password.
     * @param driverClassname The class of the JDBC driver to load, or
     * <code>null</code> if the driver registers itself.
     * @param query The SQL query.
     * @param xSeriesIndex The column of the x values, or -1.
     * @param dataLabelsIndex The column of the labels, or -1.
     */
    public IlvJDBCDataSource(String databaseURL, String userName, String password,
                             String driverClassname, String query,
                             int xSeriesIndex, int dataLabelsIndex) {
        super(null, COLUMN_SERIES, xSeriesIndex, dataLabelsIndex);
        this.databaseURL = databaseURL;
        this.userName = userName;
        this.password = password;
        this.driverClassname = driverClassname;
        this.query = query;
    }

    public String getDatabaseURL() {
        return databaseURL;
    }

    public void setDatabaseURL(String databaseURL) {
        this.databaseURL = databaseURL;
    }

    public String getDriverClassname() {
        return driverClassname;
    }

    public void setDriverClassname(String driverClassname) {
        this.driverClassname = driverClassname;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Opens a connection with the settings of this data source, if none is
     * open, and returns it.
     */
    public Connection getConnection() throws SQLException {
        if (connection == null) {
            if (driverClassname != null && driverClassname.length() > 0) {
                try {
                    Class.forName(driverClassname);
                } catch (ClassNotFoundException e) {
                    throw new SQLException("JDBC driver not found: " + driverClassname, e);
                }
            }
            connection = DriverManager.getConnection(databaseURL, userName, password);
        }
        return connection;
    }

    /**
     * Runs the query and builds the data sets from its result. The statement
     * is closed once the result is read.
     */
    public void executeQuery() throws SQLException {
        IlvJDBCTableModel model;
        PreparedStatement statement = getConnection().prepareStatement(query);
        try {
            ResultSet rs = statement.executeQuery();
            try {
                model = new IlvJDBCTableModel(rs);
            } finally {
                rs.close();
            }
        } finally {
            statement.close();
        }
        setTableModel(model);
    }

    /**
     * Builds the data sets from the given result, read to its end. The
     * indices are ignored while mappings are set.
     * @param xSeriesIndex The column of the x values, or -1.
     * @param dataLabelsIndex The column of the labels, or -1.
     */
    public void setResultSet(ResultSet resultSet, int xSeriesIndex,
                             int dataLabelsIndex) throws SQLException {
        IlvJDBCTableModel model = new IlvJDBCTableModel(resultSet);
        if (getMapping() == null) {
            applyXSeriesIndex(xSeriesIndex, false);
            applyDataLabelsIndex(dataLabelsIndex, false);
        }
        setTableModel(model);
    }

    /**
     * Closes the connection opened by this data source. The data sets keep
     * their values.
     */
    public void endConnection() throws SQLException {
        if (connection != null) {
            Connection c = connection;
            connection = null;
            c.close();
        }
    }
}
