package ilog.views.util.data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table model that holds the rows of a query result. The
 * columns take the labels and the classes the result describes.
 */
public class IlvJDBCTableModel extends AbstractTableModel {

    private final String[] columnNames;
    private final Class[] columnClasses;
    private final List<Object[]> rows = new ArrayList<Object[]>();

    /**
     * Reads all the remaining rows of the result set. The result set is not
     * closed.
     */
    public IlvJDBCTableModel(ResultSet resultSet) throws SQLException {
        ResultSetMetaData meta = resultSet.getMetaData();
        int n = meta.getColumnCount();
        columnNames = new String[n];
        columnClasses = new Class[n];
        for (int i = 0; i < n; i++) {
            columnNames[i] = meta.getColumnLabel(i + 1);
            try {
                columnClasses[i] = Class.forName(meta.getColumnClassName(i + 1));
            } catch (ClassNotFoundException e) {
                columnClasses[i] = Object.class;
            }
        }
        while (resultSet.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++)
                row[i] = resultSet.getObject(i + 1);
            rows.add(row);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class<?> getColumnClass(int column) {
        return columnClasses[column];
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
