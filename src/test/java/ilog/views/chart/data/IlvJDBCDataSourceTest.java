/*
 * Fills an in-memory H2 table named sales with three rows, then reads it through IlvJDBCDataSource
 * using a mapping with column M as x, MON as labels and SOUTH then NORTH as y columns, in that
 * data set order. DB_CLOSE_DELAY=-1 keeps the named in-memory database alive for as long as the
 * JVM runs, and the finally block drops all its objects before closing. Row i holds m i+1, north
 * 10(i+1) and south 100+i, so index 2 of SOUTH has x 3 and y 102, and index 1 of NORTH has y 20.
 */
package ilog.views.chart.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

class IlvJDBCDataSourceTest {

    @Test
    void readsDataSetsFromQueryWithMapping() throws Exception {
        String url = "jdbc:h2:mem:chartdata;DB_CLOSE_DELAY=-1";
        Connection c = DriverManager.getConnection(url, "sa", "");
        try {
            c.createStatement().execute(
                "CREATE TABLE sales(mon VARCHAR(10), m DOUBLE, north DOUBLE, south DOUBLE)");
            PreparedStatement ins = c.prepareStatement("INSERT INTO sales VALUES (?, ?, ?, ?)");
            String[] months = {"Jan", "Feb", "Mar"};
            for (int i = 0; i < 3; i++) {
                ins.setString(1, months[i]);
                ins.setDouble(2, i + 1);
                ins.setDouble(3, 10 * (i + 1));
                ins.setDouble(4, 100 + i);
                ins.executeUpdate();
            }

            IlvJDBCDataSource ds = new IlvJDBCDataSource(url, "sa", "", "org.h2.Driver",
                "SELECT mon, m, north, south FROM sales ORDER BY m", -1, -1);
            // Column names are upper case because H2 stores unquoted identifiers that way.
            ds.setMapping(new IlvAbstractTableDataSource.Mapping[] {
                new IlvAbstractTableDataSource.Mapping("M", "MON", new String[] {"SOUTH", "NORTH"})});
            ds.executeQuery();
            ds.endConnection();

            assertEquals(2, ds.getDataSetCount());
            IlvDataSet south = ds.getDataSet(0);
            assertEquals("SOUTH", south.getName());
            assertEquals(3, south.getDataCount());
            assertEquals(3, south.getXData(2));
            assertEquals(102, south.getYData(2));
            assertEquals("Feb", south.getDataLabel(1));
            assertEquals(20, ds.getDataSet(1).getYData(1));
        } finally {
            c.createStatement().execute("DROP ALL OBJECTS");
            c.close();
        }
    }
}
