/*
 * Checks the default column info's property events and cloning, plus column lookups and
 * spreadsheet-style names. The first test logs each column event as type:old->new and expects only
 * changes that alter a reported property. The second uses the shared two-column flat list fixture.
 */
package ilog.views.chart.datax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.datax.event.DataColumnEvent;
import ilog.views.chart.datax.event.DataColumnListener;
import ilog.views.chart.datax.flat.list.IlvDefaultFlatListModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ColumnInfoTest {

    @Test
    void columnInfoReportsOnlyRealChanges() {
        IlvDefaultDataColumnInfo info = new IlvDefaultDataColumnInfo("n", Integer.class);
        // An Integer column's empty value is a Double NaN, not an Integer.
        assertTrue(Double.isNaN(((Double) info.getEmptyValue()).doubleValue()));
        final List events = new ArrayList();
        info.addDataColumnListener(new DataColumnListener() {
            public void columnPropertyChanged(DataColumnEvent event) {
                events.add(event.getType() + ":" + event.getOldValue() + "->" + event.getNewValue());
            }
        });
        info.setMaxValue(Double.valueOf(10));
        // Setting the same maximum twice gives a single event.
        info.setMaxValue(Double.valueOf(10));
        info.setName("m");
        info.setEnumValues(Arrays.asList("a"));   // not enumerated: silent
        info.setEnumerated(true);
        // Only the max and enumerated changes appear; neither the rename nor the enum values set
        // while not enumerated produce an event.
        assertEquals(Arrays.asList("MAX_VALUE_CHANGED:null->10.0", "ENUMERATED_CHANGED:false->true"), events);
        assertEquals(Arrays.asList("a"), info.getEnumValues());

        // Edits to the clone reach none of the original's listeners, and the original's enum value
        // stays "a".
        IlvDefaultDataColumnInfo clone = (IlvDefaultDataColumnInfo) info.clone();
        clone.setMinValue(Double.valueOf(1));
        clone.setEnumValue(0, "b");
        assertEquals(2, events.size());
        assertEquals("a", info.getEnumValue(0));
    }

    @Test
    void columnLookupAndSpreadsheetNames() {
        IlvDefaultFlatListModel model = DataxTestSupport.flatList();
        IlvDataColumnInfo region = model.getColumn(1);
        assertEquals(1, IlvColumnUtilities.getColumnIndex(model, region));
        // A new info with the same name and class is not found, so lookup by info gives -1 while
        // lookup by name finds index 1.
        assertEquals(-1, IlvColumnUtilities.getColumnIndex(model,
            new IlvDefaultDataColumnInfo("region", String.class)));
        assertEquals(1, IlvColumnUtilities.getColumnIndexByName(model, "region"));
        assertSame(region, IlvColumnUtilities.getColumnByName(model, "region"));
        assertNull(IlvColumnUtilities.getColumnByName(model, "x"));
        // A clone of the model has the same columns.
        assertTrue(IlvColumnUtilities.haveSameColumns(model, (IlvModelWithColumns) model.clone()));
        assertEquals(Arrays.asList(IlvColumnUtilities.getColumnsArray(model)),
                     IlvColumnUtilities.getColumnsList(model));
        // Names count like bijective base 26: 25 is Z, 26 rolls over to AA, 52 = 2·26 is BA, and
        // 702 = 26 + 26·26 is the first three-letter name, AAA.
        int[] indexes = { 0, 25, 26, 27, 52, 702 };
        String[] names = { "A", "Z", "AA", "AB", "BA", "AAA" };
        for (int i = 0; i < indexes.length; i++) {
            assertEquals(names[i], IlvColumnUtilities.constructColumnName(indexes[i]));
        }
        // A negative index is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, new Executable() {
            public void execute() {
                IlvColumnUtilities.constructColumnName(-1);
            }
        });
    }
}
