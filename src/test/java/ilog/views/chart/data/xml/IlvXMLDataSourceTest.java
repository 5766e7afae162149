/*
 * Checks reading chart data from text sources. The sources are an XML file of data sets with
 * optional names, x values and labels, and a semicolon-separated CSV with quoted fields and French
 * number format fed through a Swing table data source. A third case reads a CSV from a URL whose
 * stream must be closed once reading ends. The XML file is written into a JUnit temporary
 * directory, and the URL test serves its bytes from memory through its own stream handler.
 */
package ilog.views.chart.data.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.util.data.IlvCSVTableModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IlvXMLDataSourceTest {

    @Test
    void readsDataSetsFromXMLFile(@TempDir Path dir) throws Exception {
        File f = dir.resolve("data.xml").toFile();
        // The first data set has a name, explicit x values and a label on one point; the second
        // has only y values and no name.
        Files.write(f.toPath(), ("<chartData>"
            + "<dataSet name='Sales'><point x='1' y='10.5' label='Jan'/><point x='2' y='12'/></dataSet>"
            + "<dataSet><point y='3'/><point y='4'/><point y='5'/></dataSet>"
            + "</chartData>").getBytes(StandardCharsets.UTF_8));
        IlvXMLDataSource src = new IlvXMLDataSource();
        src.setFilename(f.getPath());
        assertEquals(2, src.getDataSetCount());
        IlvDataSet sales = src.getDataSet(0);
        assertEquals("Sales", sales.getName());
        assertEquals(10.5, sales.getYData(0));
        assertEquals("Jan", sales.getDataLabel(0));
        // A point without a label attribute gives a null label.
        assertNull(sales.getDataLabel(1));
        // Points without x get their index as x, so the third point has x = 2.
        assertEquals(2, src.getDataSet(1).getXData(2));
        assertEquals(5, src.getDataSet(1).getYData(2));
    }

    @Test
    void readsTableFromCSVWithNumberLocale() throws Exception {
        IlvCSVTableModel m = new IlvCSVTableModel(new StringReader(
            "month;\"value; EUR\"\r\nJan;1,5\r\n\"F\"\"eb\";2\r\n"), ';', Locale.FRANCE);
        assertEquals(2, m.getRowCount());
        assertEquals("value; EUR", m.getColumnName(1));
        assertEquals("F\"eb", m.getValueAt(1, 0));
        IlvSwingTableDataSource src = new IlvSwingTableDataSource();
        // Taking the number locale from the CSV model makes "1,5" parse as 1.5.
        src.setLocale(m.getNumberLocale());
        // Column 0 becomes the labels, leaving one numeric column and so one data set.
        src.setDataLabelsIndex(0);
        src.setTableModel(m);
        assertEquals(1, src.getDataSetCount());
        assertEquals(1.5, src.getDataSet(0).getYData(0));
        assertEquals("F\"eb", src.getDataSet(0).getDataLabel(1));
    }

    @Test
    void csvFromURLClosesItsStream() throws Exception {
        final boolean[] closed = {false};
        // A URL whose connection serves "a", then "1", from memory; the overridden close only sets
        // the flag.
        URL url = new URL(null, "mem:x", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() {
                    }
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream("a\n1\n".getBytes()) {
                            public void close() {
                                closed[0] = true;
                            }
                        };
                    }
                };
            }
        });
        // One data row follows the header. The flag shows the model closed the stream by the time
        // the constructor returned.
        assertEquals(1, new IlvCSVTableModel(url, ',', null).getRowCount());
        assertTrue(closed[0]);
    }
}
