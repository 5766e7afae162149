package ilog.views.util.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table model read from a CSV file.
 * <p>
 * The first line holds the column names; each further line is a row. Fields
 * are separated by the separator character; a field may be enclosed in
 * double quotes, inside which the separator and line breaks are plain text
 * and a doubled quote stands for one quote. Cells are kept as strings; the
 * numbers in them are written in the conventions of the number locale (for
 * example a decimal comma for French), which the data sources built on the
 * model use to read them.
 */
public class IlvCSVTableModel extends AbstractTableModel {

    private final Locale numberLocale;
    private final String[] columnNames;
    private final List<String[]> rows = new ArrayList<String[]>();

    /**
     * Reads a CSV text.
     * @param in The text; it is read to its end, not closed.
     * @param separator The field separator, usually ',' or ';'.
     * @param numberLocale The locale the numbers are written in, or
     * <code>null</code> for the default locale.
     */
    public IlvCSVTableModel(Reader in, char separator, Locale numberLocale)
        throws IOException {
        this.numberLocale = numberLocale != null ? numberLocale : Locale.getDefault();
        BufferedReader r = new BufferedReader(in);
        List<String> header = readRecord(r, separator);
        columnNames = header == null ? new String[0] : header.toArray(new String[0]);
        List<String> rec;
        while ((rec = readRecord(r, separator)) != null) {
            if (rec.size() == 1 && rec.get(0).length() == 0)
                continue;   // blank line
            String[] row = new String[columnNames.length];
            for (int i = 0; i < row.length && i < rec.size(); i++)
                row[i] = rec.get(i);
            rows.add(row);
        }
    }

    /**
     * Reads a CSV file in UTF-8. The file is closed once read.
     */
    public IlvCSVTableModel(URL url, char separator, Locale numberLocale)
        throws IOException {
        this(new StringReader(read(url)), separator, numberLocale);
    }

    private static String read(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static List<String> readRecord(BufferedReader r, char sep)
        throws IOException {
        int c = r.read();
        if (c == -1)
            return null;
        List<String> fields = new ArrayList<String>();
        StringBuilder f = new StringBuilder();
        boolean quoted = false;
        while (true) {
            if (quoted) {
                if (c == -1)
                    break;
                if (c == '"') {
                    r.mark(1);
                    int d = r.read();
                    if (d == '"')
                        f.append('"');
                    else {
                        quoted = false;
                        if (d != -1)
                            r.reset();
                    }
                } else
                    f.append((char) c);
            } else if (c == -1 || c == '\n') {
                break;
            } else if (c == '\r') {
                r.mark(1);
                if (r.read() != '\n')
                    r.reset();
                break;
            } else if (c == sep) {
                fields.add(f.toString());
                f.setLength(0);
            } else if (c == '"' && f.length() == 0) {
                quoted = true;
            } else
                f.append((char) c);
            c = r.read();
        }
        fields.add(f.toString());
        return fields;
    }

    /** Returns the locale the numbers of the file are written in. */
    public Locale getNumberLocale() {
        return numberLocale;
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
        return String.class;
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
