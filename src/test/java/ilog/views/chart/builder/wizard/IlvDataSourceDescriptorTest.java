/*
 * Tests that build Swing table models with fixed column classes, wrap them in an
 * IlvTableDataSourceDescriptor and turn an IlvDataMapping into a chart data source with
 * getMappedDataSource. Each test builds or edits a mapping, maps it, and checks the resulting data
 * sets' count, names, x and y values and labels. The assertError helper makes a mapping call that
 * must throw IlvDataMappingException and compares its error code. The last test also shows that a
 * failed mapping leaves the descriptor's data source as the last successful mapping made it.
 */
package ilog.views.chart.builder.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.builder.data.IlvStringToDateConverter;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * Data mappings applied to table data sources: the default mapping, time series read from
 * strings, and the errors of bad columns.
 */
public class IlvDataSourceDescriptorTest
{
    /**
     * Returns a DefaultTableModel whose getColumnClass answers from the given array, so each test
     * sets a column's type whatever its cells hold; the array needs an entry for every column
     * index that gets asked for.
     */
    static DefaultTableModel model(final Class[] classes, Object[][] rows, Object[] names)
    {
        return new DefaultTableModel(rows, names) {
            @Override
            public Class getColumnClass(int c)
            {
                return classes[c];
            }
        };
    }

    @Test
    public void defaultMappingMakesOneDataSetPerNumberColumn() throws Exception
    {
        // Date, String and two Double columns: the default mapping yields one data set per Double
        // column, with the Date column as x values and the String column as labels.
        DefaultTableModel m = model(new Class[] {Date.class, String.class, Double.class, Double.class},
            new Object[][] {{new Date(0), "a", 1.0, 4.0}, {new Date(86400000L), "b", 2.0, 5.0}},
            new Object[] {"Day", "Name", "Sales", "Costs"});
        IlvDataSourceDescriptor d = new IlvTableDataSourceDescriptor(m, new IlvSwingTableDataSource());
        IlvDataSource ds = d.getMappedDataSource(d.createDefaultMapping());
        assertEquals(2, ds.getDataSetCount());
        assertEquals("Costs", ds.getDataSet(1).getName());
        // A Date x cell is read as its millisecond time, so new Date(86400000L) in row 1 gives the
        // x value 86400000.0.
        assertEquals(86400000.0, ds.getDataSet(1).getXData(1));
        assertEquals(5.0, ds.getDataSet(1).getYData(1));
        assertEquals("b", ds.getDataSet(0).getDataLabel(1));
        // The Date x column makes the data set an x time series.
        assertTrue(IlvDataSetProperty.isXTimeSeries(ds.getDataSet(0)));
    }

    @Test
    public void timeSeriesReadsStringDatesWithTheSeriesFormat() throws Exception
    {
        DefaultTableModel m = model(new Class[] {String.class, String.class},
            new Object[][] {{"2024-01-02", "3.5"}, {"2024-01-03", "4"}},
            new Object[] {"When", "Value"});
        IlvSwingTableDataSource source = new IlvSwingTableDataSource();
        IlvDataSourceDescriptor d = new IlvTableDataSourceDescriptor(m, source);
        // With two String columns, autoMapping gives one series with no x column (-1) and column 0
        // as labels; the steps below change it to read column 0 as time x values instead.
        IlvDataMapping mapping = IlvDataMapping.autoMapping(m);
        assertEquals(1, mapping.getSeries().length);
        IlvDataMapping.Series s = mapping.getSeries()[0];
        assertEquals(-1, s.xIdx);
        assertEquals(0, s.labelsIdx);
        // The pattern must match the cell text; the expected x below is parsed with this same
        // format, so the check does not depend on the time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        s.xIdx = 0;
        s.labelsIdx = -1;
        s.time = true;
        s.format = f;
        s.name = "Renamed";
        IlvDataSource ds = d.getMappedDataSource(mapping);
        assertEquals("Renamed", ds.getDataSet(0).getName());
        assertEquals(f.parse("2024-01-03").getTime(), ds.getDataSet(0).getXData(1));
        assertEquals(4.0, ds.getDataSet(0).getYData(1));
        assertTrue(IlvDataSetProperty.isXTimeSeries(ds.getDataSet(0)));
        // Mapping a time series from strings installs an IlvStringToDateConverter as the source's
        // converter for column 0.
        assertTrue(source.getDataConverter(0) instanceof IlvStringToDateConverter);
        // The same column is no time series any more: its strings are no numbers.
        s.time = false;
        assertError(d, mapping, IlvDataMappingException.X_ERROR);
    }

    @Test
    public void badColumnsGiveTheirErrorAndKeepTheDataSource() throws Exception
    {
        DefaultTableModel m = model(new Class[] {String.class, Double.class},
            new Object[][] {{"a", 1.0}, {"b", 2.0}}, new Object[] {"Name", "Value"});
        IlvDataSourceDescriptor d = new IlvTableDataSourceDescriptor(m, new IlvSwingTableDataSource());
        // An empty mapping on m, plus one series that the resets below bring back to y column 1,
        // labels column 0 and no x column; mapped as is, it gives one data set.
        IlvDataMapping mapping = new IlvDataMapping(m);
        IlvDataMapping.Series s = new IlvDataMapping.Series(-1, 1, 0, false, "V");
        mapping.addSeries(s);
        assertEquals(1, d.getMappedDataSource(mapping).getDataSetCount());
        // Each step breaks one index and expects its code: y -1 (no column) and y 0 (a String
        // column) give Y_ERROR, x 0 gives X_ERROR, labels 2 (past the last column) gives
        // LABELS_ERROR.
        s.yIdx = -1;
        assertError(d, mapping, IlvDataMappingException.Y_ERROR);
        s.yIdx = 0;
        assertError(d, mapping, IlvDataMappingException.Y_ERROR);
        s.yIdx = 1;
        s.xIdx = 0;
        assertError(d, mapping, IlvDataMappingException.X_ERROR);
        s.xIdx = -1;
        s.labelsIdx = 2;
        assertError(d, mapping, IlvDataMappingException.LABELS_ERROR);
        // After these failures the descriptor still serves the data set of the last successful
        // mapping, named "V" with label "b" at index 1.
        assertEquals("V", d.getDataSource().getDataSet(0).getName());
        assertEquals("b", d.getDataSource().getDataSet(0).getDataLabel(1));
        s.labelsIdx = 0;
        // A cloned EMPTY_SERIES next to the valid series makes the whole mapping fail with
        // Y_ERROR, and the data source does not gain a second data set.
        mapping.addSeries((IlvDataMapping.Series) IlvDataMapping.EMPTY_SERIES.clone());
        assertError(d, mapping, IlvDataMappingException.Y_ERROR);
        assertFalse(d.getDataSource().getDataSetCount() == 2);
    }

    /**
     * Fails when the mapping succeeds; any exception other than IlvDataMappingException propagates
     * and fails the test too.
     */
    private static void assertError(IlvDataSourceDescriptor d, IlvDataMapping mapping, int error)
    {
        try {
            d.getMappedDataSource(mapping);
            fail("no mapping error");
        } catch (IlvDataMappingException e) {
            assertEquals(error, e.getError());
        }
    }
}
