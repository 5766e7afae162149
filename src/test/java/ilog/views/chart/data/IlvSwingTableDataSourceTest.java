/*
 * Tests IlvSwingTableDataSource over a 3 by 4 DefaultTableModel of doubles in column-series,
 * row-series and mapped layouts. They check that cell edits and added rows and columns reach the
 * data sets and fire contents events, that a null cell reads as the undefined value, that
 * serialization keeps the data, and that setTableModel stops the source from listening to its old
 * model.
 */
package ilog.views.chart.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class IlvSwingTableDataSourceTest {

    /**
     * Cell (r, c) holds r*10+c, so row 2 column 2 is 22 and column 0 holds 0, 10 and 20.
     */
    static DefaultTableModel table() {
        Object[][] rows = new Object[3][4];
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 4; c++)
                rows[r][c] = Double.valueOf(r * 10 + c);
        return new DefaultTableModel(rows, new Object[] {"x", "a", "b", "c"});
    }

    @Test
    void columnSeriesFollowTable() throws Exception {
        DefaultTableModel m = table();
        // Column 0 supplies x values and columns a, b and c become data sets 0 to 2; set 1 is
        // column b.
        IlvSwingTableDataSource src =
            new IlvSwingTableDataSource(m, IlvSwingTableDataSource.COLUMN_SERIES, 0, -1);
        assertEquals(3, src.getDataSetCount());
        IlvDataSet b = src.getDataSet(1);
        assertEquals("b", b.getName());
        assertEquals(22, b.getYData(2));
        assertEquals(20, b.getXData(2));

        final List<DataSetContentsEvent> events = new ArrayList<DataSetContentsEvent>();
        b.addDataSetListener(new DataSetListener() {
            public void dataSetContentsChanged(DataSetContentsEvent e) {
                events.add(e);
            }
            public void dataSetPropertyChanged(DataSetPropertyEvent e) {
            }
        });
        // Row 1 column 2 is y index 1 of set b; the event is DATA_CHANGED with first index 1.
        m.setValueAt(Double.valueOf(99), 1, 2);
        assertEquals(99, b.getYData(1));
        assertEquals(DataSetContentsEvent.DATA_CHANGED, events.get(0).getType());
        assertEquals(1, events.get(0).getFirstIdx());

        m.addRow(new Object[] {30.0, 31.0, 32.0, 33.0});
        assertEquals(4, b.getDataCount());
        assertEquals(DataSetContentsEvent.DATA_ADDED, events.get(1).getType());

        // The new column d becomes data set 3, and its value 4.0 in row 3 is its y at index 3.
        m.addColumn("d", new Object[] {1.0, 2.0, 3.0, 4.0});
        assertEquals(4, src.getDataSetCount());
        assertEquals(4, src.getDataSet(3).getYData(3));

        // Row 0 column 1 is set 0's first y, so once it is null it reads as the undefined value
        // -1.
        src.setUndefValue(Double.valueOf(-1));
        m.setValueAt(null, 0, 1);
        assertEquals(-1, src.getDataSet(0).getYData(0));

        // The deserialized copy keeps four data sets, the edited 99 and the -1 for the null cell.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(src);
        IlvSwingTableDataSource copy = (IlvSwingTableDataSource) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(4, copy.getDataSetCount());
        assertEquals(99, copy.getDataSet(1).getYData(1));
        assertEquals(-1, copy.getDataSet(0).getYData(0));
    }

    @Test
    void rowSeriesAndMappings() {
        DefaultTableModel m = table();
        IlvSwingTableDataSource src =
            new IlvSwingTableDataSource(m, IlvSwingTableDataSource.ROW_SERIES, 0, -1);
        assertEquals(2, src.getDataSetCount());
        assertEquals(12, src.getDataSet(0).getYData(2));
        assertEquals(2, src.getDataSet(0).getXData(2));   // x row 0 holds 0,1,2,3
        m.removeRow(1);
        assertEquals(1, src.getDataSetCount());
        assertEquals(22, src.getDataSet(0).getYData(2));

        // The table now holds rows 0,1,2,3 and 20,21,22,23; the mapping takes x from c, labels
        // from x and y from a, so index 1 has x 23, y 21 and label "20.0". Its x values 3 and 23
        // increase, and column c has index 3.
        IlvSwingTableDataSource mapped = new IlvSwingTableDataSource(m,
            IlvSwingTableDataSource.COLUMN_SERIES,
            new IlvAbstractTableDataSource.Mapping[] {
                new IlvSwingTableDataSource.Mapping("c", "x", new String[] {"a"})});
        assertEquals(1, mapped.getDataSetCount());
        IlvDataSet ds = mapped.getDataSet(0);
        assertEquals(23, ds.getXData(1));
        assertEquals(21, ds.getYData(1));
        assertEquals("20.0", ds.getDataLabel(1));
        assertTrue(ds.isXValuesSorted());
        assertEquals(3, mapped.getXSeriesIndex());
    }

    @Test
    void oldTableLetsGoOfTheSourceAfterSetTableModel() {
        DefaultTableModel a = table();
        IlvSwingTableDataSource src =
            new IlvSwingTableDataSource(a, IlvSwingTableDataSource.COLUMN_SERIES, 0, -1);
        // After the switch, editing the old table must reach no listener, and the old table has
        // none left.
        src.setTableModel(table());
        a.setValueAt(Double.valueOf(5), 0, 1);
        assertEquals(0, a.getTableModelListeners().length);
    }
}
