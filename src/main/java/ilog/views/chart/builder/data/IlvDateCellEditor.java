package ilog.views.chart.builder.data;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * A table cell editor of dates, typed in the default short date and time format.
 */
public class IlvDateCellEditor extends DefaultCellEditor {
    private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public IlvDateCellEditor() {
        super(new JTextField());
    }

    public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean selected,
                                                          int row, int column) {
        return super.getTableCellEditorComponent(table, value instanceof Date ? format.format((Date) value) : value,
                                                 selected, row, column);
    }

    /** Returns the date typed. */
    public Object getCellEditorValue() {
        try {
            return format.parse((String) super.getCellEditorValue());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Keeps editing while the text is no date. */
    public boolean stopCellEditing() {
        return getCellEditorValue() != null && super.stopCellEditing();
    }
}
